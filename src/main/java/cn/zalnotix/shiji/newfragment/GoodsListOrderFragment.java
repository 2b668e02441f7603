/*
 * Parses the JSON passed in the "data" argument into a MallLimitOptionInfo, lists it in a vertical
 * RecyclerView through GoodsListOrderAdapter, and forwards whichever entry the user taps to the
 * hosting GoodsListActivity. Data flows one way: onFragmentCreate fills mInfos, then bindViews
 * hands that same object to the adapter, so the parse must run before the views are bound.
 */
package cn.zalnotix.shiji.newfragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.GoodsListOrderAdapter;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.fragment.BaseFragment;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.newactivity.GoodsListActivity;

import com.google.gson.Gson;

public class GoodsListOrderFragment extends BaseFragment {
    private MallLimitOptionInfo mInfos;
    private RecyclerView rycvOrder;
    private GoodsListOrderAdapter goodsListOrderAdapter;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle that holds the JSON under the
        // "data" key; if there is no Bundle, this line throws.
        String data = getArguments().getString("data");
        mInfos =new Gson().fromJson(data,MallLimitOptionInfo.class);
        return null;
    }

    @Override
    public View setContentView(LayoutInflater layoutinflater, Bundle savedinstancestate) {
        return layoutinflater.inflate(R.layout.fragment_goods_list_order,null);
    }

    @Override
    public void bindViews() {
        rycvOrder = (RecyclerView) findViewById(R.id.rycv_goods_list_order);
        rycvOrder.setItemAnimator(new DefaultItemAnimator());
        rycvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        goodsListOrderAdapter = new GoodsListOrderAdapter(getActivity(),mInfos);
        rycvOrder.setAdapter(goodsListOrderAdapter);

        goodsListOrderAdapter.setOnItemClickListener(new GoodsListOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MallLimitOptionInfo info) {
                ((GoodsListActivity)getActivity()).getCommitData(info);
            }
        });
    }

}

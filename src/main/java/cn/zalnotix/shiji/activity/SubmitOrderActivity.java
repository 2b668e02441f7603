/*
 * Builds the order confirmation from the cart ids in the "cartids" extra. It loads those cart
 * entries as groups in an expanded list with every item checked, then loads the freight choices.
 * The payable total is fGoods plus fFee. The goods adapter sets fGoods through its price callback,
 * the freight list sets fFee from the selected entry and shifts it by a difference when another is
 * picked, and each change calls showTotal.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.ShopFeeAdapter;
import cn.zalnotix.shiji.adapter.ShoppingCartAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.FreightInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.ShoppingCartGoods;
import cn.zalnotix.shiji.models.ShoppingCartGroup;
import cn.zalnotix.shiji.models.ShoppingCartList;
import cn.zalnotix.shiji.models.ShoppingCartObject;
import cn.zalnotix.shiji.utils.Util;

import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 提交订单（extra cartids）：所选购物车商品和运费方式，实付款 = 商品总价 + 所选方式的费用
 */
public class SubmitOrderActivity extends BaseActivity {

    private String cartids;
    private Handler mHandler;
    private ExpandableListView mGoodsList;
    private ListView mFeeList;
    private TextView tvTotal;
    /**
     * Goods subtotal as last reported by the cart adapter; 0 until it reports.
     */
    private float fGoods;
    /**
     * Fee of the chosen freight method, kept as a running value that is moved by differences.
     */
    private float fFee;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        cartids = getIntent().getStringExtra("cartids");
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_submit_order);
        ((TextView) findViewById(R.id.title_txt)).setText("提交订单");
        findViewById(R.id.title_back).setOnClickListener(this);
        mGoodsList = (ExpandableListView) findViewById(R.id.submit_goods_list);
        mFeeList = (ListView) findViewById(R.id.submit_fee_list);
        tvTotal = (TextView) findViewById(R.id.submit_total);

        // The request body is {"source":"1","cartids":...}, with the ids from the extra passed as
        // one string.
        JsonObject source = new JsonObject();
        source.addProperty("source", "1");
        source.addProperty("cartids", cartids);
        showPreDialog("正在加载");
        HttpRequest.getInstance().getServerShoppingCartList(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (!msg.isSuccess()) {
                    showTips(msg.message);
                    return;
                }
                ArrayList<ShoppingCartGroup> groups = new ArrayList<>();
                ArrayList<ArrayList<ShoppingCartGoods>> childs = new ArrayList<>();
                // Each returned ShoppingCartList becomes one group header and its goods become
                // that group's children at the same index, so groups.get(i) pairs with
                // childs.get(i).
                for (ShoppingCartList list : ((ShoppingCartObject) msg.obj).getList()) {
                    ShoppingCartGroup group = new ShoppingCartGroup();
                    group.setCountry(list.getCountry());
                    group.setCountry_flag(list.getCountry_flag());
                    group.setSite(list.getSite());
                    group.setDelivery(list.getDelivery());
                    group.setFee(list.getFee());
                    groups.add(group);
                    childs.add(list.getGoodses());
                }
                ShoppingCartAdapter adapter = new ShoppingCartAdapter(SubmitOrderActivity.this, groups, childs, 1, null,
                        new ShoppingCartAdapter.updatePriceListener() {
                            @Override
                            public void updatePrice(float price, int count) {
                                // Only price is used from the callback; count is ignored here.
                                fGoods = price;
                                showTotal();
                            }
                        });
                mGoodsList.setAdapter(adapter);
                // Every group is expanded so all goods are visible without tapping headers.
                for (int i = 0; i < groups.size(); i++) {
                    mGoodsList.expandGroup(i);
                }
                adapter.allChecked(true);
                // Freight is requested only after the cart has loaded successfully; a cart failure
                // returns early and never asks for fees.
                getFreightList();
            }
        }, source.toString(), mHandler);
    }

    private void getFreightList() {
        HttpRequest.getInstance().getFreightList(cartids, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (!msg.isSuccess()) {
                    showTips(msg.message);
                    return;
                }
                // On success msg.obj is taken as the list of FreightInfo.
                ArrayList<FreightInfo> list = (ArrayList<FreightInfo>) msg.obj;
                // If several entries are marked selected, the last one's fee wins; if none is,
                // fFee keeps its earlier value, 0 at first. The fee string must parse as a float,
                // such as "12.5".
                for (FreightInfo info : list) {
                    if (info.isSelect()) {
                        fFee = Float.parseFloat(info.getFee());
                    }
                }
                // Called before the fee list is built, so the total already includes the
                // preselected fee.
                showTotal();
                mFeeList.setAdapter(new ShopFeeAdapter(SubmitOrderActivity.this, list, new ShopFeeAdapter.OnSelectedListener() {
                    @Override
                    public void onSelected(int nIndexNew, float nDifference) {
                        // Adds the reported difference rather than setting a new fee: with fFee 10
                        // and nDifference 5, fFee becomes 15.
                        fFee += nDifference;
                        showTotal();
                    }
                }));
            }
        });
    }

    private void showTotal() {
        // For fGoods 99.5 and fFee 10, the sum 109.5 goes through Util.FloatKeepTwo, follows the
        // 实付款：￥ prefix, and the whole text is restyled by Util.changeTextStytle.
        tvTotal.setText(Util.changeTextStytle("实付款：￥" + Util.FloatKeepTwo(fGoods + fFee), 4));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}

/*
 * Adds a sort panel to the goods list screen. bindViews reveals an order button, and onClick
 * toggles a GoodsListOrderFragment in the order container. getCommitData hides the panel before
 * the parent handles the chosen option.
 */
package cn.zalnotix.shiji.newactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.MallGoodsDetailActivity;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.newfragment.GoodsListOrderFragment;

import com.google.gson.Gson;

/**
 * 分类下的商品列表（id 为分类 id，type 1002），另有排序选项列表
 */
public class GoodsListActivity extends MallGoodsDetailActivity {

    private View orderContent;

    @Override
    protected void bindViews() {
        // Runs the parent first so its views and click handling exist before the order views are
        // wired up.
        super.bindViews();
        orderContent = findViewById(R.id.goods_list_order_content);
        View tvOrder = findViewById(R.id.goods_list_order);
        tvOrder.setVisibility(View.VISIBLE);
        tvOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view keep the parent's handling.
        if (view.getId() != R.id.goods_list_order) {
            super.onClick(view);
        } else if (orderContent.getVisibility() == View.VISIBLE) {
            orderContent.setVisibility(View.GONE);
        } else {
            // Each opening replaces any earlier fragment with a new one, fed the current mInfos as
            // JSON under "data".
            Fragment fragment = new GoodsListOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", new Gson().toJson(mInfos));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.goods_list_order_content, fragment).commit();
            orderContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getCommitData(MallLimitOptionInfo data) {
        // Hides the panel first, then lets the parent apply the choice.
        orderContent.setVisibility(View.GONE);
        super.getCommitData(data);
    }
}

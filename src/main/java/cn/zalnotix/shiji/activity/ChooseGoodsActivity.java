/*
 * Lists the goods of one order and opens the goods detail screen for the tapped item. bindViews
 * shows the order number from the "orderno" extra and fetches the order by the "orderId" extra.
 * For each returned item it inflates the shared row from OrderDetailActivity.goodsView, with a
 * click handler that captures that item. No controller is used.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.OrderListObject;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 选择订单（extras orderno、orderId）里的一件商品，打开它的商品详情
 */
public class ChooseGoodsActivity extends BaseActivity {

    private Handler mHandler;
    private LinearLayout llytGoods;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        // Created in onCreate on the main thread, so it is bound to the main looper; the order
        // request below receives it.
        mHandler = new Handler();
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_choose_goods);
        ((TextView) findViewById(R.id.title_txt)).setText("选择商品");
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.choose_order_no)).setText("订单号：" + getIntent().getStringExtra("orderno"));
        llytGoods = (LinearLayout) findViewById(R.id.choose_goods_list);

        // The dialog opened here is hidden first in the callback, on both the success and the
        // failure branch.
        showPreDialog("正在加载");
        HttpRequest.getInstance().getOrderDetail(getIntent().getStringExtra("orderId"), mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    // On success msg.obj is cast to OrderListObject.OrderItem. Each goods entry
                    // becomes one row, added in the order the server lists them.
                    for (final OrderListObject.OrderGoods goods : ((OrderListObject.OrderItem) msg.obj).getGoods()) {
                        View view = OrderDetailActivity.goodsView(ChooseGoodsActivity.this, llytGoods, goods);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                // The goods id is wrapped in a GoodsIdInfo and sent as Gson JSON
                                // in the "data" extra. Each row's handler uses the goods captured
                                // for that row, not the last one in the loop.
                                GoodsIdInfo info = new GoodsIdInfo();
                                info.setGoodsId(goods.getGoods_id());
                                Intent intent = new Intent(ChooseGoodsActivity.this, GoodsDetailActivity.class);
                                intent.putExtra("data", new Gson().toJson(info));
                                startActivity(intent);
                            }
                        });
                        llytGoods.addView(view);
                    }
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}

/*
 * Shows one order fetched by the "orderId" extra: its status text, creation time, total, one row
 * per goods item, and a cancel button shown only for status 1. Cancelling calls cancelOrder with
 * the same id and finishes with RESULT_OK on success. goodsView builds the row layout that
 * ChooseGoodsActivity reuses.
 */
package cn.zalnotix.shiji.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.OrderListObject;
import cn.zalnotix.shiji.netroid.Netroid;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 订单详情（extras orderno、orderId）；待付款的订单可以取消，取消后返回 RESULT_OK
 */
public class OrderDetailActivity extends BaseActivity {

    private String orderId;
    private Handler mHandler;
    private TextView tvStatus, tvTime, tvTotal, tvCancel;
    private LinearLayout llytGoods;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // Kept in a field because both the detail request and the cancel request use it.
        orderId = getIntent().getStringExtra("orderId");
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_order_detail);
        ((TextView) findViewById(R.id.title_txt)).setText("订单详情");
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.detail_order_no)).setText("订单号：" + getIntent().getStringExtra("orderno"));
        tvStatus = (TextView) findViewById(R.id.detail_status);
        tvTime = (TextView) findViewById(R.id.detail_time);
        tvTotal = (TextView) findViewById(R.id.detail_total);
        llytGoods = (LinearLayout) findViewById(R.id.detail_goods);
        // Its visibility is decided only when the detail arrives; until then it appears as the
        // layout declares.
        tvCancel = (TextView) findViewById(R.id.detail_cancel);
        tvCancel.setOnClickListener(this);

        showPreDialog("正在加载");
        HttpRequest.getInstance().getOrderDetail(orderId, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    OrderListObject.OrderItem item = (OrderListObject.OrderItem) msg.obj;
                    tvStatus.setText(item.getStatus_des());
                    tvTime.setText("下单时间：" + item.getCreate_time());
                    tvTotal.setText("合计：￥" + item.getTotal_price());
                    for (OrderListObject.OrderGoods goods : item.getGoods()) {
                        llytGoods.addView(goodsView(OrderDetailActivity.this, llytGoods, goods));
                    }
                    // Only status 1 shows the cancel button. Every other status sets GONE, so the
                    // button takes no space.
                    tvCancel.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    /** 订单里的一件商品 */
    static View goodsView(Context context, ViewGroup parent, OrderListObject.OrderGoods goods) {
        // Inflated with attachToRoot false: parent only supplies layout parameters, and the caller
        // adds the view itself. The price text puts the unit price and the "x" count on two lines.
        View view = LayoutInflater.from(context).inflate(R.layout.order_goods_item, parent, false);
        Netroid.displayImage(goods.getCover(), (ImageView) view.findViewById(R.id.order_goods_img));
        ((TextView) view.findViewById(R.id.order_goods_title)).setText(goods.getTitle());
        ((TextView) view.findViewById(R.id.order_goods_price)).setText("￥" + goods.getPrice() + "\nx" + goods.getCount());
        return view;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.detail_cancel:
                // On success the tip is shown, then RESULT_OK tells the opener the order was
                // cancelled before the screen closes. On failure the screen stays open with the
                // server message.
                HttpRequest.getInstance().cancelOrder(orderId, mHandler, new MsgCallBack() {
                    @Override
                    public void onResult(HttpMessage msg) {
                        if (msg.isSuccess()) {
                            showTips("订单已取消");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showTips(msg.message);
                        }
                    }
                });
                break;
        }
    }
}

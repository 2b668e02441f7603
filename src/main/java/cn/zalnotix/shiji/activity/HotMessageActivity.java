/*
 * Shows one news item. The id from the "id" extra is read in onActivityCreate; bindViews requests
 * its detail, then replaces the placeholder title with the item's title and fills the cover and
 * content. The response object is a CountryListInfo.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.navigation.CountryListInfo;
import cn.zalnotix.shiji.utils.BitmapTool;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 资讯详情: the news item whose id comes in the "id" extra.
 */
public class HotMessageActivity extends BaseActivity {

    private Handler mHandler;
    private String id;
    private TextView tvTitle;
    private ImageView ivCover;
    private TextView tvContent;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // Read before bindViews so the request below has it; a missing extra sends null along.
        id = getIntent().getStringExtra("id");
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_hot_message);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("资讯详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivCover = (ImageView) findViewById(R.id.iv_hot_message_cover);
        tvContent = (TextView) findViewById(R.id.tv_hot_message_content);
        // No progress dialog is shown here. Until the callback runs, the title reads 资讯详情 and the
        // cover and content stay as laid out; a failure leaves them so and shows the server
        // message.
        HttpRequest.getInstance().getNewsDetailInfo(mHandler, id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    CountryListInfo info = (CountryListInfo) msg.obj;
                    tvTitle.setText(info.getTitle());
                    BitmapTool.showImageView(info.getCover(), ivCover);
                    tvContent.setText(info.getContent());
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

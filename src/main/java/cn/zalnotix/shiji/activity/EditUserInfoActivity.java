package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.User;
import cn.zalnotix.shiji.netroid.Netroid;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 编辑资料: the signed-in user's current profile.
 */
public class EditUserInfoActivity extends BaseActivity {

    private UserCtrl mUserCtrl;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mUserCtrl = new UserCtrl(new Handler(getMainLooper()));
        return mUserCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_edit_user_info);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
        findViewById(R.id.iv_back).setOnClickListener(this);
        showPreDialog("加载中");
        mUserCtrl.userInfo(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    User user = (User) msg.obj;
                    ImageView avatar = (ImageView) findViewById(R.id.edit_avatar);
                    if (TextUtils.isEmpty(user.getHead())) {
                        avatar.setImageResource(R.drawable.user_icon_default);
                    } else {
                        Netroid.displayImage(user.getHead(), avatar, R.drawable.user_icon_default);
                    }
                    ((TextView) findViewById(R.id.edit_name)).setText("昵称：" + user.getName());
                    ((TextView) findViewById(R.id.edit_sign)).setText("签名：" + user.getSign());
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

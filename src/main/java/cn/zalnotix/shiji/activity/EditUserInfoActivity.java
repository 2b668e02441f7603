/*
 * Loads the signed-in user's profile through a UserCtrl and fills the avatar, nickname and
 * signature. Save sends the two edited texts back through the same controller. The controller is
 * returned from onActivityCreate, so BaseActivity also forwards create, resume, pause and destroy
 * to it.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * 编辑资料: the signed-in user's nickname and signature, saved to the server; a save returns RESULT_OK.
 */
public class EditUserInfoActivity extends BaseActivity {

    private UserCtrl mUserCtrl;
    private EditText etName;
    private EditText etSign;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        // The handler is bound to the main looper explicitly, so the controller is given one that
        // targets the main thread.
        mUserCtrl = new UserCtrl(new Handler(getMainLooper()));
        return mUserCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_edit_user_info);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.edit_save).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.edit_name);
        etSign = (EditText) findViewById(R.id.edit_sign);
        // Closed in the callback whether the load succeeds or fails. On failure the fields stay as
        // laid out and the server message is shown.
        showPreDialog("加载中");
        mUserCtrl.userInfo(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    User user = (User) msg.obj;
                    ImageView avatar = (ImageView) findViewById(R.id.edit_avatar);
                    // An empty or null head URL shows the bundled default icon directly. Otherwise
                    // Netroid loads the URL and is also given that default icon.
                    if (TextUtils.isEmpty(user.getHead())) {
                        avatar.setImageResource(R.drawable.user_icon_default);
                    } else {
                        Netroid.displayImage(user.getHead(), avatar, R.drawable.user_icon_default);
                    }
                    etName.setText(user.getName());
                    etSign.setText(user.getSign());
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
        } else if (v.getId() == R.id.edit_save) {
            showPreDialog("保存中");
            // Both texts are sent as typed: untrimmed, and even when empty. If the server refuses,
            // the screen stays open and shows the message.
            mUserCtrl.updateUserInfo(etName.getText().toString(), etSign.getText().toString(), new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    hidePreDialog();
                    if (msg.isSuccess()) {
                        // RESULT_OK is set only on a successful save. Leaving by the back icon
                        // finishes with the default result.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showTips(msg.message);
                    }
                }
            });
        }
    }
}

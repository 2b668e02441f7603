/*
 * Checks account and password locally, then sends them through HttpRequest.login. On success it
 * stores the returned user id in BaseApplication, where readUserId later finds it.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.utils.Util;

/**
 * Signs a user in: the id the server answers is saved and the screen returns RESULT_OK.
 * Backing out leaves RESULT_CANCELED.
 */
public class LoginActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private Handler mHandler;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // setResult only matters when the activity finishes, so it is set first; a successful
        // login overwrites it just before finish.
        setResult(RESULT_CANCELED);
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        // Only the account is trimmed. The password is sent exactly as typed, so a password of two
        // spaces passes the empty check.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showTips("请输入账号和密码");
            return;
        }
        showPreDialog("登录中...");
        HttpRequest.getInstance().login(account, password, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    // The value Util.singleJsonData returns for msg.data and "user_id" is saved
                    // before setResult and finish, so it is already in preferences when the caller
                    // receives RESULT_OK.
                    BaseApplication.getInstance().saveUserId(Util.singleJsonData(msg.data, "user_id"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTips(msg.message);
                }
            }
        });
    }
}

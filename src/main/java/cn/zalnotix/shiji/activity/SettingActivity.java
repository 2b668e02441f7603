/*
 * Settings screen with only a title and a back icon; the back icon is the only registered view, so
 * every click finishes it.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.controller.BaseCtrl;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

/*
 * Shows a brand's name as the title and its description text, plus its logo loaded through Netroid
 * when the "logo" extra is non-empty. Everything comes from intent extras, with no request of its
 * own. The content view is set in onActivityCreate, which runs before bindViews looks the views
 * up.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.netroid.Netroid;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 品牌介绍：名称、logo 和全部描述
 */
public class DesDetailsActivity extends BaseActivity {

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_des_details);
        return null;
    }

    @Override
    protected void bindViews() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title_txt)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.des_text)).setText(intent.getStringExtra("des"));
        String logo = intent.getStringExtra("logo");
        if (!TextUtils.isEmpty(logo)) {
            Netroid.displayImage(logo, (ImageView) findViewById(R.id.des_logo));
        }
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the back button is registered as a listener, so any click that reaches here closes
        // the screen.
        finish();
    }
}

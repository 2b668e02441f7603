package cn.zalnotix.shiji.newTest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.HotTagsActivity;
import cn.zalnotix.shiji.test.TestActivity;

/**
 * The main screen: a discover page listing the app's screens, and the 社区, 购物车 and 我 tabs,
 * switched by the RadioGroup rdgroup_main.
 */
public class NewMainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public TextView tvCarcount;
    private RadioGroup rdgroupMain;
    private View layoutDiscover;
    private Fragment mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        tvCarcount = (TextView) findViewById(R.id.tv_carcount);
        layoutDiscover = findViewById(R.id.layout_discover);
        rdgroupMain = (RadioGroup) findViewById(R.id.rdgroup_main);
        rdgroupMain.setOnCheckedChangeListener(this);
        ViewGroup discoverList = (ViewGroup) findViewById(R.id.discover_list);
        for (int i = 0; i < discoverList.getChildCount(); i++) {
            discoverList.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_discover:
                showDiscover();
                break;
        }
    }

    private void showDiscover() {
        if (mCurrent != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrent).commit();
            mCurrent = null;
        }
        layoutDiscover.setVisibility(View.VISIBLE);
    }

    /** Shows the tab's fragment, created once and kept under its tag. */
    private void showFragment(String tag, Class<? extends Fragment> cls) {
        layoutDiscover.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrent != null) {
            ft.hide(mCurrent);
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, cls.getName());
            ft.add(R.id.main_content, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        mCurrent = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_discover_hot_tags:
                startActivity(new Intent(this, HotTagsActivity.class));
                break;
            case R.id.tv_discover_test:
                startActivity(new Intent(this, TestActivity.class));
                break;
        }
    }
}

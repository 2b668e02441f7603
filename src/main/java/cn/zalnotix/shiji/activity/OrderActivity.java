/*
 * Hosts the three order lists in a ViewPager, with tab labels kept in step both ways. Tapping a
 * tab sets the page, and swiping fires onPageSelected, which marks the matching tab. Index 0 is
 * unpaid, 1 done and 2 disabled, and mFragments, tvTabs and the click cases all follow that order.
 * As UnpaidFragment.SendCount it also receives an unpaid count, shown on the first tab.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.fragment.DisableFragment;
import cn.zalnotix.shiji.fragment.DoneFragment;
import cn.zalnotix.shiji.fragment.UnpaidFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 我的订单：待付款、已完成、已取消三个标签页
 */
public class OrderActivity extends BaseActivity implements UnpaidFragment.SendCount {

    private ViewPager mViewPager;
    private TextView[] tvTabs;
    /**
     * Created together with the activity; the adapter hands out these same instances by position
     * whenever getItem is asked.
     */
    private Fragment[] mFragments = {new UnpaidFragment(), new DoneFragment(), new DisableFragment()};

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_order);
        ((TextView) findViewById(R.id.title_txt)).setText("我的订单");
        findViewById(R.id.title_back).setOnClickListener(this);
        tvTabs = new TextView[]{(TextView) findViewById(R.id.order_tab_unpaid), (TextView) findViewById(R.id.order_tab_done),
                (TextView) findViewById(R.id.order_tab_disable)};
        for (TextView tab : tvTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager = (ViewPager) findViewById(R.id.order_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected is not fired for the page shown at start, so the first tab is marked by
        // hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tvTabs.length; i++) {
            tvTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.order_tab_unpaid:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.order_tab_done:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.order_tab_disable:
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void chengCount(int i) {
        // A positive count is appended, so 3 gives 待付款(3); zero or a negative count shows the
        // plain label.
        tvTabs[0].setText(i > 0 ? "待付款(" + i + ")" : "待付款");
    }
}

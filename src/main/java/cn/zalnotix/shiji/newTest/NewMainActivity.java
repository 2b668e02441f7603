/*
 * Hosts a discover panel of entry rows and three fragment tabs under one RadioGroup. Tab changes
 * go through onCheckedChanged, which shows either the discover panel or a fragment kept by tag.
 * mCurrent tracks the visible fragment, and mLastTab tracks the last tab that was shown. Entries
 * that need a login start LoginActivity for a result under their own request code, and
 * onActivityResult resumes that action once login succeeds. The class entry loads hot classes
 * through HotClassCtrl and opens a second-level category when one is picked.
 */
package cn.zalnotix.shiji.newTest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.ClassDetailsActivity;
import cn.zalnotix.shiji.activity.ExpandingWorkActivity;
import cn.zalnotix.shiji.activity.FlashSaleWebViewActivity;
import cn.zalnotix.shiji.activity.HotTagsActivity;
import cn.zalnotix.shiji.activity.LoginActivity;
import cn.zalnotix.shiji.activity.MallGoodsDetailActivity;
import cn.zalnotix.shiji.activity.MessageCenterActivity;
import cn.zalnotix.shiji.activity.OrderActivity;
import cn.zalnotix.shiji.activity.SecondLevelCategoryActivity;
import cn.zalnotix.shiji.adapter.HotClassAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.HotClassCtrl;
import cn.zalnotix.shiji.fragment.FansFragment;
import cn.zalnotix.shiji.fragment.MineFragment;
import cn.zalnotix.shiji.fragment.ShoppingCartFragment;
import cn.zalnotix.shiji.models.HotClassItem;
import cn.zalnotix.shiji.models.HtmlInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.test.TestActivity;
import cn.zalnotix.shiji.utils.Util;

import java.util.ArrayList;

import com.google.gson.Gson;

/**
 * The main screen: a discover page listing the app's screens, and the 社区, 购物车 and 我 tabs,
 * switched by the RadioGroup rdgroup_main.
 */
public class NewMainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Public field; this class only finds the view and never writes its text.
     */
    public TextView tvCarcount;
    private RadioGroup rdgroupMain;
    private View layoutDiscover;
    /**
     * The fragment now shown in main_content, or null while the discover panel is up; showFragment
     * hides it before showing another.
     */
    private Fragment mCurrent;
    /**
     * Request codes for the login detours; each one tells onActivityResult which action to resume.
     */
    private static final int REQUEST_LOGIN_MINE = 801;
    private static final int REQUEST_LOGIN_WORKS = 802;
    private static final int REQUEST_LOGIN_ORDERS = 803;
    private static final int REQUEST_LOGIN_MESSAGES = 804;
    /**
     * The tab to return to when login for the 我 tab is cancelled; it starts at discover.
     */
    private int mLastTab = R.id.rb_discover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        tvCarcount = (TextView) findViewById(R.id.tv_carcount);
        layoutDiscover = findViewById(R.id.layout_discover);
        rdgroupMain = (RadioGroup) findViewById(R.id.rdgroup_main);
        rdgroupMain.setOnCheckedChangeListener(this);
        // Every direct child of discover_list gets this activity as its click listener, so a new
        // entry row needs only an id and a case in onClick.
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
            case R.id.rb_community:
                showFragment("community", FansFragment.class);
                break;
            case R.id.rb_cart:
                showFragment("cart", ShoppingCartFragment.class);
                break;
            case R.id.rb_mine:
                // With no stored user id, login runs first and the method returns before mLastTab
                // changes, so a cancelled login can restore the previous tab.
                if (TextUtils.isEmpty(BaseApplication.getInstance().readUserId())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_MINE);
                    return;
                }
                showFragment("mine", MineFragment.class);
                break;
        }
        // Reached only after a tab was actually shown.
        mLastTab = checkedId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN_MINE) {
            if (resultCode == RESULT_OK) {
                // Calls the listener directly because rb_mine is already checked, and
                // RadioGroup.check on the checked id does not report a change.
                onCheckedChanged(rdgroupMain, R.id.rb_mine);
            } else {
                // Checking the old button fires onCheckedChanged, which shows that tab again and
                // sets mLastTab back to it.
                rdgroupMain.check(mLastTab);
            }
        } else if (requestCode == REQUEST_LOGIN_WORKS && resultCode == RESULT_OK) {
            openMyWorks();
        } else if (requestCode == REQUEST_LOGIN_ORDERS && resultCode == RESULT_OK) {
            startActivity(new Intent(this, OrderActivity.class));
        } else if (requestCode == REQUEST_LOGIN_MESSAGES && resultCode == RESULT_OK) {
            startActivity(new Intent(this, MessageCenterActivity.class));
        }
    }

    private void openMyWorks() {
        Intent intent = new Intent(this, ExpandingWorkActivity.class);
        // Parses the stored user id as an int, so the id must be numeric text.
        intent.putExtra("user_id", Integer.parseInt(BaseApplication.getInstance().readUserId()));
        startActivity(intent);
    }

    private void showDiscover() {
        if (mCurrent != null) {
            // Hides the fragment instead of removing it, so it keeps its state for the next visit.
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
        // The lookup by tag means each tab's fragment is created only once. For example, the
        // second visit to cart finds the "cart" fragment and just shows it.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, cls.getName());
            ft.add(R.id.main_content, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        // Set right after commit, even though the transaction runs later, so the next switch hides
        // this fragment.
        mCurrent = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the click to NBSEventTrace before the switch handles it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_discover_hot_tags:
                startActivity(new Intent(this, HotTagsActivity.class));
                break;
            case R.id.tv_discover_test:
                startActivity(new Intent(this, TestActivity.class));
                break;
            case R.id.tv_discover_my_works:
                if (TextUtils.isEmpty(BaseApplication.getInstance().readUserId())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_WORKS);
                } else {
                    openMyWorks();
                }
                break;
            case R.id.discover_flash_sale:
                HtmlInfo flashSale = new HtmlInfo();
                // Wraps the page path in an HtmlInfo and sends it as JSON under "data", the same
                // form GoodsDetailActivity builds before FlashSaleWebViewActivity binds.
                flashSale.setUrl("/home/flashSale.html");
                startActivity(new Intent(this, FlashSaleWebViewActivity.class).putExtra("data", new Gson().toJson(flashSale)));
                break;
            case R.id.discover_search_goods:
                startActivity(new Intent(this, MallGoodsDetailActivity.class).putExtra("source", 1));
                break;
            case R.id.discover_class:
                showClassDialog();
                break;
            case R.id.discover_goods_list:
                startActivity(new Intent(this, ClassDetailsActivity.class));
                break;
            case R.id.discover_orders:
            case R.id.discover_messages:
                // 订单和消息需要登录
                if (TextUtils.isEmpty(BaseApplication.getInstance().readUserId())) {
                    // One case serves both entries: the view id picks both the request code and
                    // the target screen, so the two choices must stay paired.
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            v.getId() == R.id.discover_orders ? REQUEST_LOGIN_ORDERS : REQUEST_LOGIN_MESSAGES);
                } else {
                    startActivity(new Intent(this, v.getId() == R.id.discover_orders ? OrderActivity.class : MessageCenterActivity.class));
                }
                break;
        }
    }

    /** 分类：热门分类列表，点一项进入它的二级分类 */
    private void showClassDialog() {
        // Sends a new request on every tap. The Handler is created here, in onClick, so it is
        // bound to the main thread's looper.
        new HotClassCtrl(new Handler()).hotClassCtrl(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                // A failed request only shows a toast with the returned message, and no dialog
                // opens.
                if (!msg.isSuccess()) {
                    Util.toast(NewMainActivity.this, msg.message, true);
                    return;
                }
                final HotClassAdapter adapter = new HotClassAdapter(NewMainActivity.this);
                // On success, msg.obj is cast to a list of HotClassItem.
                adapter.setList((ArrayList<HotClassItem>) msg.obj);
                new AlertDialog.Builder(NewMainActivity.this).setTitle("分类").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position; it indexes the adapter's own list,
                        // the same list the dialog shows.
                        HotClassItem item = adapter.getList().get(which);
                        Intent intent = new Intent(NewMainActivity.this, SecondLevelCategoryActivity.class);
                        // The int id is sent as a string, so 7 becomes "7", and the name goes
                        // along as the title.
                        intent.putExtra("id", "" + item.getId());
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    }
                }).show();
            }
        });
    }
}

/*
 * Brand detail screen with a collapsing header (background, logo, description, title, follow
 * button), a three-tab pager of brand fragments and a right-side filter drawer. onCreate calls
 * initView, which wires the views, builds the pager before attaching the tabs, sets up the toolbar
 * and scroll listener, and finally calls getDetaiData. That request fills the header and stores
 * item and tag_id, which the follow button's click handler needs. A follow request that fails for
 * a lost login opens LoginActivity with REQUEST_LOGIN, and a successful return reloads the header.
 * Public methods let other code open the filter drawer, pass back its result through
 * OnMiddleCosllapsingClick, or switch to the goods tab.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.fragment.BrandsGoodsShowFragment;
import cn.zalnotix.shiji.fragment.BrandsNewestFragment;
import cn.zalnotix.shiji.fragment.BrandsWorkDetailFragment;
import cn.zalnotix.shiji.fragment.RightFilterFragment;
import cn.zalnotix.shiji.models.BackgroundItem;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newTest.FloatingActionButton;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.DisableViewPage;
import cn.zalnotix.shiji.widgets.recyclerview.KenBurnsSupportView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleBrandOrderActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Request code for LoginActivity. onActivityResult reloads the header only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_LOGIN = 100;
    private TabLayout tabLayout;
    private TextView tvTitle;
    private KenBurnsSupportView ivBackground;
    private TextView tvDesc;
    CollapsingToolbarLayout collapsingToolbar;

    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Records whether the collapsed title has been faded in, so the fade runs once per change
     * instead of on every scroll offset.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private DrawerLayout mDrawerLayout;
    /**
     * Brand id taken from the Intent, or 0 when the extra is absent. It is sent with the header
     * request.
     */
    public int brand_id;
    private ImageView ivLogo;
    private DisableViewPage mViewPager;
    private Toolbar mToolbar;
    /**
     * Empty until header data arrives, then set to the brand tag, or to the name when the tag is
     * empty, with spaces encoded as %20.
     */
    public String tagWork = "";

    //浮动按钮
    private FloatingActionButton btnFollow;
    private ImageView ivBack;
    private boolean followed;
    /**
     * Null until the header request succeeds. The follow click reads and updates its follow flag.
     */
    private BackgroundItem item;
    /**
     * Tag id from the header data. When it is 0 the follow button is hidden.
     */
    private int tag_id;
    /**
     * 是否首次进入界面
     */
    private boolean bFirst = true;
    public boolean bMoreIn = false;
    private AppBarLayout appBarLayout;
    private boolean bCollapse = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order);
        initView();
    }

    private void initView() {
        ///获取传递过来的品牌id
        Intent intent = getIntent();
        if (intent!=null){
            brand_id = intent.getIntExtra("brand_id",0);
        }

        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.id_drawerlayout);
        // The right drawer starts locked closed, so it cannot be swiped open. OpenRightMenu
        // unlocks it and onDrawerClosed locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        ivBackground = (KenBurnsSupportView) this.findViewById(R.id.backdrop);
        tvDesc = (TextView) this.findViewById(R.id.song);
        mViewPager = (DisableViewPage) this.findViewById(R.id.viewpager);
        ivBack = (ImageView) this.findViewById(R.id.toolbar_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                onBackPressed();
            }
        });

        tvTitle = (TextView) this.findViewById(R.id.collpase_title);
        ivLogo = (ImageView) this.findViewById(R.id.brands_logo);
        btnFollow = (FloatingActionButton) this.findViewById(R.id.btn_follow);
        //不仅显示，而且点击事件要有，登录
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Flips the icon state before the request finishes: (state + 1) % 2 turns 0 into 1
                // and 1 into 0. Each failure branch below flips it back the same way.
                btnFollow.setLineMorphingState((btnFollow.getLineMorphingState() + 1) % 2, true);
                // The branch depends on item's flag, which only changes when a request succeeds,
                // so a failed attempt leaves the next click choosing the same action.
                if (item.is_follow()) {
                    //已经订阅
                    HttpRequest.getInstance().postUnFolloedBrands(new Handler(getMainLooper()), "" + tag_id, new MsgCallBack() {
                        @Override
                        public void onResult(HttpMessage msg) {
                            if (msg.isSuccess()) {
                                Util.toast(SingleBrandOrderActivity.this, "已取消订阅", true);
                                item.setIs_follow(false);
                            } else {
                                // On a lost login the icon is reverted and LoginActivity opens for
                                // a result. Returning with RESULT_OK reloads the header, which
                                // sets the button state from the server again.
                                if (msg.isLossLogin()) {
                                    btnFollow.setLineMorphingState((btnFollow.getLineMorphingState() + 1) % 2, true);
                                    Intent intent = new Intent(SingleBrandOrderActivity.this, LoginActivity.class);
                                    startActivityForResult(intent, REQUEST_LOGIN);
                                    overridePendingTransition(R.anim.slide_in_top_buttom, R.anim.slide_out_top_buttom);
                                } else {
                                    Util.toast(SingleBrandOrderActivity.this, "取消失败", true);
                                    btnFollow.setLineMorphingState((btnFollow.getLineMorphingState() + 1) % 2, true);
                                }
                            }
                        }
                    });
                } else {
                    HttpRequest.getInstance().postFolloedBrands(new Handler(getMainLooper()), "" + tag_id, new MsgCallBack() {
                        @Override
                        public void onResult(HttpMessage msg) {
                            if (msg.isSuccess()) {
                                Util.toast(SingleBrandOrderActivity.this, "已订阅", true);
                                item.setIs_follow(true);
                            } else {
                                if (msg.isLossLogin()) {
                                    btnFollow.setLineMorphingState((btnFollow.getLineMorphingState() + 1) % 2, true);
                                    Intent intent = new Intent(SingleBrandOrderActivity.this, LoginActivity.class);
                                    startActivityForResult(intent, REQUEST_LOGIN);
                                    overridePendingTransition(R.anim.slide_in_top_buttom, R.anim.slide_out_top_buttom);
                                } else {
                                    Util.toast(SingleBrandOrderActivity.this, "订阅失败", true);
                                    btnFollow.setLineMorphingState((btnFollow.getLineMorphingState() + 1) % 2, true);
                                }
                            }
                        }
                    });
                }
            }
        });
        if (mViewPager != null) {
            // The adapter must be set before setupWithViewPager, because the tabs are created from
            // the adapter's pages (three here).
            setupViewPager(mViewPager);
        }
        initDrawerEvent();
        tabLayout = (TabLayout) this.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);
        // Each tab gets a custom view one third of the screen wide, to match the three pages. The
        // label comes from mTitle[i], so the tab count must not exceed mTitle's three entries.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //设置每个tab的内容
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            //给每个tab设置自定义的view
            View view = LayoutInflater.from(this).inflate(R.layout.single_brand_tab_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = SimpleUtils.getScreenWidth(this) / 3;
            view.setLayoutParams(layoutParams);
            TextView tvTab = (TextView) view.findViewById(R.id.tv_tab);
            tvTab.setText(mTitle[i]);
            // Only the third tab (index 2) hides its view_right child.
            if (i == 2) {
                view.findViewById(R.id.view_right).setVisibility(View.INVISIBLE);
            }
            tab.setCustomView(view);
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            /**
             * Called when a tab enters the selected state.
             *
             * @param tab The tab that was selected
             */
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swiping is turned off in setupViewPager, so tab selection is what moves the
                // pager.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            /**
             * Called when a tab exits the selected state.
             *
             * @param tab The tab that was unselected
             */
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            /**
             * Called when a tab that is already selected is chosen again by the user.
             *
             * @param tab The tab that was reselected.
             */
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //设置toolbar
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        // A zero-duration fade-out hides the collapsed title at once. handleToolbarTitleVisibility
        // fades it back in near full collapse.
        startAlphaAnimation(tvTitle, 0, View.INVISIBLE);
        final CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // Only runs when the app bar's layout params carry an AppBarLayout.Behavior. It sets the
        // offset to 100 and then sends one 1-pixel nested pre-scroll with a throwaway consumed
        // array.
        if (behavior != null) {
            behavior.setTopAndBottomOffset(100);
            behavior.onNestedPreScroll(coordinator, appBarLayout, null, 0, 1, new int[2]);
        }
        collapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.collapsing_toolbar);

        // The palette is built from a bundled drawable, not from the downloaded brand image, and
        // is computed asynchronously. Of its results, only the vibrant swatch's body text colour
        // is used, as the collapsing toolbar's scrim colour.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.brand_detail_backimage);
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch mostPopulous = palette.getVibrantSwatch();

                int defaultStatusbarColor = getResources().getColor(R.color.blue);
                int defaultTitleColor = getResources().getColor(R.color.white);

                palette.getDarkVibrantColor(defaultStatusbarColor);
                palette.getLightVibrantColor(defaultTitleColor);
                int rgb = mostPopulous.getBodyTextColor();//内容颜色
                mostPopulous.getTitleTextColor();
                mostPopulous.getRgb();
                collapsingToolbar.setContentScrimColor(rgb);
            }
        });
        // The header request is sent last, after every view it writes to has been looked up.
        getDetaiData();
    }

    private void initDrawerEvent() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            // slideOffset runs from 0 (closed) to 1 (open). The content view moves left by menu
            // width × offset and shrinks from 1 to 0.8, pivoting on its right edge at mid-height.
            // For example, offset 0.5 gives scale 0.5, rightScale 0.9 and a shift of half the menu
            // width.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 1. Scale the View
                //left -- content view
                View mContent = mDrawerLayout.getChildAt(0);
                //right -- menu
                View mMenu = drawerView;
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                ViewHelper.setTranslationX(mContent,
                        mMenu.getMeasuredWidth() * (slideOffset) * (-1));
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            public void onDrawerOpened(View drawerView) {

            }

            public void onDrawerClosed(View drawerView) {
                // Locks the drawer again after each close, so it can only be opened through
                // OpenRightMenu.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Fetches the header for brand_id and runs the callback through a main-looper Handler. On
     * success it stores item and tag_id, sets the follow icon without animation, and fills the
     * images, description and title. It also runs again after a successful login.
     */
    private void getDetaiData() {
        HttpRequest.getInstance().getBrandsHeaderDetail(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    item = (BackgroundItem) msg.obj;
                    if (item != null) {
                        followed = item.is_follow();
                        tag_id = item.getTag_id();
                        if (tag_id != 0) {
                            btnFollow.setVisibility(View.VISIBLE);
                            if (followed) {
                                //切换到取消状态
                                btnFollow.setLineMorphingState(1, false);
                            } else {
                                //切换到订阅状态
                                btnFollow.setLineMorphingState(0, false);
                            }
                        } else {
                            btnFollow.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(item.getImage())) {
                            Netroid.displayImage(item.getImage(), ivBackground);
                        }
                        // Started whether or not an image URL was present.
                        ivBackground.setStart();
                        tvDesc.setText(item.getDes());
                        // Tapping the description opens DesDetailsActivity with the description,
                        // logo and name from the loaded item.
                        tvDesc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NBSEventTrace.onClickEvent(view);
                                Intent intent = new Intent();
                                intent.putExtra("des", item.getDes());
                                intent.putExtra("logo", item.getLogo());
                                intent.putExtra("name", item.getName());
                                intent.setClass(SingleBrandOrderActivity.this, DesDetailsActivity.class);
                                startActivity(intent);
                            }
                        });
                        tvTitle.setText(item.getName());
                        if (!TextUtils.isEmpty(item.getLogo())) {
                            // Only the logo URL goes through Util.transfer; the background URL is
                            // used as received.
                            Netroid.displayImage(Util.transfer(item.getLogo()), ivLogo);
                        }
                        if (!TextUtils.isEmpty(item.getTag())) {
                            tagWork = item.getTag();
                        } else {
                            tagWork = item.getName();
                        }
                        // Spaces become %20, so "red shoe" becomes "red%20shoe".
                        tagWork = tagWork.replace(" ", "%20");
                        // The frag_work extra jumps to the third tab only after the data loads,
                        // once tagWork has been set.
                        if (getIntent() != null && getIntent().getBooleanExtra("frag_work", false)) {
                            mViewPager.setCurrentItem(2);
                        }
                    }
                }
            }
        }, brand_id, new Handler(getMainLooper()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A NullPointerException thrown while dispatching is swallowed, and the event is then
        // reported as not handled (false).
        boolean flag = false;
        try {
            flag = super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
        }
        return flag;
    }

    /**
     * Indexed by tab position, in the same order the fragments are added in setupViewPager.
     */
    private String[] mTitle = new String[]{"最新", "商品", "晒单"};

    private void setupViewPager(DisableViewPage viewPager) {
        BrandsAdapter adapter = new BrandsAdapter(getSupportFragmentManager());
        adapter.addFragment(new BrandsNewestFragment(), "最新");
        adapter.addFragment(new BrandsGoodsShowFragment(), "商品");
        adapter.addFragment(new BrandsWorkDetailFragment(), "晒单");
        // Paging by swipe is disabled, so only tab selection and setCurrentItem change the page.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(adapter);
    }

    /**
     * VISIBLE fades from 0 to 1 and any other value fades from 1 to 0. Fill-after keeps the final
     * alpha, and the view's visibility property is never changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // The percentage runs from 0 when expanded to 1 when fully collapsed. For example, an
        // offset of -270 with a range of 300 gives 0.9, exactly the title threshold.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        // The description and logo fade out as the header collapses, the reverse of the title.
        tvDesc.setAlpha(1.0f - percentage);
        ivLogo.setAlpha(1.0f - percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // At 0.9 or above the title fades in. The flag check keeps each fade to a single run per
        // crossing.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(tvTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(tvTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * addFragment keeps the fragment list and the title list in step. getPageTitle returns null,
     * so tab text comes only from the custom tab views.
     */
    static class BrandsAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public BrandsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Set through setOnMiddleCosllapsingClick. In this class only onFilterClick is called, from
     * getCommitData, and only when the listener is not null.
     */
    private OnMiddleCosllapsingClick onMiddleCosllapsingClick;

    public interface OnMiddleCosllapsingClick {
        void onCollapseClick(boolean isCollapsed);

        void onMoreClick(int mode);

        void onFilterClick(MallLimitOptionInfo info);
    }

    public void setOnMiddleCosllapsingClick(OnMiddleCosllapsingClick onMiddleCosllapsingClick) {
        this.onMiddleCosllapsingClick = onMiddleCosllapsingClick;
    }

    public void setTitleText(String text) {
        tabLayout.getTabAt(1).setText(text);
    }

    /**
     * Builds a RightFilterFragment with type 1 and, when info is given, a "data" entry holding the
     * info as JSON. It swaps the fragment into filter_content, then opens the drawer and unlocks
     * it so it can be swiped closed.
     */
    public void OpenRightMenu(MallLimitOptionInfo mfilterInfo) {
        Fragment fragment = new RightFilterFragment();
        Bundle bundle = new Bundle();
        if (mfilterInfo != null) {
            Gson gson = new Gson();
            String result = NBSGsonInstrumentation.toJson(gson, mfilterInfo);
            bundle.putString("data", result);
        }
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.filter_content, fragment).commit();
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    public void getCommitData(MallLimitOptionInfo maFilterInfo) {
        // Closing the drawer fires onDrawerClosed, which locks it again before the filter is
        // passed on.
        mDrawerLayout.closeDrawers();
        if (onMiddleCosllapsingClick != null) {
            onMiddleCosllapsingClick.onFilterClick(maFilterInfo);
        }
    }

    /**
     * 用来滚动到品牌详情 商品的顺序
     */
    public boolean needOrder;
    public int orderId;

    /**
     * Records the order id, raises needOrder and moves the pager to the goods tab (index 1).
     */
    public void setCurTabToGoods(int _order_id) {
        needOrder = true;
        orderId = _order_id;
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from login reloads the header, so the follow state matches the
        // logged-in user.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            getDetaiData();
        }
    }
}

/*
 * Shows a brand's storefront page: a rotating banner of the brand's activities above four
 * horizontal product rows. bindViews reads the brand id from the hosting SingleBrandOrderActivity,
 * prepares the banner and rows, then starts five independent requests whose callbacks each fill
 * one section, in whatever order they return. A section whose request fails or comes back empty
 * stays as it was, so the banner stays hidden and a row has no adapter. Banner auto-turning
 * follows the fragment's resume and pause, and each banner page opens GoodsDetailActivity with a
 * JSON description of the tapped activity.
 */
package cn.zalnotix.shiji.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.adapter.HorRecyclerViewAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.ActivityInfo;
import cn.zalnotix.shiji.models.ActivityListObject;
import cn.zalnotix.shiji.models.HtmlInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.NewGoodsObject;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.widgets.recyclerview.FullyLinearLayoutManager;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class BrandsNewestFragment extends BaseFragment {
    private View mView;
    private Handler mHandler;
    /**
     * Banner items from the last non-empty activity response; the same list is handed to the
     * banner's pages.
     */
    public ArrayList<ActivityListObject.ActivityListItem> mActivityLists;
    /**
     * Each list is replaced by the latest non-empty response for its row and then wrapped in a
     * fresh adapter.
     */
    private ArrayList<NewGoodsItem> mPopularLists, mNewestLists, mLowestLists, mDiscountList;
    private ConvenientBanner convenientBanner;
    private RecyclerView mRecyclerViewPop, mRecyclerViewNew, mRecyclerViewLow, mRecyclerViewDiscount;
    private int brandId;
    private NestedScrollView nsRoot;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        // Built on the main looper and passed to every request below.
        mHandler = new Handler(getActivity().getMainLooper());
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_brands_newest, null);
        return mView;
    }

    @Override
    public void bindViews() {
        // The cast ties this fragment to SingleBrandOrderActivity, and brand_id must already be
        // set there because every request below uses it.
        brandId = ((SingleBrandOrderActivity) getActivity()).brand_id;
        //魔方
        nsRoot = (NestedScrollView) findViewById(R.id.nested_parent);
        convenientBanner = (ConvenientBanner) findViewById(R.id.brands_viewpager);
        // Two drawables for the page dots: the unselected one first, then the selected one.
        convenientBanner.setPageIndicator(new int[]{R.drawable.indictator_normal, R.drawable.indictator_focused});
        convenientBanner.setDividerPadding(6);
        ///热卖
        mRecyclerViewPop = (RecyclerView) findViewById(R.id.recycler_work_hot_list);
        mRecyclerViewNew = (RecyclerView) findViewById(R.id.recycler_work_new_list);
        mRecyclerViewLow = (RecyclerView) findViewById(R.id.recycler_work_low_list);
        mRecyclerViewDiscount = (RecyclerView) findViewById(R.id.recycler_work_discount_list);

        // All four rows share the same horizontal setup; their adapters are only set later, from
        // the request callbacks.
        initRecyclerView(mRecyclerViewPop);
        initRecyclerView(mRecyclerViewNew);
        initRecyclerView(mRecyclerViewLow);
        initRecyclerView(mRecyclerViewDiscount);
        // These requests are started together and do not wait on one another, so any section may
        // fill first.
        getActivityList();
        getPopularGoods();
        getNewestGoods();
        getLowestGoods();
        getDiscount();
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        // Horizontal and not reversed, so items run left to right in adapter order.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false);
        fullyLinearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        // With nested scrolling off, the row does not join the outer NestedScrollView's nested
        // scroll, leaving vertical drags to the page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getActivityList() {
        // Hidden before the request so the banner only appears once a non-empty list has arrived;
        // on failure or an empty list it stays gone.
        convenientBanner.setVisibility(View.GONE);
        HttpRequest.getInstance().getActivityList(brandId, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    ActivityListObject item = (ActivityListObject) msg.obj;
                    // A null or empty list leaves the banner hidden and mActivityLists unchanged.
                    if (item.getList() != null && item.getList().size() > 0) {
                        mActivityLists = item.getList();
                        // Each page gets its own NetworkImageHolderView, which binds one
                        // ActivityListItem per position.
                        convenientBanner.setVisibility(View.VISIBLE);
                        //自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
                        convenientBanner.setPages(
                                new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, mActivityLists);
                    }
                }
            }
        });
    }

    private void getPopularGoods() {
        HttpRequest.getInstance().hotSingleList(brandId, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    NewGoodsObject item = (NewGoodsObject) msg.obj;
                    // Only a non-empty result installs an adapter; otherwise the row keeps what it
                    // had, which at first is nothing.
                    if (item.getGoods() != null && item.getGoods().size() > 0) {
                        mPopularLists = item.getGoods();
                        mRecyclerViewPop.setNestedScrollingEnabled(false);
                        // The last argument is passed to HorRecyclerViewAdapter as given; each row
                        // uses its own value.
                        mRecyclerViewPop.setAdapter(new HorRecyclerViewAdapter(getActivity(), mPopularLists, 5));
                    }
                }
            }
        });
    }

    private void getNewestGoods() {
        HttpRequest.getInstance().newGoodsList(brandId, mHandler, 0, 10, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    NewGoodsObject item = (NewGoodsObject) msg.obj;
                    // Same pattern as the hot row: the row is filled only when the response
                    // carries goods.
                    if (item.getGoods() != null && item.getGoods().size() > 0) {
                        mNewestLists = item.getGoods();
                        mRecyclerViewNew.setNestedScrollingEnabled(false);
                        mRecyclerViewNew.setAdapter(new HorRecyclerViewAdapter(getActivity(), mNewestLists, 1));
                    }
                }
            }
        });
    }

    private void getLowestGoods() {
        HttpRequest.getInstance().getCheapGoods(brandId, mHandler, 10, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    NewGoodsObject item = (NewGoodsObject) msg.obj;
                    // An empty or failed response leaves this row without an adapter.
                    if (item.getGoods() != null && item.getGoods().size() > 0) {
                        mLowestLists = item.getGoods();
                        mRecyclerViewLow.setNestedScrollingEnabled(false);
                        mRecyclerViewLow.setAdapter(new HorRecyclerViewAdapter(getActivity(), mLowestLists, 3));
                    }
                }
            }
        });
    }

    private void getDiscount() {
        HttpRequest.getInstance().getDiscountGoods(brandId, mHandler, 10, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    NewGoodsObject item = (NewGoodsObject) msg.obj;
                    // As with the other rows, nothing changes unless goods came back.
                    if (item.getGoods() != null && item.getGoods().size() > 0) {
                        mDiscountList = item.getGoods();
                        mRecyclerViewDiscount.setNestedScrollingEnabled(false);
                        mRecyclerViewDiscount.setAdapter(new HorRecyclerViewAdapter(getActivity(), mDiscountList, 4));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Auto-turning starts on every resume with 4000 ms between pages and is stopped in
        // onPause, so it only runs between the two.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * Binds one activity item to one banner page: createView makes the page's ImageView, and
     * UpdateUI fills it for the item at a position.
     */
    class NetworkImageHolderView implements CBPageAdapter.Holder<ActivityListObject.ActivityListItem> {
        /**
         * Kept from createView so UpdateUI can reach the view it built.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // FIT_XY stretches the cover to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, int position, final ActivityListObject.ActivityListItem data) {
            // The placeholder goes in first so the page does not keep showing an earlier cover
            // while Netroid loads the new one.
            imageView.setImageResource(R.drawable.user_dafault);
            Netroid.displayImage(data.getCover(), imageView);
            // A new listener replaces the old one on each bind, so a click uses the item last
            // bound to this page.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // The detail screen gets an HtmlInfo wrapping the activity id plus fixed type
                    // values and a page path; nothing else from the item is sent.
                    HtmlInfo htmlInfo = new HtmlInfo();
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.setActivityId(data.getId());
                    activityInfo.setActivityType(1);
                    htmlInfo.setData(activityInfo);
                    htmlInfo.setType(4);
                    htmlInfo.setUrl("/home/homeIssue.html");
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    // Serialised with Gson under the key data, so the receiving activity must look
                    // under that extra name.
                    intent.putExtra("data", new Gson().toJson(htmlInfo));
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Loads one brand's goods, page by page, into a two-column staggered grid, and refreshes them when
 * the host's sort cards or filter change. bindViews puts the host's brand_id into the shared post
 * parameters and fetches the filter options. It then loads the first page, unless checkOrder has
 * already loaded it in a pending order. Every load goes through getGoods, which tags each response
 * with a request number so that only the latest one is applied. Scrolling to the end loads the
 * next page until isBottom is set, and a filter change turns each option group's checked entries
 * into post fields before reloading.
 */
package cn.zalnotix.shiji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.adapter.MallGoodsAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.MallGoodsDetailObject;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.models.MallLimitOptionObject;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.ParaObject;
import cn.zalnotix.shiji.models.SortInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌商品：the brand's goods, 40 a page. The host's "more" cards order them (needOrder / orderId)
 * and its right-hand filter narrows them.
 */
public class BrandsGoodsShowFragment extends BaseFragment {
    /** A goods list's type other than product type (1001) or category (1002): the id is a brand's. */
    private static final int FROM_BRAND = 0;
    /**
     * Main-looper handler passed to every HttpRequest call.
     */
    private Handler mHandler;
    /**
     * This cast means the fragment can only live in a SingleBrandOrderActivity.
     */
    private SingleBrandOrderActivity mHost;
    private RecyclerView mRecyclerView;
    private TextView tvNull;
    /**
     * The adapter is built on this list, and notifyDataSetChanged is called after every change to
     * it.
     */
    private ArrayList<NewGoodsItem> mLists = new ArrayList<NewGoodsItem>();
    /**
     * Stays null until the filter options load or the host sends a filter, and the filter button
     * does nothing while it is null.
     */
    private MallLimitOptionInfo mInfos;
    /**
     * One parameter object is reused for every request, so the id, filters and sort carry over
     * from one page to the next.
     */
    private ParaObject post = new ParaObject();
    private int sortId = 0;
    /**
     * Offset of the last requested page, which moves in steps of 40.
     */
    private int nOffset = 0;
    /**
     * Counts the requests sent so far, so that stale responses can be recognised.
     */
    private int nRequest = 0;
    /**
     * Set when every item has loaded or a page comes back empty, and it stops scroll-driven
     * paging.
     */
    private boolean isBottom;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        mHandler = new Handler(getActivity().getMainLooper());
        mHost = (SingleBrandOrderActivity) getActivity();
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brands_goods_show, null);
    }

    @Override
    public void bindViews() {
        tvNull = (TextView) findViewById(R.id.brands_goods_null);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_brands_goods);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(new MallGoodsAdapter(getActivity(), mLists, true));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Asks for the next page when scrolling stops and the list cannot scroll any
                // further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isBottom) {
                    getGoods(false);
                }
            }
        });
        findViewById(R.id.brands_goods_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (mInfos != null) {
                    mHost.OpenRightMenu(mInfos);
                }
            }
        });
        mHost.setOnMiddleCosllapsingClick(new SingleBrandOrderActivity.OnMiddleCosllapsingClick() {
            @Override
            public void onCollapseClick(boolean isCollapsed) {
            }

            @Override
            public void onMoreClick(int mode) {
                order(mode);
            }

            @Override
            public void onFilterClick(MallLimitOptionInfo info) {
                // Genders are sent as comma-joined keys, while categories, price ranges and sorts
                // are sent as comma-joined ids. The filter's sort then replaces any sort set by a
                // card.
                if (info != null) {
                    mInfos = info;
                    post.setGenders(checked(info.getGenders(), true));
                    post.setCategory_ids(checked(info.getCategories(), false));
                    post.setPrice_ranges_id(checked(info.getPrice_ranges(), false));
                    post.setSort_id(checked(info.getSorts(), false));
                    getGoods(true);
                }
            }
        });
        // The id must be set before the first request. checkOrder returns true when it has already
        // loaded the first page, which avoids a second load.
        post.setId(mHost.brand_id);
        getLimitData();
        if (!checkOrder()) {
            getGoods(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null mRecyclerView means bindViews has run. A card chosen while this page was
        // hidden is applied once the page becomes visible.
        if (isVisibleToUser && mRecyclerView != null) {
            checkOrder();
        }
    }

    /** After a "more" card: the goods again, in that card's order. */
    private boolean checkOrder() {
        if (!mHost.needOrder) {
            return false;
        }
        // The flag is cleared before ordering so that the same card is applied only once.
        mHost.needOrder = false;
        order(mHost.orderId);
        return true;
    }

    /** The cards' ids are the server's sorts: 5 popular, 1 newest, 3 lowest price, 4 discount. */
    private void order(int mode) {
        sortId = mode;
        post.setSort_id("" + sortId);
        checkSort();
        getGoods(true);
    }

    /**
     * Checks only the option whose id equals sortId and unchecks all the others.
     */
    private void checkSort() {
        if (mInfos != null) {
            for (SortInfo info : mInfos.getSorts()) {
                info.setCheck(info.getId() == sortId);
            }
        }
    }

    /**
     * Joins the checked entries with commas. For example, checked ids 3 and 7 give "3,7", and
     * nothing checked gives "".
     */
    private String checked(ArrayList<SortInfo> list, boolean byKey) {
        String ids = "";
        for (SortInfo info : list) {
            if (info.isCheck()) {
                ids += (ids.equals("") ? "" : ",") + (byKey ? info.getKey() : "" + info.getId());
            }
        }
        return ids;
    }

    private void getGoods(final boolean first) {
        // The first page starts at offset 0, and each following page adds 40, giving 40, 80 and so
        // on. The count flag is 1 only for the first page.
        nOffset = first ? 0 : nOffset + 40;
        post.setCount(first ? 1 : 0);
        // Each request takes a new number. A response whose number is no longer the latest is
        // dropped, so a reload for a filter or sort discards page responses that arrive late.
        final int request = ++nRequest;
        HttpRequest.getInstance().getMallHomeDetailOrderGoods(FROM_BRAND, nOffset, post, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (request != nRequest) {
                    return;
                }
                // On failure the server's message is shown and the list stays as it was.
                if (!msg.isSuccess()) {
                    showToast(msg.message);
                    return;
                }
                MallGoodsDetailObject object = (MallGoodsDetailObject) msg.obj;
                // The first page replaces the list and scrolls back to the top.
                if (first) {
                    mLists.clear();
                    mRecyclerView.scrollToPosition(0);
                }
                mLists.addAll(object.getList());
                // For example, with a total count of 95, pages of 40 and 40 and then 15 bring the
                // list to 95, which sets isBottom. An empty page also sets it.
                isBottom = mLists.size() >= object.getCount() || object.getList().size() == 0;
                mRecyclerView.getAdapter().notifyDataSetChanged();
                tvNull.setVisibility(mLists.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The filter's options for the brand's goods, each group after its "all" entry. */
    private void getLimitData() {
        // Only the brand id is sent, so the options do not depend on the current selections.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", mHost.brand_id);
        HttpRequest.getInstance().getMallHomeLimitOption(FROM_BRAND, map, mHandler, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                MallLimitOptionObject object = (MallLimitOptionObject) msg.obj;
                // A failed or empty response is ignored, and mInfos keeps its earlier value.
                if (msg.isSuccess() && object != null && object.getList() != null) {
                    mInfos = new MallLimitOptionInfo();
                    mInfos.setGenders(withAll("所有人群", object.getList().getGenders()));
                    mInfos.setCategories(withAll("所有品类", object.getList().getCategories()));
                    mInfos.setPrice_ranges(withAll("所有价格", object.getList().getPrice_ranges()));
                    mInfos.setSorts(withAll("默认排序", object.getList().getSorts()));
                    // Marks the current sort again, because a card may have been chosen before the
                    // options arrived.
                    checkSort();
                }
            }
        });
    }

    /**
     * Puts a checked "all" entry with an empty key first, followed by the server's entries with
     * the check state they arrived with.
     */
    private ArrayList<SortInfo> withAll(String name, ArrayList<SortInfo> list) {
        SortInfo all = new SortInfo();
        all.setName(name);
        all.setKey("");
        all.setCheck(true);
        ArrayList<SortInfo> result = new ArrayList<SortInfo>();
        result.add(all);
        result.addAll(list);
        return result;
    }
}

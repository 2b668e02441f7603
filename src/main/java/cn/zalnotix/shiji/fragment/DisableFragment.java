/*
 * Lists the user's orders for the fixed status DISABLESTATUS in a pull-to-refresh list with
 * paging. Data loads only when the tab is visible and its views exist: setUserVisibleHint and
 * bindViews each check the other's flag, and each time the tab is shown the first page is fetched
 * again and the click, refresh and scroll listeners are set anew. getAllOrderList fetches a page
 * by offset and either replaces or extends the adapter's list, and the scroll listener asks for
 * the next page when the last row is reached after a full page. Returning from an order's detail
 * with RESULT_OK reloads the first page.
 */
package cn.zalnotix.shiji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.ChooseGoodsActivity;
import cn.zalnotix.shiji.activity.OrderDetailActivity;
import cn.zalnotix.shiji.adapter.OrderListAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.OrderListObject;

public class DisableFragment extends BaseFragment {
    /**
     * Status value sent with every order-list request in this fragment.
     */
    private static final String DISABLESTATUS = "5";
    private Handler handler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OrderListAdapter orderListAdapter;
    /**
     * Last visible adapter position, updated while scrolling and compared with the item count when
     * scrolling stops.
     */
    private int lastVisiableItem;
    /**
     * Size of the last non-empty page; 10 means that page was full and another may follow.
     */
    private int arraylistSize;
    private LinearLayout llNothing;

    /**
     * Number of pages loaded past the first; the next page's offset is refreshtime * 10.
     */
    private int refreshtime = 0;
    boolean loadMore = true;
    boolean isVisiable = false;
    boolean isInitView = false;
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    int DISABLE = 4;

    /**
     * Never reassigned in this class, so every call that passes this field fetches the first page.
     */
    private int offset = 0;
    private int limit = 10;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // isInitView tells setUserVisibleHint that the content view has been created.
        handler = new Handler(Looper.getMainLooper());
        isInitView = true;
        return inflater.inflate(R.layout.order_layout, null);
    }

    @Override
    public void bindViews() {
        initView();

        // If the tab became visible before the views existed, setUserVisibleHint skipped loading,
        // so it is done here.
        if (isVisiable) {
            getAllOrderList(offset, limit);
            initEvent();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created once and also gets the main-looper handler; later pages replace
        // or extend its list.
        orderListAdapter = new OrderListAdapter(getActivity(), handler);
        recyclerView.setAdapter(orderListAdapter);
        llNothing = (LinearLayout) findViewById(R.id.ll_nothing);
    }

    private void initData() {
    }

    private void initEvent() {
        orderListAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String orderno, String suborderno, int type) {
                // Type 2 opens the order detail and waits for a result, type 3 opens
                // ChooseGoodsActivity without one; other types do nothing.
                if (type == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderno", orderno);
                    intent.putExtra("orderId", suborderno);
                    startActivityForResult(intent, DISABLE);
                } else if (type == 3) {
                    Intent intent = new Intent(getActivity(), ChooseGoodsActivity.class);
                    intent.putExtra("orderno", orderno);
                    intent.putExtra("orderId", suborderno);
                    startActivity(intent);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts at offset 0, which replaces the list.
                refreshtime = 0;
                getAllOrderList(refreshtime, limit);
            }
        });

        // initEvent runs each time the tab is shown, so the previous listener goes first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的ITEM
                lastVisiableItem = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows, stopping with position 9 as the last visible matches the
                // count, and since that page held 10 rows, refreshtime becomes 1 and offset 10 is
                // requested; a page of 7 ends paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && orderListAdapter.getItemCount() == lastVisiableItem + 1) {
                    if (arraylistSize == 10) {
                        refreshtime++;
                        // The step of 10 must match limit, or pages would overlap or skip rows.
                        getAllOrderList(refreshtime * 10, limit);
                    }
                }
            }
        });
    }

    private void getAllOrderList(final int offset, int limit) {
        // A first page starts the paging over.
        if (offset == 0) {
            refreshtime = 0;
        }
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog is
        // skipped.
        if (!swipeRefreshLayout.isRefreshing()) {
            showProgressDialog("正在加载");
        }
        HttpRequest.getInstance().getAllOrderList(handler, DISABLESTATUS, offset, limit, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    OrderListObject obj = (OrderListObject) msg.obj;
                    if (obj.list != null && obj.list.size() > 0) {
                        arraylistSize = obj.list.size();
                        llNothing.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // Later pages are appended to the adapter's own list; the first page
                        // replaces it.
                        if (offset > 0) {
                            orderListAdapter.getArrayList().addAll(obj.list);
                        } else {
                            orderListAdapter.setArrayList(obj.list);
                        }
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page swaps the list for the empty view; an empty later
                        // page keeps the rows already shown.
                        if (offset == 0) {
                            llNothing.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            llNothing.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs on success and failure alike, so neither the dialog nor the refresh spinner
                // is left showing.
                hideProgressDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads and rebinds listeners only once the content view exists; an earlier call just
        // records visibility for bindViews.
        if (isVisibleToUser) {
            isVisiable = true;
            //只在View创建之后才去加载数据
            if (isInitView && isVisiable) {
                getAllOrderList(offset, limit);
                initEvent();
            }
        } else {
            isVisiable = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's OK result reloads; offset is 0 here, so the list restarts from
        // the first page.
        if (requestCode == DISABLE && resultCode == Activity.RESULT_OK) {
            getAllOrderList(offset, limit);    //刷新
        }
    }
}

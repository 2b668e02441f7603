/*
 * Shows orders requested with status "4" as a pull-to-refresh RecyclerView list, ten rows per
 * page. Loading waits until the view is inflated and the tab is visible. setContentView sets
 * isInitView and setUserVisibleHint sets isVisiable. Whichever of bindViews or setUserVisibleHint
 * finds both true fetches the first page and attaches the listeners. getAllOrderList is the one
 * fetch path: offset 0 replaces the adapter's list and a positive offset appends to it.
 * refreshtime, the count of pages loaded after the first, is shared by the refresh listener, the
 * scroll listener and the fetch.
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

public class DoneFragment extends BaseFragment {

    /**
     * Sent as the status filter of every list request from this fragment.
     */
    private static final String DONESTATUS = "4";
    private RecyclerView recyclerView;
    private OrderListAdapter orderListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler;
    /**
     * Pages loaded after the first; the next page's offset is refreshtime*10, so after two scroll
     * loads it is 2 and the next request asks for offset 20.
     */
    private int refreshtime = 0;
    boolean loadMore = true;
    /**
     * Written in onScrolled and read in onScrollStateChanged, which gets no position of its own.
     */
    private int lastVisiableItem;
    /**
     * Size of the last non-empty page; only non-empty replies update it, and a value of 10 lets
     * the scroll listener ask for another page.
     */
    private int arraylistSize;
    boolean isVisiable = false;
    boolean isInitView = false;
    private LinearLayout llNothing;
    /**
     * Request code for the order detail screen, matched again in onActivityResult.
     */
    private int DONE=3;
    /**
     * Never reassigned here, so every call that passes this field asks for the first page.
     */
    private int offset = 0;
    private int limit = 10;


    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        // No controller: requests go straight through HttpRequest with this fragment's handler.
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Main-looper handler, passed to both the adapter and every list request.
        handler = new Handler(Looper.getMainLooper());
        // Set before bindViews, so a later visibility change knows the views exist.
        isInitView = true;
        return inflater.inflate(R.layout.order_layout, null);
    }

    @Override
    public void bindViews() {
        // Views are always set up, but the fetch and listeners wait for visibility.
        initView();
        if(isVisiable) {
            getAllOrderList(offset, limit);
            initEvent();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        //设置RecyclerView样式
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        orderListAdapter = new OrderListAdapter(getActivity(), handler);
        recyclerView.setAdapter(orderListAdapter);
        llNothing= (LinearLayout) findViewById(R.id.ll_nothing);
    }

    private void initData(){

    }

    /**
     * Wires item clicks, pull-to-refresh and scroll paging; it is called again on each visibility
     * change, so the listeners are set again each time.
     */
    private void initEvent(){
        orderListAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String orderno, String id, int status) {
                // Status 2 opens the order details for a result, 3 opens goods selection for the
                // same order, and any other code does nothing.
                switch (status){
                    // 查看订单详情
                    case 2:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderno", orderno);
                        intent.putExtra("orderId", id);
                        startActivityForResult(intent, DONE);
                        break;

                    // 再次选购
                    case 3:
                        Intent intent2 = new Intent(getActivity(), ChooseGoodsActivity.class);
                        intent2.putExtra("orderno", orderno);
                        intent2.putExtra("orderId", id);
                        startActivity(intent2);

                        break;
                    default:
                        break;

                }
            }
        });

        //设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, so the reply replaces the list instead of appending.
                refreshtime = 0;
                getAllOrderList(refreshtime, limit);
            }
        });


        // initEvent runs each time the tab is shown, so the previous listener goes first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Loads more only when the last row is visible and the last page was full.
                    // Example: 10 rows, last visible position 9, so 9+1 equals 10, and a previous
                    // page of 10 gives refreshtime 1 and offset 10.
                    if (orderListAdapter.getItemCount() == lastVisiableItem+1&&arraylistSize==10){
                        refreshtime++;
                        getAllOrderList(refreshtime*10,limit);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiableItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获得订单列表
     *
     * @param offset
     * @param limit
     */
    private void getAllOrderList(int offset, int limit) {
        // A first page starts the paging over.
        if (offset == 0) {
            refreshtime = 0;
        }
        //控制显示加载框，但是下拉刷新
        if(!swipeRefreshLayout.isRefreshing()) {
            showProgressDialog("正在加载");
        }
        HttpRequest.getInstance().getAllOrderList(handler, DONESTATUS, offset, limit, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {

                    OrderListObject obj = (OrderListObject) msg.obj;
                    // The offset parameter here shadows the field of the same name and is the one
                    // sent with this request.
                    if(obj.list!=null&&obj.list.size()>0){
                        arraylistSize=obj.list.size();
                        llNothing.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // A positive offset appends the page, and offset 0 replaces the whole
                        // list.
                        if (offset > 0) {
                            orderListAdapter.getArrayList().addAll(obj.list);
                        } else {
                            orderListAdapter.setArrayList(obj.list);
                        }

                        orderListAdapter.notifyDataSetChanged();
                    }else if(offset==0){
                        llNothing.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);

                    }else {
                        llNothing.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The dialog and spinner are cleared on every reply; a failed request leaves the
                // list as it was.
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
        if(isVisibleToUser)
        {
            isVisiable = true;
            // isVisiable was just set, so this really tests isInitView; before inflation,
            // bindViews does the fetch instead.
            if(isInitView&&isVisiable) {
                getAllOrderList(offset, limit);
                initEvent();
            }
        }else{
            isVisiable = false;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen reloads the first page, replacing the list.
        if(requestCode==DONE){
            if(resultCode== Activity.RESULT_OK){
                //刷新数据
                getAllOrderList(offset,limit);
            }
        }
    }
}

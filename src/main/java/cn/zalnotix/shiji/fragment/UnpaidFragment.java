/*
 * Shows the orders with status "1" (unpaid, per the code's own comment) in a paged list with
 * pull-to-refresh and load-more on scroll. Loading and listener setup run from bindViews when the
 * tab is already visible, and from setUserVisibleHint when the view already exists.
 * getAllOrderList sends each request through HttpRequest. Its callback replaces the list for
 * offset 0 or appends later pages, toggles the empty view, and reports the item count to the host
 * activity through SendCount. The scroll listener and the callback share refreshtime,
 * arraylistSize and lastVisiableItem to decide when to ask for the next page.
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

public class UnpaidFragment extends BaseFragment{
    private static final String UNPAIDSTATUS = "1";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private OrderListAdapter orderListAdapter ;
    /**
     * Adapter position of the last visible row, updated on every scroll and compared with the item
     * count once scrolling stops.
     */
    private int lastVisiableItem ;
    private Handler handler;
    /**
     * Size of the last non-empty page received; a page as long as limit means another page may
     * follow.
     */
    private  int arraylistSize ;
    /**
     * Number of pages loaded after the first; the next page starts at refreshtime * limit.
     */
    private int refreshtime = 0 ;
    private LinearLayout llNothing;
    boolean loadMore = true ;
    /**
     * Together with isInitView, decides whether loading can start: the view must exist and the tab
     * must be visible.
     */
    boolean isVisiable =  false ;
    boolean isInitView = false ;
    int UNPAID =  1 ;
    private int limit = 10 ;
    /**
     * Never reassigned, so every call that passes this field requests the first page.
     */
    private int offset = 0 ;
    /**
     * Host activity, cast in onAttach, that receives the order count.
     */
    private SendCount sendCount ;
    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Main-looper handler passed to the adapter and to every request.
        handler = new Handler(Looper.getMainLooper()) ;
        isInitView = true ;
        return inflater.inflate(R.layout.order_layout,null);
    }

    @Override
    public void bindViews() {
        initView() ;
        if(isVisiable){
            getAllOrderList(offset, limit);
            initEvent();
        }
    }
    private void initView(){
        recyclerView  = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        linearLayoutManager = new LinearLayoutManager(getActivity()) ;
        recyclerView.setLayoutManager(linearLayoutManager);
        orderListAdapter =  new OrderListAdapter(getActivity(),handler,1) ;
        recyclerView.setAdapter(orderListAdapter);
        llNothing = (LinearLayout) findViewById(R.id.ll_nothing);
    }

    private void initData(){


    }
    private void initEvent(){
        orderListAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String orderno, String orderId,int type) {

                // 2: open the order detail, 3: choose goods for the order
                if(type ==  2 ){
                    Intent intent = new Intent();
                    intent.setClass(getActivity() , OrderDetailActivity.class);
                    intent.putExtra("orderno",orderno);
                    intent.putExtra("orderId",orderId);
                    startActivityForResult(intent, UNPAID);
                }else if(type == 3 ){
                     Intent intent =  new Intent(getActivity() , ChooseGoodsActivity.class);
                    intent.putExtra("orderno",orderno);
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                }

            }

        });

        // Each time the adapter calls hint, the first page is requested again.
        orderListAdapter.setHint(new OrderListAdapter.Hint() {
            @Override
            public void hint() {
                getAllOrderList(offset,limit);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and reloads from offset 0, which replaces the
                // whole list.
                refreshtime = 0 ;
                getAllOrderList(refreshtime ,limit);
            }
        });
        // initEvent runs each time the tab is shown, so the previous listener goes first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scrolling has stopped with the final adapter row on screen, e.g. 10 items with
                // last visible position 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && orderListAdapter.getItemCount() == lastVisiableItem + 1 ) {
                    // Only a full page (10 rows for limit 10) can have a successor; after a
                    // shorter page nothing more is requested. Successive pages go refreshtime 1 to
                    // offset 10, then 2 to offset 20.
                    if(arraylistSize == limit) {
                        refreshtime++;
                        getAllOrderList( refreshtime * limit  , limit);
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

    private void getAllOrderList(final int offset , int limit){
        // A first page starts the paging over.
        if (offset == 0) {
            refreshtime = 0;
        }
        // The dialog is skipped during pull-to-refresh, so the swipe spinner and the dialog never
        // show together.
        if(!swipeRefreshLayout.isRefreshing()){
            showProgressDialog("正在加载" );
        }
        //status 1为未付款
       HttpRequest.getInstance().getAllOrderList(handler,UNPAIDSTATUS,offset,limit,new MsgCallBack() {
           @Override
           public void onResult(HttpMessage msg) {
               if(msg.isSuccess()){
                   OrderListObject  obj = (OrderListObject) msg.obj ;
                   if(obj.list!=null &&obj.list.size() >0){
                       llNothing.setVisibility(View.GONE);
                       swipeRefreshLayout.setVisibility(View.VISIBLE);
                       arraylistSize = obj.list.size();
                       // Later pages are appended to the adapter's list; a first page replaces it.
                       if(offset >0){
                           orderListAdapter.getArrayList().addAll(obj.list);
                       }else {
                           orderListAdapter.setArrayList(obj.list);
                       }
                       orderListAdapter.notifyDataSetChanged();
                       // Reports the number of orders in the list.
                       sendCount.chengCount(orderListAdapter.getItemCount());
                   }else{
                       // An empty first page means there are no orders: the empty view replaces
                       // the list and a count of 0 is reported. An empty later page leaves the
                       // list shown.
                       if(offset ==0){
                           llNothing.setVisibility(View.VISIBLE);
                           swipeRefreshLayout.setVisibility(View.GONE);
                           if(obj.list == null || obj.list.size() ==0){
                               sendCount.chengCount(0);
                           }
                       }else{
                           llNothing.setVisibility(View.GONE);
                           swipeRefreshLayout.setVisibility(View.VISIBLE);
                       }
                   }
               }
               // Runs for failed responses too, so both the dialog and the refresh spinner are
               // cleared whenever the callback fires.
               hideProgressDialog();
               if(swipeRefreshLayout.isRefreshing()){
                   swipeRefreshLayout.setRefreshing(false);
               }

           }
       });
   }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            sendCount =  (SendCount) activity ;
        }catch (Exception e ){
            // host activity does not implement SendCount
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after the view exists, the first page reloads and the
        // listeners are set again.
        if(isVisibleToUser){
            isVisiable =  true ;
            if(isInitView&&isVisiable ){
                getAllOrderList(offset,limit);
                initEvent();
            }
        }else{
            isVisiable = false ;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of OrderDetailActivity, started with request code UNPAID; on RESULT_OK the first
        // page is reloaded to show the changed order.
        if(requestCode ==  UNPAID){
            if(resultCode == getActivity().RESULT_OK){
                getAllOrderList(offset,limit);
            }
        }
    }

    /**
     * Implemented by the host activity to receive the number of orders shown, including 0 when the
     * first page comes back empty.
     */
    public interface  SendCount{
        public void chengCount(int i) ;
    }
}

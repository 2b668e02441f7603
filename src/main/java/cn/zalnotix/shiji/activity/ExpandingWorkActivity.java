/*
 * Shows a user's works in a two-column grid, loaded page by page through WorkCtrl, with
 * pull-to-refresh and a button that opens a publish screen. loadMoreData is the one fetch path.
 * Offset 0 replaces mList and sets a new adapter, and a positive offset appends to mList. Its
 * isLoading and isBottom flags gate the scroll listener. A successful publish reloads from offset
 * 0 and makes the back press report RESULT_OK to the caller. mList is first created by a non-empty
 * first page, so until then an empty result shows the placeholder view.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.MineWorkGridAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.WorkCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.models.WorkObject;

import com.melnykov.fab.FloatingActionButton;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class ExpandingWorkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the publish screen's reply.
     */
    private static final int REQUEST_PUBLISH = 999;

    private WorkCtrl mWorkCtrl;
    private Handler mHandler;
    private int user_id;

    private RecyclerView mRecyclerView;
    private ArrayList<WorkItem> mList;
    private FloatingActionButton fbtAdd;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * onScrolled updates this on every scroll event, and it is read when scrolling stops. It is -1
     * when no item is fully visible.
     */
    private int lastVisibleItemPosition;
    /**
     * Set when a page comes back empty. Scroll-triggered loads then stop until the next
     * loadMoreData call clears it.
     */
    private boolean isBottom;// 是否是最后一个
    /**
     * True from the request until its callback runs, so a second scroll stop cannot start another
     * request.
     */
    private boolean isLoading;
    private Button back;
    /**
     * Set after a publish succeeds, so onBackPressed can return RESULT_OK.
     */
    private boolean isNewWork;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras. If the int is missing, user_id reads as 0.
        user_id = getIntent().getExtras().getInt("user_id");
        // The handler is built on the main looper and given to WorkCtrl, which is returned as this
        // screen's controller.
        mHandler = new Handler(getMainLooper());
        mWorkCtrl = new WorkCtrl(mHandler);
        return mWorkCtrl;
    }


    @Override
    protected void bindViews() {
        // Views exist only after setContentView. initEvents needs the fields set by initView, and
        // initData runs last so the first load finds the grid and refresh layout ready.
        setContentView(R.layout.activity_expanding_work);
        initView();
        initEvents();
        initData();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.work_list_recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                int visivleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only when scrolling stops, the grid has children and the last fully
                // visible item is among the final three. With 20 items, positions 17 to 19 trigger
                // it. A non-empty grid means an adapter was set from mList, so mList.size() is
                // safe here, and it becomes the next offset. Nothing is asked while a load is
                // pending.
                if (visivleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= totalItemCount - 3 && !isBottom && !isLoading) {
                    // 已经滚动到最低端,加载更多数据
                    loadMoreData(mList.size(), false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                // The cast holds because initView installs a GridLayoutManager.
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findLastCompletelyVisibleItemPosition();
            }
        });

        // 下拉刷新
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads from offset 0 without the dialog, which replaces
                        // the list and adapter.
                        loadMoreData(0, false);
                    }
                });
        fbtAdd = (FloatingActionButton) findViewById(R.id.fab);
        // Links the add button to the grid's scrolling.
        fbtAdd.attachToRecyclerView(mRecyclerView);

        back = (Button) findViewById(R.id.back);
    }

    private void initEvents() {
        fbtAdd.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        loadMoreData(0,true);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fab: // 发布作品
                Intent intent = new Intent(this, PublishWorkActivity.class);
                intent.putExtra("FLAG", 1);
                // The result returns to onActivityResult under REQUEST_PUBLISH.
                startActivityForResult(intent, REQUEST_PUBLISH);
                break;
        }
    }

    /**
     * 作品列表数据
     */
    private void loadMoreData(int offset,boolean isShow) {
        if (isShow)
            showPreDialog("加载中");
        // Cleared before every request, so an earlier empty page does not block paging after a
        // refresh.
        isBottom = false;
        isLoading = true;
        mWorkCtrl.workList(user_id, offset, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                // Cleared first on both success and failure, so the next scroll stop can fetch
                // again.
                isLoading = false;
                if (msg.isSuccess()) {
                    hidePreDialog();
                    WorkObject obj = (WorkObject) msg.obj;
                    if (obj.list != null && obj.list.size() > 0) {
                        setSuccessVIew(true);
                        isBottom = false;
                        // With 20 items shown, a scroll load uses offset 20. Ten new items make
                        // mList 30, and the existing adapter is notified. Offset 0 instead takes
                        // the branch that swaps in a new adapter.
                        if (offset > 0) {
                            mList.addAll(obj.list);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // mList becomes the response's own list, so later appends go into that
                            // object.
                            mList = obj.list;
                            mRecyclerView.setAdapter(new MineWorkGridAdapter(mContext, mList));
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // An empty page marks the end. The empty view appears only if no list was
                        // ever loaded, otherwise the current items stay.
                        isBottom = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (mList == null) {
                            setSuccessVIew(false);
                        }
                    }
                } else {
                    hidePreDialog();
                    showTips(msg.message);
                    // On failure the grid loses its adapter even if items were loaded. With no
                    // children, scroll loads stop until a refresh succeeds.
                    setSuccessVIew(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSuccessVIew(boolean isSuccess) {
        if (isSuccess) {
            findViewById(R.id.work_none).setVisibility(View.GONE);
        } else {
            // Removing the adapter empties the grid, so the scroll listener's visible count is
            // zero.
            mRecyclerView.setAdapter(null);
            findViewById(R.id.work_none).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful publish reloads the first page, with the dialog shown.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PUBLISH) {
            loadMoreData(0,true);
            isNewWork = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a publish, the activity finishes with the default result, RESULT_CANCELED.
        if(isNewWork){
            setResult(RESULT_OK);
        }
        finish();
    }
}

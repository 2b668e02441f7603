/*
 * Lists the users who liked one work, named by the work_id extra, and loads them page by page from
 * the work controller. Paging is offset-based: the first load and pull-down refresh ask for offset
 * 0 and replace the adapter list, while scrolling to the bottom asks for the current list size and
 * appends the result. Both paths share one isBusy flag, so only one page request is in flight at a
 * time. Tapping a row's action follows that user through a user controller, and tapping the user
 * opens UserInfoActivity for them.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.WorkLikerAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.controller.WorkCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.LikerItem;
import cn.zalnotix.shiji.models.LikerObject;
import cn.zalnotix.shiji.widgets.CommentFooterView;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownElasticImp;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class WorkLikerActivity extends BaseActivity implements View.OnClickListener, PullDownScrollView.RefreshListener, AbsListView.OnScrollListener {
    private Button mBackBtn;
    private TextView mTitleView;
    private Handler mHandler;
    private ListView mListView;
    private PauseOnScrollListener mPauseOnScrollListener;
    private PullDownElasticImp mElastic;
    private WorkLikerAdapter mAdapter;
    private PullDownScrollView mPullDownScorllView;
    private CommentFooterView mFooter;
    /**
     * Set when a page request starts and cleared in its callback; while it is true, further load
     * calls are ignored.
     */
    private boolean isBusy = false;
    /**
     * Id of the work whose likers are listed; 0 if the starting intent has no work_id extra.
     */
    private int work_id;
    private WorkCtrl mWorkCtrl;

    @Override
    public BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // The controller shares the activity's Handler and is returned as this activity's
        // controller.
        mWorkCtrl = new WorkCtrl(mHandler);
        work_id = getIntent().getIntExtra("work_id", 0);
        return mWorkCtrl;
    }

    @Override
    public void bindViews() {
        setContentView(R.layout.activity_list);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText("最新点赞");
        mBackBtn = (Button) findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        // Pauses image loading on the shared ImageLoader during scroll and fling. A ListView holds
        // only one scroll listener, so this one is driven from the activity's own scroll
        // callbacks.
        mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        mListView.setDividerHeight(2);
        mListView.setOnScrollListener(this);
        mFooter = new CommentFooterView(this);
        // The footer is added before setAdapter, which older Android versions require. It stays
        // hidden until a load-more starts.
        mListView.addFooterView(mFooter);
        mFooter.setVisibility(View.GONE);
        mPullDownScorllView = (PullDownScrollView) findViewById(R.id.pulldown);
        mPullDownScorllView.setRefreshListener(this);
        mElastic = new PullDownElasticImp(this);
        mPullDownScorllView.setPullDownElastic(mElastic);
        mAdapter = new WorkLikerAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnActionClickListener(new WorkLikerAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(int position) {
                LikerItem item = mAdapter.getItem(position);
                // Users who are already followed are skipped, so a second tap sends no request.
                if(!item.is_follow()){
                    follow(item);
                }
            }

            @Override
            public void onUserClick(int position) {
                LikerItem item = mAdapter.getItem(position);
                Intent intent = new Intent(WorkLikerActivity.this, UserInfoActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                intent.putExtra("isCurUser",false);
                startActivity(intent);
            }
        });
        // The first load starts at offset 0.
        loadMoreData(0);


    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;

        }
    }

    private void loadMoreData(final int offset) {
        // A call made while a request is pending is dropped, so the same page is not asked twice.
        if (isBusy)
            return;
        isBusy = true;
    	mWorkCtrl.likedUser(work_id, offset, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                // Whatever the outcome, the busy flag is reset, the footer is hidden and the
                // pull-down refresh is ended, so a failed request still lets the next scroll or
                // pull retry.
                isBusy = false;
                mFooter.endLoading();
                mFooter.setVisibility(View.GONE);
                mPullDownScorllView.finishRefresh("");
                if (msg.isSuccess()) {
                    LikerObject obj = (LikerObject) msg.obj;
                    // An empty or null page leaves the current list as it is.
                    if (obj.list != null && obj.list.size() > 0) {
                        // Example: with 20 items shown, reaching the bottom requests offset 20 and
                        // that page is appended; offset 0 replaces the whole list instead.
                        if (offset > 0) {
                            mAdapter.getList().addAll(obj.list);
                        } else {
                            mAdapter.setList(obj.list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }


                } else {
                    // On failure the list keeps its current items and the returned message is
                    // shown.
                    showTips(msg.message);
                }
            }
        });
    }

    private void follow(final LikerItem item) {


        if (!item.is_follow()) {
            // The dialog is closed in the callback on both success and failure.
            showProgressDialog();
            new UserCtrl(mHandler).userFollow(item.getUser_id(), new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    closeProgressDialog();
                    // On success the item is marked as followed in place, so later taps on its
                    // action send no request.
                    if (msg.isSuccess()) {
                        mAdapter.notifyDataSetChanged();
                        item.setIs_follow(true);

                    } else {
                        showTips(msg.message);
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the footer row even while it is GONE, so this holds when the
            // footer position is the last one visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑动到底部了
                mFooter.setVisibility(View.VISIBLE);
                mFooter.showLoading();
                // The next offset is the adapter's current size. If a load is already pending,
                // loadMoreData returns early and the footer stays visible until that request's
                // callback hides it.
                loadMoreData(mAdapter.getList().size());
            } else {
                mFooter.setVisibility(View.GONE);
            }
        }
        if (mPauseOnScrollListener != null) {
            mPauseOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mPauseOnScrollListener != null) {
            mPauseOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // A refresh reloads from offset 0. If a page load is still pending, the call is ignored
        // and that pending callback ends the refresh instead.
        loadMoreData(0);
    }
}

/*
 * Shows a scrolling list of popular tags fetched from the server in pages, and opens a work's
 * details page when one of its works is tapped. The list, the pull-down refresh view and the
 * scroll listener all funnel into loadMoreData, which asks the TagCtrl for the page starting at a
 * given offset. An offset of 0 replaces the adapter's list and any larger offset appends to it.
 * The shared isBusy flag keeps only one request in flight and is cleared when the reply arrives.
 * The first page is requested as soon as the views are bound.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.adapter.HotTagAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.TagCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.TagItem;
import cn.zalnotix.shiji.models.TagObject;
import cn.zalnotix.shiji.widgets.CommentFooterView;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownElasticImp;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * <p/>
 * 热门标签
 */
public class HotTagsActivity extends BaseActivity implements View.OnClickListener, PullDownScrollView.RefreshListener, AbsListView.OnScrollListener {

    private Button mBackBtn;
    /**
     * Image loading is paused while scrolling and flinging, but it can only get events through
     * this activity's forwarding, because the ListView takes a single scroll listener and that
     * listener is the activity.
     */
    private PauseOnScrollListener mPauseOnScrollListener;
    private Handler mHandler;
    private TagCtrl mTagCtrl;
    private PullDownElasticImp mElastic;
    private CommentFooterView mFooter;
    protected HotTagAdapter mAdapter;
    private boolean isFans = true;
    private boolean isBusy = false;
    private ListView mListView;
    private TextView mTitleView;
    private PullDownScrollView mPullDownScorllView;
    private int user_id;

    @Override
    public BaseCtrl onActivityCreate(Bundle bundle) {
        // A Handler built here binds to the thread running onActivityCreate, and the TagCtrl gets
        // it to deliver its replies.
        mHandler = new Handler();
        mTagCtrl = new TagCtrl(mHandler);
        return mTagCtrl;
    }

    @Override
    public void bindViews() {
        setContentView(R.layout.activity_list);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText("热门标签");
        mBackBtn = (Button) findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(this);
        // Each scroll event is passed on to this listener from onScrollStateChanged and onScroll
        // below.
        mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        mFooter = new CommentFooterView(this);
        // The footer must be added before setAdapter on older platform versions, so this order is
        // kept; it stays hidden until the list is scrolled to the bottom.
        mListView.addFooterView(mFooter);
        mFooter.setVisibility(View.GONE);
        mPullDownScorllView = (PullDownScrollView) findViewById(R.id.pulldown);
        mPullDownScorllView.setRefreshListener(this);
        mElastic = new PullDownElasticImp(this);
        mPullDownScorllView.setPullDownElastic(mElastic);
        mAdapter = new HotTagAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnActionClickListener(new HotTagAdapter.OnActionClickListener() {
            @Override
            public void onWorkClick(TagItem.Work work) {
                Intent intent = new Intent(HotTagsActivity.this, NewWorkDetailsActivity.class);
                intent.putExtra("work_id", work.getWork_id());
                startActivity(intent);
            }
        });
        // The first page is requested here, so the adapter and footer it touches must already
        // exist.
        loadMoreData(0);
    }

    //登陆结果回调
    private static final int LOGIN_RESULT = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that comes back cancelled closes this screen too, for example when the login
        // screen opened by loadMoreData is left without logging in.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    private void loadMoreData(final int offset) {
        // A call made while a request is pending is dropped, so the same page is not asked twice.
        if (isBusy)
            return;
        isBusy = true;
        // With no stored user id the login screen is opened, and the tag request below is still
        // sent.
        if (TextUtils.isEmpty(BaseApplication.getInstance().readUserId())) {
            Intent intent = new Intent(this, LoginActivity.class);//跳去登陆页面去
            startActivityForResult(intent, LOGIN_RESULT);
            overridePendingTransition(R.anim.slide_in_top_buttom, R.anim.slide_out_top_buttom);
        }
        mTagCtrl.getHotTag(offset, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage message) {
                // The footer spinner and the refresh header end on every reply, success or failure.
                isBusy = false;
                mFooter.endLoading();
                mFooter.setVisibility(View.GONE);
                mPullDownScorllView.finishRefresh("");
                if (message.isSuccess()) {
                    TagObject mTagObject = (TagObject) message.obj;
                    // A null or empty page leaves the current list as it is.
                    if (mTagObject.list != null && mTagObject.list.size() > 0) {
                        // Scroll paging passes the current list size, so with 20 tags shown the
                        // next page starts at offset 20 and its tags are appended; refresh and the
                        // first load pass 0 and replace the list.
                        if (offset > 0) {
                            mAdapter.getList().addAll(mTagObject.list);
                        } else {
                            mAdapter.setList(mTagObject.list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showTips(message.message);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // scroll stoped
            // The count includes the footer row, so this holds once the footer itself is in view,
            // and the next page's offset is the number of tags already in the adapter.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) { // scroll to bottom
                mFooter.setVisibility(View.VISIBLE);
                mFooter.showLoading();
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mPauseOnScrollListener != null) {
            mPauseOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Pulling down always reloads from offset 0, but it is ignored like any other call while a
        // request is still pending.
        loadMoreData(0);
    }
}

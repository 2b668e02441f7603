/*
 * Shows a paged ranking of users for one tag, lets the viewer follow or unfollow each ranked user,
 * and opens a user's profile on tap. onActivityCreate builds the Handler and TagCtrl and reads
 * tag_id, and bindViews needs all three because it starts the first load. loadMoreData is the
 * single path for rank requests: offset 0 replaces the adapter's rows, and any other offset
 * appends to them. Pull-to-refresh asks for offset 0, and stopping the scroll on the last row asks
 * for the next page. The isBusy flag is shared by both paths, so only one rank request runs at a
 * time.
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
import cn.zalnotix.shiji.adapter.TagRankAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.TagCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.TagRankItem;
import cn.zalnotix.shiji.models.TagRankObject;
import cn.zalnotix.shiji.widgets.CommentFooterView;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownElasticImp;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 最佳贡献排行榜
 */
public class TagRankActivity extends BaseActivity implements View.OnClickListener,
                                                             PullDownScrollView.RefreshListener, AbsListView.OnScrollListener {

    private PullDownElasticImp mElastic;
    private PullDownScrollView mPullDownScorllView;
    private Handler mHandler;
    private ListView mListView;
    private TagCtrl mTagCtrl;
    /**
     * Read from the intent with a default of 0 when the extra is absent, and sent unchanged with
     * every rank request.
     */
    private int tag_id;

    private TagRankAdapter mAdapter;

    private CommentFooterView mFooter;
    /**
     * Set when a rank request starts and cleared only in its callback. A pull-down made while a
     * page load is pending is therefore dropped, though that pending result still ends the refresh
     * header.
     */
    private boolean isBusy = false;

    @Override
    public BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        mTagCtrl = new TagCtrl(mHandler);
        // Must be set before bindViews calls loadMoreData(0), since that first request uses it.
        tag_id = getIntent().getIntExtra("tag_id", 0);

        return mTagCtrl;
    }

    private TextView mTitleView;
    private Button mBackBtn;
    private PauseOnScrollListener mPauseOnScrollListener;

    @Override
    public void bindViews() {
        setContentView(R.layout.activity_list);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText("最佳贡献排行");
        mBackBtn = (Button) findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.listView);
        // Unit is pixels.
        mListView.setDividerHeight(2);
        mListView.setOnScrollListener(this);
        // The list has one scroll-listener slot, and this activity takes it. The image loader's
        // pause listener is kept here and fed from onScroll and onScrollStateChanged, so image
        // loads still pause while the list scrolls or flings.
        mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);

        mFooter = new CommentFooterView(this);
        // The footer is added before setAdapter so the list wraps the adapter with it. It stays
        // hidden until a bottom-of-list load starts.
        mListView.addFooterView(mFooter);
        mFooter.setVisibility(View.GONE);
        mPullDownScorllView = (PullDownScrollView) findViewById(R.id.pulldown);
        mPullDownScorllView.setRefreshListener(this);
        mElastic = new PullDownElasticImp(this);
        mPullDownScorllView.setPullDownElastic(mElastic);

        mAdapter = new TagRankAdapter(this);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnActionClickListener(new TagRankAdapter.OnActionClickListener() {

            @Override
            public void onActionClick(int position) {
                // 关注
                final TagRankItem item = mAdapter.getItem(position);
                // The row's TagRankItem is passed by reference, so follow changes the same object
                // the adapter draws.
                follow(item);

            }

            @Override
            public void onUserClick(int position) {
                // 进入个人中心, 社区页面
                TagRankItem item = mAdapter.getItem(position);
                Intent intent = new Intent(TagRankActivity.this, UserInfoActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                // The profile screen is opened as another user's page, not the viewer's own.
                intent.putExtra("isCurUser", false);
                startActivity(intent);
            }

        });

        // The first page is requested as soon as the views exist, starting from offset 0.
        loadMoreData(0);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;

        default:
            break;
        }

    }

    private void loadMoreData(final int offset) {
        // A call made while a request is pending is dropped, so the same page is not asked twice.
        if (isBusy)
            return;
        isBusy = true;
        mTagCtrl.tagRank(tag_id, offset, new MsgCallBack() {

            @Override
            public void onResult(HttpMessage msg) {
                // The footer and the refresh header end on every result, success or failure.
                isBusy = false;
                mFooter.endLoading();
                mFooter.setVisibility(View.GONE);
                mPullDownScorllView.finishRefresh("");
                if (msg.isSuccess()) {
                    TagRankObject obj = (TagRankObject) msg.obj;
                    // A null or empty page leaves the current rows unchanged.
                    if (obj.list != null && obj.list.size() > 0) {
                        // Offset 0 comes from the initial load or a refresh, so the rows are
                        // replaced instead of added to.
                        if (offset > 0) {
                            mAdapter.getList().addAll(obj.list);
                        } else {
                            mAdapter.setList(obj.list);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showTips(msg.message);
                }
            }

        });
    }

    private void follow(final TagRankItem item) {
        // The item's current flag picks which request is sent. A new UserCtrl is built for each
        // tap, sharing the activity's Handler. The flag is flipped and the list redrawn only on
        // success, so a failed call leaves the button as it was.
        if (item.is_follow()) {
            // 取消关注
            showProgressDialog();
            UserCtrl ctrl = new UserCtrl(mHandler);
            ctrl.userUnFollow(item.getUser_id(), new MsgCallBack() {

                @Override
                public void onResult(HttpMessage msg) {
                    closeProgressDialog();
                    if (msg.isSuccess()) {
                        item.setIs_follow(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showTips(msg.message);
                    }
                }

            });

        } else {// 关注
            showProgressDialog();
            UserCtrl ctrl = new UserCtrl(mHandler);
            ctrl.userFollow(item.getUser_id(), new MsgCallBack() {

                @Override
                public void onResult(HttpMessage msg) {
                    closeProgressDialog();
                    if (msg.isSuccess()) {
                        item.setIs_follow(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showTips(msg.message);
                    }
                }

            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the footer row. With 20 ranked rows the count is 21, so this fires
            // when position 20, the footer, is the last one visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {// IDLE &&
                // 滚动到最底
                mFooter.setVisibility(View.VISIBLE);
                mFooter.showLoading();
                // Offset is the number of rows already held, so with 20 rows loaded the next page
                // is requested from 20. A stop while that request is pending asks nothing more.
                loadMoreData(mAdapter.getList().size());
            } else {
                // Hides the footer when the scroll stops anywhere above the end.
                mFooter.setVisibility(View.GONE);
            }
        }
        // The pause listener is forwarded after the paging check, and for every scroll state, not
        // just idle.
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
        // Refresh shares the busy guard with paging, and its result replaces every row unless the
        // returned page is empty.
        loadMoreData(0);

    }

}

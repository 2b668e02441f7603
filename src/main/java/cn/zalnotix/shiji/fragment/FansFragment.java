/*
 * Lists works fetched by WorkCtrl.followList in a ListView, page by page using the current row
 * count as the offset. Pulling down reloads from offset 0, which builds a new adapter, and
 * reaching the end while idle shows a loading footer and asks for the next offset. isBusy admits
 * one request at a time, so calls made while a reply is pending are dropped, not queued. Scroll
 * events also go to an image-loader PauseOnScrollListener, so image loading pauses while the list
 * moves.
 */
package cn.zalnotix.shiji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.adapter.WorkAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.WorkCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.WorkObject;
import cn.zalnotix.shiji.widgets.CommentFooterView;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownElasticImp;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class FansFragment extends BaseFragment implements View.OnClickListener,
        PullDownScrollView.RefreshListener, AbsListView.OnScrollListener {

    private PullDownScrollView mPullDownScorllView;
    private ListView mListView;
    private CommentFooterView mFooter;
    private Handler mHandler;

    private WorkCtrl mDiscoverCtrl;
    private WorkAdapter mAdapter;

    /**
     * True from sending a request until its reply arrives; loadMoreData ignores calls meanwhile.
     */
    private boolean isBusy = false;

    private PauseOnScrollListener mPauseOnScrollListener;

    private PullDownElasticImp mElastic;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        // Main-looper handler given to the controller for its replies.
        mHandler = new Handler(getActivity().getMainLooper());
        mDiscoverCtrl = new WorkCtrl(mHandler);
        return mDiscoverCtrl;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void bindViews() {
        mPullDownScorllView = (PullDownScrollView) findViewById(R.id.pulldown);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(this);
        // Pauses image loading during both scroll and fling; it is not installed on the list, so
        // the scroll callbacks below forward events to it.
        mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);

        // The footer is added once and kept hidden except while an end-of-list load runs.
        mFooter = new CommentFooterView(getActivity());
        mListView.addFooterView(mFooter);
        mFooter.setVisibility(View.GONE);

        mPullDownScorllView.setRefreshListener(this);
        mElastic = new PullDownElasticImp(getActivity());
        mPullDownScorllView.setPullDownElastic(mElastic);
        // First page at bind time; the reply creates the adapter.
        loadMoreData(0);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
    }

    //获取更多数据
    private void loadMoreData(final int offset) {
        // The footer and refresh state are reset inside the reply, not here, so an ignored call
        // leaves them as they are.
        if (!isBusy) {
            isBusy = true;
            mDiscoverCtrl.followList(offset, new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    isBusy = false;
                    mFooter.endLoading();
                    mFooter.setVisibility(View.GONE);
                    // The refresh indicator is finished on every reply, even an empty page or an error.
                    mPullDownScorllView.finishRefresh("");
                    if (msg.isSuccess()) {
                        WorkObject obj = (WorkObject) msg.obj;
                        // An empty or missing list changes nothing, and the current rows stay.
                        if(obj.list != null && obj.list.size() > 0){
                            // A positive offset only comes from the scroll handler when mAdapter
                            // already exists, so appending here has an adapter to use.
                            if (offset > 0) {
                                mAdapter.getList().addAll(obj.list);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Offset 0 builds a fresh adapter and click listener each time,
                                // discarding earlier pages.
                                mAdapter = new WorkAdapter(getActivity());
                                mAdapter.setList(obj.list);
                                mAdapter.setOnActionClickListener(new WorkAdapter.OnActionClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        Intent intent = new Intent(getActivity(), NewWorkDetailsActivity.class);
                                        // The click position indexes the adapter's list to get the
                                        // work id passed to the details screen.
                                        intent.putExtra("work_id", mAdapter.getList().get(position).getWork_id());
                                        startActivity(intent);
                                    }
                                });
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    }else {
                        showToast(msg.message);
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the footer view, so with 10 works the count is 11 and the list
            // counts as at the end when position 10 shows.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                mFooter.setVisibility(View.VISIBLE);
                mFooter.showLoading();
                // The offset is the rows already loaded: 10 rows ask for offset 10, and no adapter
                // yet asks for 0.
                loadMoreData(mAdapter == null ? 0 : mAdapter.getList().size());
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
        // Pull-down refresh reloads from offset 0, replacing the adapter.
        loadMoreData(0);
    }
}

/*
 * Shows one tag's page: a header with the tag's image, description, follow button, contributor
 * count and ranking gallery, above a grid of works loaded in pages. The tag id comes from the
 * launching intent, and bindViews starts three independent TagCtrl requests whose callbacks fill
 * the header, the gallery and the grid. Reaching the last grid cell requests the next page, using
 * the number of works already held as the offset, and pull-down refresh reloads from offset zero.
 * The isBusy and hasMore flags are shared by the scroll, refresh and load paths. Follow and
 * unfollow change mTagDetails and the button background only after the server reports success.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.adapter.TagRankGalleryAdapter;
import cn.zalnotix.shiji.adapter.TagWorkGridAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.TagCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.TagDetails;
import cn.zalnotix.shiji.models.TagRankObject;
import cn.zalnotix.shiji.models.TagWorkItem;
import cn.zalnotix.shiji.models.TagWorkObject;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.widgets.CommentFooterView;
import cn.zalnotix.shiji.widgets.HeaderGridView;
import cn.zalnotix.shiji.widgets.gallery.LeftGallery;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownElasticImp;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * The activity is its own click, refresh and grid scroll listener, because the grid has a single
 * scroll listener slot and this class forwards scroll events to the image loader's pause listener
 * itself.
 */
public class TagDetailsActivity extends BaseActivity implements View.OnClickListener, PullDownScrollView.RefreshListener, AbsListView.OnScrollListener {
    private Button mBackBtn;
    private Button mFollowText;
    private TextView mTitleView;
    private ImageView mShareView;
    private ImageView mImageView;
    private TextView mContentText, mFollowNumText;
    private HeaderGridView mGridView;
    private TagDetails mTagDetails;
    /**
     * Set when a page request starts and cleared in its callback; while it is set, getWorkList
     * ignores calls, so scroll paging and refresh never have two page requests pending at once.
     */
    private boolean isBusy = false;
    /**
     * Cleared when a page comes back null or empty; only onRefresh sets it again, so scroll paging
     * stays stopped until the next pull-down.
     */
    private boolean hasMore = true;
    /**
     * Read from the "tag_id" extra, 0 when absent, and passed unchanged to every request and to
     * TagRankActivity.
     */
    private int tag_id;
    private View mDetailView;
    private TagCtrl mTagCtrl;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;
    private PauseOnScrollListener mPauseOnScrollListener;
    private CommentFooterView mFooter;
    private TagWorkGridAdapter mAdapter;
    private LeftGallery mRankGallery;
    private TagRankGalleryAdapter mTagRankGalleryAdapter;
    private Handler mHandler;
    private PullDownScrollView mPullDownScorllView;
    private PullDownElasticImp mElastic;
    /**
     * Request code for LoginActivity; onActivityResult reloads the details only for this code.
     */
    private static final int LOGIN_RESULT = 200;

    @Override
    public BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        mTagCtrl = new TagCtrl(mHandler);
        // A missing extra gives tag id 0, which is still sent to the server as is.
        tag_id = getIntent().getIntExtra("tag_id", 0);
        return mTagCtrl;
    }

    @Override
    public void bindViews() {
        setContentView(R.layout.activity_grid);
        mShareView = (ImageView) findViewById(R.id.top_right);
        // The share icon is hidden, but its click listener is still attached below.
        mShareView.setVisibility(View.GONE);
        mTitleView = (TextView) findViewById(R.id.title);
        mBackBtn = (Button) findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        // The tag header is inflated without a parent so it can be attached to the grid as a
        // header view further down.
        mDetailView = getLayoutInflater().inflate(R.layout.layout_tag_details, null);
        mImageView = (ImageView) mDetailView.findViewById(R.id.layout_tag_details_image);
        mContentText = (TextView) mDetailView.findViewById(R.id.layout_tag_details_content);
        mFollowNumText = (TextView) mDetailView.findViewById(R.id.layout_tag_details_liked_num);
        mFollowText = (Button) mDetailView.findViewById(R.id.layout_tag_details_follow);
        mFollowText.setOnClickListener(this);
        mRankGallery = (LeftGallery) mDetailView.findViewById(R.id.layout_tag_details_liked);
        mTagRankGalleryAdapter = new TagRankGalleryAdapter(this);
        mRankGallery.setAdapter(mTagRankGalleryAdapter);
        mGridView = (HeaderGridView) findViewById(R.id.gridView);
        mFooter = (CommentFooterView) findViewById(R.id.footerView);
        // The footer stays hidden until a scroll stops at the last cell.
        mFooter.setVisibility(View.GONE);
        mPullDownScorllView = (PullDownScrollView) findViewById(R.id.pulldown);
        mPullDownScorllView.setRefreshListener(this);
        mElastic = new PullDownElasticImp(this);
        mPullDownScorllView.setPullDownElastic(mElastic);
        // Both flags are true, so image loading pauses during touch scrolling and during flings;
        // this listener receives events only through onScroll and onScrollStateChanged below.
        mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        mAdapter = new TagWorkGridAdapter(this);
        mGridView.addHeaderView(mDetailView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the grid rather than mAdapter, and only its work
                // id is passed to the details screen.
                TagWorkItem item = (TagWorkItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(TagDetailsActivity.this, NewWorkDetailsActivity.class);
                intent.putExtra("work_id", item.getWork_id());
                startActivity(intent);

            }
        });

        // Every gallery item opens the full ranking for the tag; the tapped position is not used.
        mRankGallery.setOnItemClickListener(new cn.zalnotix.shiji.widgets.gallery.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(cn.zalnotix.shiji.widgets.gallery.AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TagDetailsActivity.this, TagRankActivity.class);
                intent.putExtra("tag_id", tag_id);
                startActivity(intent);
            }
        });

        // Tapping the contribution count also opens the ranking, through the shared onClick.
        mFollowNumText.setOnClickListener(this);

        // Login opens on top of this screen, but the three requests below still start right away.
        // They do not wait for the login result; the details load again after a sign-in.
        if (TextUtils.isEmpty(BaseApplication.getInstance().readUserId())) {
            Intent in = new Intent(this, LoginActivity.class);
            startActivityForResult(in, LOGIN_RESULT);
            overridePendingTransition(R.anim.slide_in_top_buttom, R.anim.slide_out_top_buttom);
        }

        // These three requests run independently, and each callback updates only its own part of
        // the screen.
        getDetails(tag_id);
        getTagRank(tag_id);
        getWorkList(0);
    }

    /**
     * The parameter shadows the field of the same name and is always passed that field; only the
     * first page, offset 0, of the ranking is requested.
     */
    private void getTagRank(int tag_id) {
        mTagCtrl.tagRank(tag_id, 0, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    TagRankObject obj = (TagRankObject) msg.obj;
                    // A null or empty ranking leaves the gallery's current entries in place
                    // instead of clearing them.
                    if (obj.list != null && obj.list.size() > 0) {
                        mTagRankGalleryAdapter.setList(obj.list);
                        mTagRankGalleryAdapter.notifyDataSetChanged();
                    }
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    /**
     * Offset 0 replaces the grid's list, and a positive offset appends to it; for example, with 40
     * works loaded, the next scroll requests offset 40.
     */
    private void getWorkList(final int offset) {
        if (!isBusy) {
            isBusy = true;
            mTagCtrl.tagStar(tag_id, offset, new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    // Busy state, footer and refresh header are reset before the success check,
                    // so a failed request still lets the next scroll or refresh try again.
                    isBusy = false;
                    mFooter.endLoading();
                    mFooter.setVisibility(View.INVISIBLE);
                    mPullDownScorllView.finishRefresh("");
                    Log.d(">>", "offset=" + offset);
                    if (msg.isSuccess()) {
                        TagWorkObject obj = (TagWorkObject) msg.obj;
                        Log.e(">>", "obj.list=" + (obj.list == null ? 0 : obj.list.size()));
                        if (obj.list != null && obj.list.size() > 0) {
                            // New works are added in place to the list the adapter returns, so
                            // notifyDataSetChanged must follow for the grid to redraw.
                            if (offset > 0) {
                                mAdapter.getList().addAll(obj.list);
                            } else {
                                mAdapter.setList(obj.list);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page at any offset, including a refresh at 0, stops paging
                            // and keeps the works already shown, because setList is not called.
                            hasMore = false;
                        }
                    } else {
                        showTips(msg.message);
                    }
                }
            });
        }
    }

    /**
     * The progress dialog is hidden for both outcomes; on success mTagDetails is stored, and
     * onClick needs it before follow taps do anything.
     */
    private void getDetails(int tag_id) {
        showPreDialog("加载中");
        mTagCtrl.tagDetails(tag_id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    mTagDetails = (TagDetails) msg.obj;
                    updateViews(mTagDetails);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    /**
     * Reached only from onClick after mTagDetails has loaded, so setIs_follow always has an object
     * to update.
     */
    private void unFollow(int tag_id) {
        showPreDialog("");
        mTagCtrl.tagUnFollow(tag_id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    mTagDetails.setIs_follow(false);
                    mFollowText.setBackgroundResource(R.drawable.mine_tofollow);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    /**
     * Mirrors unFollow: the flag and the button background change only after a successful
     * response.
     */
    private void follow(int tag_id) {
        showPreDialog("");
        mTagCtrl.tagFollow(tag_id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    mTagDetails.setIs_follow(true);
                    mFollowText.setBackgroundResource(R.drawable.mine_followed);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    /**
     * A null item changes nothing; the only caller passes mTagDetails itself, so reading the
     * follow flag from the field matches the item.
     */
    private void updateViews(TagDetails item) {
        if (item != null) {
            mTitleView.setText(item.getContent());
            Netroid.displayImage(item.getImage(), mImageView);
            mContentText.setText(item.getDesc());
            String strContent=mContentText.getText().toString();
            // An empty or missing description takes the text view out of the layout instead of
            // leaving a blank gap.
            if(TextUtils.isEmpty(strContent)){
                mContentText.setVisibility(View.GONE);
            }
            if (mTagDetails.is_follow()) {
                mFollowText.setBackgroundResource(R.drawable.mine_followed);
            } else {
                mFollowText.setBackgroundResource(R.drawable.mine_tofollow);
            }
            // Concatenating with an empty string turns the count into text before it is shown.
            mFollowNumText.setText(item.getContribution_count()+"");

        }
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to NBSEventTrace before the switch handles it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.top_right:
                // With details loaded, a share tap ends here and does nothing.
                if (mTagDetails != null) {
                    break;
                }
                // without loaded details, falls through to the rank list
            case R.id.layout_tag_details_liked_num:
                Intent intent = new Intent(this, TagRankActivity.class);
                intent.putExtra("tag_id", tag_id);
                startActivity(intent);
                break;
            case R.id.layout_tag_details_follow:
                // Follow taps are ignored until the details arrive, since the current follow state
                // decides which request to send.
                if (mTagDetails == null) {
                    break;
                }
                if (mTagDetails.is_follow()) {
                    unFollow(tag_id);
                } else {
                    follow(tag_id);
                }
                break;

        }
    }

    private void shareContent() {

    }


    /**
     * Login is the only activity started for a result here. Cancelling it closes this screen, so
     * the tag page is never left open without a signed-in user; signing in reloads the details.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else if (requestCode == LOGIN_RESULT) {
            // Only the details reload; the gallery and grid keep what the earlier requests
            // returned.
            getDetails(tag_id);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only when scrolling stops; when the last visible position is the final
        // index, the next page is requested with the current work count as its offset, so 20
        // loaded works give offset 20.
        if (scrollState == SCROLL_STATE_IDLE) {
            Log.e(">>", view.getLastVisiblePosition() + "==" + view.getCount());
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // With no more pages, the method returns before the footer is shown.
                if (!hasMore)
                    return;
                mFooter.setVisibility(View.VISIBLE);
                mFooter.showLoading();
                // If a page request is already pending, getWorkList ignores this call, and the
                // loading footer stays visible until the pending callback hides it.
                getWorkList(mAdapter.getList().size());
            } else {
                mFooter.setVisibility(View.GONE);
            }
        }
        // Scroll state is forwarded so that image loading pauses and resumes along with scrolling.
        if (mPauseOnScrollListener != null) {
            mPauseOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mPauseOnScrollListener != null) {
            mPauseOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // hasMore is reset before reloading from offset 0; if a page load is already running the
        // call is ignored, and that load's callback still closes the refresh header.
        hasMore = true;
        getWorkList(0);
    }
}

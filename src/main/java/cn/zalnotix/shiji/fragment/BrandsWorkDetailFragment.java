/*
 * Shows a grid of products for one tag on the brand page, paging forward by offsets of ten as the
 * user scrolls. Loading takes two chained requests: the activity's tagWork value fetches an
 * official tag, whose tag_id then fetches the first page of products. The first load happens once
 * the tab is visible and its views exist, whether visibility comes before or after bindViews, and
 * later visibility reloads only while the list is still empty. The scroll listener asks for the
 * next page near the end of the grid until an empty page marks the bottom.
 */
package cn.zalnotix.shiji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.adapter.BrandsWorkAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.OfficialTagsItem;
import cn.zalnotix.shiji.models.TagProduceItem;
import cn.zalnotix.shiji.models.TagProduceObject;

import java.util.ArrayList;

public class BrandsWorkDetailFragment extends BaseFragment {
    private View mView;
    private Handler mHandler;
    private RecyclerView mRecyclerView;
    /**
     * Updated on every scroll from the grid's last completely visible position and read when
     * scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Set when a later page comes back empty; blocks further loadMore calls until initData clears
     * it.
     */
    private boolean isBottom;
    private ArrayList<TagProduceItem> mLists;
    private TextView tvDefautNull;
    /**
     * Offset of the last requested page: 0 for the first, then 10, 20 and so on.
     */
    private int nOffset = 0;
    /**
     * The tag whose products are listed, set by the first request in initData and reused by
     * loadMore.
     */
    private int tagId = 0;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        mHandler = new Handler(getActivity().getMainLooper());
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime; on a later call it is detached
        // from its old parent, since a view may only have one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.brands_work_detail, null);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before bindViews has run mRecyclerView is null, so an early visibility change is left to
        // bindViews; after that it reloads only if nothing was loaded yet.
        if (getUserVisibleHint() && mRecyclerView != null) {
            if (mLists == null || mLists.size() == 0) {
                initData();
            }
        }
    }

    @Override
    public void bindViews() {
        initView();
        // A tab chosen before its page was added is shown as soon as its views are there.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_work_list);
        // Two columns; the scroll listener casts the layout manager to GridLayoutManager, so this
        // must stay a grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The view is kept when the page comes back, so its previous listener goes first.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Example: with 20 items loaded, coming to rest with item 17 or later fully
                // visible triggers loadMore; visibleItemCount > 0 keeps an empty grid from paging.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 3 && !isBottom) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
        tvDefautNull = (TextView)findViewById(R.id.tv_default_null);
    }

    private void initData() {
        // Paging restarts at offset 0 and the bottom flag is cleared before the two requests run.
        showProgressDialog("正在加载中");
        nOffset = 0;
        isBottom = false;
        HttpRequest.getInstance().officialTagsList(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    if (msg.obj != null) {
                        OfficialTagsItem item = (OfficialTagsItem) msg.obj;
                        // The product request needs this tag id, so it is only started from inside
                        // this callback.
                        tagId = item.getTag_id();
                        HttpRequest.getInstance().tagProduceList(new MsgCallBack() {
                            @Override
                            public void onResult(HttpMessage msg) {
                                if (msg.isSuccess()) {
                                    // Every outcome of both callbacks hides the progress dialog
                                    // shown at the start of initData.
                                    hideProgressDialog();
                                    TagProduceObject item = (TagProduceObject) msg.obj;
                                    if (item != null) {
                                        mLists = item.list;
                                        if (mLists != null && mLists.size() > 0) {
                                            isBottom = false;
                                            // A new adapter replaces the old one, so a reload
                                            // shows only the first page.
                                            mRecyclerView.setAdapter(new BrandsWorkAdapter(mLists, getActivity()));
                                            tvDefautNull.setVisibility(View.GONE);
                                        }else if(nOffset == 0){
                                            tvDefautNull.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    hideProgressDialog();
                                }
                            }
                        }, tagId,mHandler, nOffset);
                    }else{
                        hideProgressDialog();
                    }
                }else{
                    hideProgressDialog();
                }
            }
        }, ((SingleBrandOrderActivity) getActivity()).tagWork, mHandler);

    }

    private void setSuccessVIew(boolean bSuccess) {
        if (bSuccess) {
            findViewById(R.id.work_none).setVisibility(View.GONE);
        } else {
            mRecyclerView.setAdapter(null);
            findViewById(R.id.work_none).setVisibility(View.VISIBLE);
        }
    }

    private void loadMore() {
        // The offset moves forward before the request so the callback and its rollback both refer
        // to this page; 0 becomes 10, then 20.
        nOffset+=10;
        HttpRequest.getInstance().tagProduceList(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    TagProduceObject item = (TagProduceObject) msg.obj;
                    // An empty page marks the end; a non-empty one is appended to mLists in place
                    // and the current adapter is told to redraw.
                    if (item != null && item.list.size() > 0) {
                        mLists.addAll(item.list);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        isBottom = true;
                    }
                } else {
                    // A failed page is asked for again on the next scroll to the end.
                    nOffset -= 10;
                }
            }
        },tagId,mHandler,nOffset);
    }
}

/*
 * Shows either a user's tags or, when a "tag_id" extra above zero is given, that user's works
 * under one tag. In tag mode, loadTags fills a paged ListView; isBusy allows one request at a
 * time, and the scroll listener asks for the next page at the current row count. Tapping a tag
 * restarts this same activity with the tag's id and name added, which switches it into works mode.
 * Works mode hides the list, shows a two-column grid and loads one page of works through WorkCtrl.
 * Work taps inside a tag row come back through onWorkClick and open the work details.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.adapter.HotTagAdapter;
import cn.zalnotix.shiji.adapter.MineWorkGridAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.controller.WorkCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.TagItem;
import cn.zalnotix.shiji.models.TagObject;
import cn.zalnotix.shiji.models.WorkObject;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 用户标签: the user's tags; with a tag_id, the user's works under that tag.
 */
public class UserTagActivity extends BaseActivity implements HotTagAdapter.OnActionClickListener {

    /**
     * Shared by UserCtrl and by the WorkCtrl created in works mode, so both deliver callbacks on
     * the main looper.
     */
    private Handler mHandler;
    private UserCtrl mUserCtrl;
    private int user_id;
    /**
     * Zero when the extra is absent, which selects tag mode; any positive value selects works
     * mode.
     */
    private int tag_id;
    private String user_name;
    /**
     * Created only in tag mode and stays null in works mode, where nothing calls loadTags.
     */
    private HotTagAdapter mAdapter;
    private boolean isBusy;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        user_id = getIntent().getIntExtra("user_id", 0);
        user_name = getIntent().getStringExtra("user_name");
        tag_id = getIntent().getIntExtra("tag_id", 0);
        mHandler = new Handler(getMainLooper());
        mUserCtrl = new UserCtrl(mHandler);
        return mUserCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_user_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (tag_id > 0) {
            title.setText("#" + getIntent().getStringExtra("tag_name"));
            findViewById(R.id.user_list).setVisibility(View.GONE);
            final RecyclerView grid = (RecyclerView) findViewById(R.id.work_grid);
            grid.setVisibility(View.VISIBLE);
            grid.setLayoutManager(new GridLayoutManager(this, 2));
            // Only offset 0 is requested, and the grid gets no scroll listener, so works mode
            // shows a single page.
            new WorkCtrl(mHandler).userTagWorks(user_id, tag_id, 0, new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    if (msg.isSuccess()) {
                        // The result is read from msg.obj as a WorkObject, and its list goes to
                        // the grid adapter as is.
                        grid.setAdapter(new MineWorkGridAdapter(mContext, ((WorkObject) msg.obj).list));
                    } else {
                        showTips(msg.message);
                    }
                }
            });
            // Returns before any of the tag-list wiring below, so works mode never touches
            // mAdapter.
            return;
        }
        title.setText(user_name == null ? "标签" : user_name + "的标签");
        ListView listView = (ListView) findViewById(R.id.user_list);
        mAdapter = new HotTagAdapter(this);
        mAdapter.setOnActionClickListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagItem tag = mAdapter.getItem(position);
                // Passes user_id and user_name forward so the new screen asks for the same user's
                // works; its title is built from tag_name.
                Intent intent = new Intent(UserTagActivity.this, UserTagActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("user_name", user_name);
                intent.putExtra("tag_id", tag.getTag_id());
                intent.putExtra("tag_name", tag.getContent());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same bottom-of-list check as the fans list: an idle scroll with the last row
                // visible requests the page that starts at the current row count.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadTags(mAdapter.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadTags(0);
    }

    private void loadTags(final int offset) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        mUserCtrl.userTag(user_id, offset, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                // Cleared before the result is checked, so a failed page does not block later
                // scroll loads.
                isBusy = false;
                if (msg.isSuccess()) {
                    TagObject obj = (TagObject) msg.obj;
                    // Offset 0 replaces the tags; later pages are appended to the adapter's own
                    // list before it is notified.
                    if (offset == 0) {
                        mAdapter.setList(obj.list);
                    } else {
                        mAdapter.getList().addAll(obj.list);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    @Override
    public void onWorkClick(TagItem.Work work) {
        Intent intent = new Intent(this, NewWorkDetailsActivity.class);
        intent.putExtra("work_id", work.getWork_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

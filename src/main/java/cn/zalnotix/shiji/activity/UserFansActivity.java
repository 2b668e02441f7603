/*
 * Shows one user's fans or followings in a paged list and lets the viewer follow or unfollow each
 * entry in place. The "isFans" extra picks both the title and which UserCtrl request loadData
 * sends, and "user_id" names whose list it is. loadData(0) fills the list when the views are
 * bound. The scroll listener asks for the next page at an offset equal to the rows already shown,
 * and isBusy keeps only one page request open at a time. Follow toggles and row taps come back
 * from WorkLikerAdapter through onActionClick and onUserClick.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.WorkLikerAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.LikerItem;
import cn.zalnotix.shiji.models.LikerObject;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 粉丝 / 关注列表
 */
public class UserFansActivity extends BaseActivity implements WorkLikerAdapter.OnActionClickListener {

    private UserCtrl mUserCtrl;
    /**
     * True for the fans list and false for the followings list; it is read once from the intent
     * and then used by both the title and loadData.
     */
    private boolean isFans;
    private int user_id;
    private ListView mListView;
    private WorkLikerAdapter mAdapter;
    /**
     * Set while a page request is in flight, so repeated idle-scroll events at the bottom start
     * only one request; the callback clears it first, whether the request succeeded or not.
     */
    private boolean isBusy;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        isFans = getIntent().getBooleanExtra("isFans", false);
        user_id = getIntent().getIntExtra("user_id", 0);
        // The Handler is bound to the main looper and handed to UserCtrl, so its callbacks can
        // touch the adapter and views.
        mUserCtrl = new UserCtrl(new Handler(getMainLooper()));
        return mUserCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_user_list);
        String name = getIntent().getStringExtra("user_name");
        String title = isFans ? "粉丝" : "关注";
        ((TextView) findViewById(R.id.tv_title)).setText(name == null ? title : name + "的" + title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.user_list);
        mAdapter = new WorkLikerAdapter(this);
        mAdapter.setOnActionClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onUserClick(position);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible. For example, with 20 rows
                // loaded the last visible index 19 equals 20 - 1, so loadData(20) requests the
                // next page to append.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadData(mAdapter.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadData(0);
    }

    private void loadData(final int offset) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        MsgCallBack callBack = new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                isBusy = false;
                if (msg.isSuccess()) {
                    // The response body is parsed here from msg.data with Gson, not taken from
                    // msg.obj.
                    LikerObject obj = new Gson().fromJson(msg.data, LikerObject.class);
                    // Offset 0 replaces the adapter's list, and any later offset appends to it, so
                    // rows keep the order the server sent.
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
        };
        if (isFans) {
            mUserCtrl.userFans(user_id, offset, callBack);
        } else {
            mUserCtrl.userFollowing(user_id, offset, callBack);
        }
    }

    @Override
    public void onActionClick(int position) {
        final LikerItem item = mAdapter.getItem(position);
        MsgCallBack callBack = new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                closeProgressDialog();
                if (msg.isSuccess()) {
                    // The row's follow flag flips only after the server confirms; on failure it
                    // keeps its old value and only a tip is shown.
                    item.setIs_follow(!item.is_follow());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showTips(msg.message);
                }
            }
        };
        // The dialog opens before the request and is closed in the callback on both outcomes.
        showProgressDialog();
        // The current flag decides the request: a followed user is unfollowed, and anyone else is
        // followed.
        if (item.is_follow()) {
            mUserCtrl.userUnFollow(item.getUser_id(), callBack);
        } else {
            mUserCtrl.userFollow(item.getUser_id(), callBack);
        }
    }

    @Override
    public void onUserClick(int position) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("user_id", mAdapter.getItem(position).getUser_id());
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

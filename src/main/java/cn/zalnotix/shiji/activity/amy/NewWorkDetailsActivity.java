/*
 * Shows one work with its comments below it. It handles commenting, liking, reporting, opening the
 * likers list and, when a "goodsId" extra is present, opening the linked goods. The work's fields
 * sit in a ListView header and the comments in a SimpleAdapter over mComments, and a
 * CommentFooterView at the end loads the next page when tapped. getDetails and loadComments(0) run
 * as soon as the views are bound. A new comment refreshes both, while a like only redraws the
 * header from the returned work.
 */
package cn.zalnotix.shiji.activity.amy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.BaseActivity;
import cn.zalnotix.shiji.activity.WorkLikerActivity;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.WorkCtrl;
import cn.zalnotix.shiji.models.CommentItem;
import cn.zalnotix.shiji.models.CommentObject;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.utils.DateTimeFormat;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.CommentFooterView;

/**
 * 作品详情: the work, its comments (paged), comment, like, report.
 */
public class NewWorkDetailsActivity extends BaseActivity {

    /**
     * Offered in the report dialog; the selected string itself is sent as the report reason.
     */
    private static final String[] REASONS = {"色情低俗", "广告骚扰", "侵犯版权", "其他"};

    private Handler mHandler;
    private WorkCtrl mWorkCtrl;
    private int work_id;
    private String goodsId;
    private WorkItem mWork;
    private ListView mListView;
    private CommentFooterView mFooter;
    private SimpleAdapter mAdapter;
    /**
     * Rows backing mAdapter, each a map with "name" and "content" keys. loadComments changes the
     * list in place, and its size is the offset of the next page.
     */
    private ArrayList<HashMap<String, String>> mComments = new ArrayList<HashMap<String, String>>();
    private ImageView mImageView;
    private TextView mNameText, mContentText, mLikeNumText, mCommentNumText;
    private EditText mCommentEdit;
    private Button mLikeBtn;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        // A Handler built with no argument uses the looper of the thread running onActivityCreate;
        // it is passed to WorkCtrl for its callbacks.
        mHandler = new Handler();
        mWorkCtrl = new WorkCtrl(mHandler);
        work_id = getIntent().getIntExtra("work_id", 0);
        goodsId = getIntent().getStringExtra("goodsId");
        return mWorkCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_work_details);
        ((TextView) findViewById(R.id.title)).setText("作品详情");
        findViewById(R.id.back).setOnClickListener(this);
        View header = getLayoutInflater().inflate(R.layout.layout_work_details, null);
        mNameText = (TextView) header.findViewById(R.id.layout_work_details_name);
        mImageView = (ImageView) header.findViewById(R.id.layout_work_details_image);
        mContentText = (TextView) header.findViewById(R.id.layout_work_details_content);
        mLikeNumText = (TextView) header.findViewById(R.id.layout_work_details_like_num);
        mCommentNumText = (TextView) header.findViewById(R.id.layout_work_details_comment_num);
        mLikeNumText.setOnClickListener(this);
        mLikeBtn = (Button) header.findViewById(R.id.layout_work_details_like);
        mLikeBtn.setOnClickListener(this);
        header.findViewById(R.id.layout_work_details_report).setOnClickListener(this);
        // The goods entry stays hidden and gets no click listener unless a non-empty goodsId came
        // in, so the goods case in onClick can fire only when goodsId is set.
        if (!TextUtils.isEmpty(goodsId)) {
            View goods = header.findViewById(R.id.layout_work_details_goods);
            goods.setVisibility(View.VISIBLE);
            goods.setOnClickListener(this);
        }
        mCommentEdit = (EditText) findViewById(R.id.work_details_comment_edit);
        ((Button) findViewById(R.id.work_details_comment_send)).setOnClickListener(this);
        mFooter = new CommentFooterView(this);
        mFooter.setOnClickListener(this);
        // The footer starts in its no-more state; the size of the first comment page switches it.
        mFooter.endMore();
        mListView = (ListView) findViewById(R.id.listView);
        // The header and footer are added before setAdapter, which older ListView versions
        // require. Both are passed as not selectable, so taps on them do not reach item clicks.
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(mFooter, null, false);
        // Maps each row's "name" to text1 and its "content" to text2 of the built-in two-line item
        // layout.
        mAdapter = new SimpleAdapter(this, mComments, android.R.layout.simple_list_item_2,
                new String[]{"name", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);
        getDetails();
        loadComments(0);
    }

    private void getDetails() {
        mWorkCtrl.details(work_id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    updateViews((WorkItem) msg.obj);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    private void updateViews(WorkItem work) {
        mWork = work;
        // A work without a user shows an empty name instead of failing.
        mNameText.setText(work.getUser() == null ? "" : work.getUser().getName());
        mContentText.setText(work.getContent());
        mLikeNumText.setText(work.getLike_count() + "人赞过");
        mCommentNumText.setText("评论 " + work.getComment_count());
        mLikeBtn.setText(work.is_like() ? "已赞" : "赞");
        // Only the first image is shown, and its URL passes through Util.transfer first; with no
        // images the ImageView keeps whatever it already showed.
        if (work.getImages() != null && work.getImages().size() > 0) {
            Netroid.displayImage(Util.transfer(work.getImages().get(0).getUrl()), mImageView);
        }
    }

    /**
     * Offset 0 replaces the comments; a later page is appended. The footer stays while a full
     * page came back.
     */
    private void loadComments(final int offset) {
        mWorkCtrl.commnetList(work_id, offset, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                // The footer leaves its loading state on both success and failure.
                mFooter.endLoading();
                if (msg.isSuccess()) {
                    CommentObject obj = (CommentObject) msg.obj;
                    if (offset == 0) {
                        mComments.clear();
                    }
                    // A null list counts as an empty page, which ends paging below.
                    int size = obj.list == null ? 0 : obj.list.size();
                    for (int i = 0; i < size; i++) {
                        CommentItem item = obj.list.get(i);
                        HashMap<String, String> row = new HashMap<String, String>();
                        // The name and the relative time share the first line, separated by two
                        // spaces; a missing user leaves only the spaces and the time.
                        row.put("name", (item.getUser() == null ? "" : item.getUser().getName())
                                + "  " + DateTimeFormat.formatLatelyTime(item.getCreate_time()));
                        row.put("content", item.getContent());
                        mComments.add(row);
                    }
                    mAdapter.notifyDataSetChanged();
                    // A page shorter than WorkCtrl.Limit is taken as the last one. A full page
                    // keeps the footer offering more, so the next tap asks for offset
                    // mComments.size().
                    if (size < WorkCtrl.Limit) {
                        mFooter.endMore();
                    } else {
                        mFooter.more();
                    }
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    private void addComment() {
        // Trimmed so that whitespace-only input counts as empty and is rejected before any request
        // is sent.
        String comment = mCommentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            showTips("请输入评论内容");
            return;
        }
        showPreDialog("");
        mWorkCtrl.addComment(work_id, null, comment, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    mCommentEdit.setText("");
                    showTips("评论成功");
                    // Both refreshes run after a successful post: the details update the comment
                    // count, and the comment list reloads from offset 0 so the new comment
                    // appears.
                    getDetails();
                    loadComments(0);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    private void like() {
        mWorkCtrl.like(work_id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    // The like response carries the updated work, which redraws the like count and
                    // the button text.
                    updateViews((WorkItem) msg.obj);
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    private void report() {
        new AlertDialog.Builder(this).setTitle("举报").setItems(REASONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWorkCtrl.report(work_id, REASONS[which], new MsgCallBack() {
                    @Override
                    public void onResult(HttpMessage msg) {
                        // One tip call covers both outcomes: a fixed success text or the server's
                        // message.
                        showTips(msg.isSuccess() ? "举报成功" : msg.message);
                    }
                });
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The footer is matched by reference before the id switch. Its tap shows loading and asks
        // for the page after the rows already held.
        if (v == mFooter) {
            mFooter.showLoading();
            loadComments(mComments.size());
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_work_details_like_num:
                Intent intent = new Intent(this, WorkLikerActivity.class);
                intent.putExtra("work_id", work_id);
                startActivity(intent);
                break;
            case R.id.layout_work_details_like:
                like();
                break;
            case R.id.layout_work_details_report:
                report();
                break;
            case R.id.layout_work_details_goods:
                GoodsIdInfo info = new GoodsIdInfo();
                info.setGoodsId(goodsId);
                Intent goods = new Intent(this, GoodsDetailActivity.class);
                // GoodsDetailActivity receives the goods id wrapped in a GoodsIdInfo and
                // serialized to JSON under "data".
                goods.putExtra("data", new Gson().toJson(info));
                startActivity(goods);
                break;
            case R.id.work_details_comment_send:
                addComment();
                break;
        }
    }
}

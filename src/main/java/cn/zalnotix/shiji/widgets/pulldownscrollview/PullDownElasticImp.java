/*
 * Inflates the pull-to-refresh header and sets its tip text and spinner for each state that
 * PullDownScrollView reports. The state codes are shared with that class, and the header height
 * comes from a dimension resource rather than from measuring the view.
 */
package cn.zalnotix.shiji.widgets.pulldownscrollview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

/**
 * The header a PullDownScrollView shows while it is pulled: a tip and a spinner.
 */
public class PullDownElasticImp {
    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private View mLayout;
    private TextView mTip;
    private ProgressBar mProgress;

    public PullDownElasticImp(Context context) {
        // Inflated with no parent, so the header gets its layout params only when
        // PullDownScrollView adds it.
        mLayout = LayoutInflater.from(context).inflate(R.layout.layout_pull_down_head, null);
        mTip = (TextView) mLayout.findViewById(R.id.pull_down_tip);
        mProgress = (ProgressBar) mLayout.findViewById(R.id.pull_down_progress);
    }

    View getElasticLayout() {
        return mLayout;
    }

    int getElasticHeight() {
        return mLayout.getResources().getDimensionPixelSize(R.dimen.pull_down_head_height);
    }

    void changeElasticState(int state, String text) {
        mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_PULL) {
            mTip.setText("下拉刷新");
        } else if (state == STATE_RELEASE) {
            mTip.setText("松开刷新");
        } else if (state == STATE_REFRESHING) {
            mTip.setText("正在刷新...");
        } else {
            // STATE_DONE and any unknown code show the caller's text, falling back to the pull tip
            // when that text is null or empty.
            mTip.setText(TextUtils.isEmpty(text) ? "下拉刷新" : text);
        }
    }
}

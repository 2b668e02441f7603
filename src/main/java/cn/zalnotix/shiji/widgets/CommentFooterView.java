/*
 * A footer row for a comment list that swaps between a text label and a loading spinner. init
 * inflates the footer layout into this LinearLayout and caches both children. showLoading and
 * endLoading toggle which of the two is visible, while endMore and more hide or show the whole
 * footer for when no further items remain.
 */
package cn.zalnotix.shiji.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

public class CommentFooterView extends LinearLayout {
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the lint
     * suppression; every constructor funnels into init.
     */
    @SuppressLint("NewApi")
    public CommentFooterView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CommentFooterView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * The show and end methods dereference the cached children, so this must run first.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_comment_footer, this);
        this.textView = (TextView) findViewById(R.id.layout_comment_more_text);
        this.progressBar = (ProgressBar) findViewById(R.id.layout_comment_more_loading);
    }

    public void showLoading() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.textView.setVisibility(View.GONE);
    }

    public void endLoading() {
        this.textView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    public void endMore() {
        // GONE rather than INVISIBLE, so the footer takes no space once nothing more can be
        // loaded.
        this.setVisibility(View.GONE);
    }

    public void more() {
        this.setVisibility(View.VISIBLE);
    }
}

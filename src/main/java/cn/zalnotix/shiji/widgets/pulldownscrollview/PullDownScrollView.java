/*
 * Makes a vertical LinearLayout into a pull-to-refresh container. The header from a
 * PullDownElasticImp sits at index 0 with a top margin of minus its height, which hides it above
 * the content. A downward drag from the top of the content is intercepted and moves the header by
 * half the finger travel. On release the view either enters refreshing and calls the listener, or
 * hides the header again. Touch handling stays off until setPullDownElastic is called and while a
 * refresh runs; finishRefresh ends a refresh.
 */
package cn.zalnotix.shiji.widgets.pulldownscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a list or grid; pulling it down past the header's height and letting go calls the
 * RefreshListener, and the header stays until finishRefresh.
 */
public class PullDownScrollView extends LinearLayout {
    private RefreshListener mRefreshListener;
    private PullDownElasticImp mElastic;
    private View mHeader;
    private int mHeaderHeight;
    /**
     * Only STATE_REFRESHING changes touch handling: both touch methods ignore every event until
     * finishRefresh sets STATE_DONE.
     */
    private int mState = PullDownElasticImp.STATE_DONE;
    private float mDownY;
    private int mTouchSlop;

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    public PullDownScrollView(Context context) {
        this(context, null);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullDownElastic(PullDownElasticImp elastic) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mElastic = elastic;
        mHeader = elastic.getElasticLayout();
        mHeaderHeight = elastic.getElasticHeight();
        // Index 0 keeps the header above all content children.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        setHeaderTop(-mHeaderHeight);
    }

    public void finishRefresh(String text) {
        if (mElastic == null) {
            return;
        }
        mState = PullDownElasticImp.STATE_DONE;
        mElastic.changeElasticState(mState, text);
        setHeaderTop(-mHeaderHeight);
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = top;
        mHeader.setLayoutParams(lp);
    }

    /**
     * An empty layout, or one holding only the header, counts as being at the top.
     */
    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mElastic == null || mState == PullDownElasticImp.STATE_REFRESHING) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Intercepts only a downward move larger than the touch slop, measured from the last
            // down, while no content child can scroll up.
            return ev.getY() - mDownY > mTouchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mElastic == null || mState == PullDownElasticImp.STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 120 px header, a 300 px drag gives pulled 150. That is at least 120, so
                // the state is RELEASE and the top margin is 30. Upward drags clamp to 0.
                int pulled = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                mState = pulled >= mHeaderHeight ? PullDownElasticImp.STATE_RELEASE : PullDownElasticImp.STATE_PULL;
                mElastic.changeElasticState(mState, null);
                setHeaderTop(pulled - mHeaderHeight);
                return true;
            case MotionEvent.ACTION_UP:
            // UP and CANCEL are handled alike: after a full pull the header is pinned at margin 0
            // and the listener runs; otherwise finishRefresh hides the header and shows the idle
            // tip.
            case MotionEvent.ACTION_CANCEL:
                if (mState == PullDownElasticImp.STATE_RELEASE) {
                    mState = PullDownElasticImp.STATE_REFRESHING;
                    mElastic.changeElasticState(mState, null);
                    setHeaderTop(0);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else {
                    finishRefresh(null);
                }
                return true;
        }
        return false;
    }
}

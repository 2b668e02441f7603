/*
 * Lays out every adapter view in one row from the left padding, 8 dp apart, and scrolls that row
 * with scrollTo. fill rebuilds all children whenever the adapter is set or reports a change.
 * onMeasure sizes the children, and onLayout places them and records mContentWidth, the scroll
 * limit used by the gesture detector. Touches go through the detector first: horizontal drags
 * scroll the row and, once started, are taken from the children, and a tap is matched to a child
 * and reported through performItemClick.
 */
package cn.zalnotix.shiji.widgets.gallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * A horizontal gallery that starts at the left edge: the adapter's views side by side, scrolled
 * by dragging; a tap on one reports its item click.
 */
public class LeftGallery extends AdapterView<SpinnerAdapter> {
    private SpinnerAdapter mAdapter;
    /**
     * Gap between children: 8 dp in pixels.
     */
    private int mSpacing;
    /**
     * Width of the whole row including paddings, set in onLayout; zero until the first layout.
     */
    private int mContentWidth;
    /**
     * True once the current gesture has become a horizontal drag; onDown clears it and
     * onInterceptTouchEvent reads it.
     */
    private boolean mScrolling;
    private GestureDetector mGestureDetector;

    /**
     * Any data change rebuilds the row from scratch and returns to its start.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public LeftGallery(Context context) {
        this(context, null);
    }

    public LeftGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp with the fraction dropped: 12 px at density 1.5 and 22 px at 2.75.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch starts as not scrolling, and returning true lets the detector
                // follow the rest of the gesture.
                mScrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag that starts more vertical than horizontal is ignored and left to the
                // parents; once scrolling has begun, movement in any direction keeps the row
                // moving.
                if (!mScrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                mScrolling = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // The farthest scroll is the row's width minus the view's width, never below 0: a
                // 1500 px row in a 1000 px view scrolls from 0 to 500.
                int max = Math.max(0, mContentWidth - getWidth());
                // distanceX is the finger's movement since the last event and is positive when the
                // finger moves left, so adding it brings content from further right into view.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll to the tap position, because child bounds are in unscrolled row
                // coordinates.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index is the adapter position, since fill adds one child per
                        // item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    private void fill() {
        // Every view is made anew, with no convertView, so no child is reused.
        removeAllViews();
        // Back to the start of the row.
        scrollTo(0, 0);
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, this));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The width is unspecified, so each child takes its own width along the row; the
            // height follows the gallery's spec minus the vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is the tallest child plus padding, limited by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Leaves the 8 dp gap after each child.
            x += child.getMeasuredWidth() + mSpacing;
        }
        // Removes the gap added after the last child and adds the right padding: two 100 px
        // children, a 12 px gap and 10 px paddings give 10 + 100 + 12 + 100 + 10 = 232.
        mContentWidth = x - mSpacing + getPaddingRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, even those a child then consumes, so drags that
        // start over children still scroll.
        mGestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Always true, so the gallery keeps getting the whole gesture even when no child handles
        // the down event.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is recognised, the gesture is taken from the children, which then receive a
        // cancel.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches it; the scrolling has already been done through the
        // detector in dispatchTouchEvent.
        return true;
    }
}

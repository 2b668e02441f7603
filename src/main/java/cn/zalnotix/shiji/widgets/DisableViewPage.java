/*
 * Turns swiping off by answering false to every touch event while mPagingEnabled is false; the
 * flag starts true.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes pages.
 */
public class DisableViewPage extends ViewPager {
    private boolean mPagingEnabled = true;

    public DisableViewPage(Context context) {
        super(context);
    }

    public DisableViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled this returns false, so the pager does not handle the drag and the event
        // goes back to its parents.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled the pager never takes a gesture away from the views on its pages.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}

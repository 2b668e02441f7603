/*
 * Changes only the height measure of SwipeMenuListView so that it takes the height of all its
 * rows, leaving the swipe menus to the base class.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list that shows all its rows inside a scroll view.
 */
public class MySwipeMenuListview extends SwipeMenuListView {

    public MySwipeMenuListview(Context context) {
        super(context);
    }

    public MySwipeMenuListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size asks for every row's height; shifting by 2 keeps it
        // inside the bits a MeasureSpec holds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

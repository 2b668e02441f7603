/*
 * Forwards context, orientation and reverse flag unchanged to LinearLayoutManager; all measuring
 * and layout stay with the superclass.
 */
package cn.zalnotix.shiji.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager for a RecyclerView inside a scroll view: with wrap_content size the
 * RecyclerView measures all its items.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

/*
 * Only passes the context and the column count on to GridLayoutManager; it adds no measuring or
 * layout code of its own.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager for a RecyclerView inside a scroll view: with wrap_content height the
 * RecyclerView measures all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

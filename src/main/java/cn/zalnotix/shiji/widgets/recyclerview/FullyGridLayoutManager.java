/*
 * Forwards the span count and orientation to GridLayoutManager with reverse layout off, and
 * overrides nothing.
 */
package cn.zalnotix.shiji.widgets.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager for a RecyclerView inside a list: with wrap_content height the
 * RecyclerView measures all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }
}

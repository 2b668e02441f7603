/*
 * Defines an adapter that returns a scrollable View for each position, plus two offset callbacks.
 */
package cn.zalnotix.shiji.widgets.recyclerview;

import android.view.View;

public interface PagerAdapter {

  View getScrollView(int position);

  interface OnSyncOffset {

    int onSyncOffset(int offset, int oldOffset);
  }

  interface OnSyncOffsetRunnable {

    /**
     * Unlike OnSyncOffset, this returns nothing and also receives a Runnable.
     */
    void onSyncOffset(int offset, int oldOffset, Runnable runnable);
  }

}

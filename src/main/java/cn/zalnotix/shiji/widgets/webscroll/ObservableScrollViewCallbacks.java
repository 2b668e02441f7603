/*
 * Callbacks for scroll position changes and for down, up or cancel touch events.
 */
package cn.zalnotix.shiji.widgets.webscroll;

import cn.zalnotix.shiji.widgets.ScrollState;

public interface ObservableScrollViewCallbacks {

  /**
   * Each reported scrollY comes with firstScroll and dragging flags.
   */
  void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

  void onDownMotionEvent();

  void onUpOrCancelMotionEvent(ScrollState scrollState);
}

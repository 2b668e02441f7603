/*
 * Single-method callback that receives a vertical amount, deltaY.
 */
package cn.zalnotix.shiji.widgets.viewpager;

public interface OverScrollListener {

  void overScrollBy(int deltaY);
}

/*
 * Single-method callback that passes an AppBarLayout to its implementer.
 */
package cn.zalnotix.shiji.widgets.recyclerview;

import android.support.design.widget.AppBarLayout;

public interface OnOffsetSyncedListener {

  void onOffsetSynced(AppBarLayout appBarLayout);

}

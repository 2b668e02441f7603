/* Stand-in for the SwipeMenuListView library's SwipeMenuCreator (not served by any registry): fills the menu of each row. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

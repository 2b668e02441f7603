/* Stand-in for the SwipeMenuListView library's list (not served by any registry): swiping a row left past half its menu opens the menu the
   SwipeMenuCreator made for it; a tap on a menu item reaches the OnMenuItemClickListener, and the menu closes unless the listener returns true. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private MenuRow mTouchRow, mOpenRow;
    private int mTouchSlop;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    private boolean swipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = row instanceof MenuRow ? (MenuRow) row : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int base = mTouchRow == mOpenRow ? -mTouchRow.menuWidth : 0;
                    mTouchRow.setOffset((int) Math.max(-mTouchRow.menuWidth, Math.min(0, base + dx)));
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                // Only the position at release decides between open and closed here; the library's
                // row also opens on a fast left fling.
                if (mTouchRow.offset < -mTouchRow.menuWidth / 2) {
                    mTouchRow.setOffset(-mTouchRow.menuWidth);
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.setOffset(0);
                    if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                }
                return true;
        }
        return false;
    }

    private class MenuRow extends FrameLayout {
        View content;
        SwipeMenu menu;
        LinearLayout menuView;
        int position;
        int menuWidth;
        int offset;

        MenuRow(Context context, View content) {
            super(context);
            this.content = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            menu = new SwipeMenu(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOffset(0);
                            if (mOpenRow == MenuRow.this) {
                                mOpenRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            setOffset(0);
        }

        /**
         * Moves the row and its menu at once; the library's rows slide to the new place with a
         * scroller animation.
         */
        void setOffset(int dx) {
            offset = dx;
            content.setTranslationX(dx);
            menuView.setTranslationX(menuWidth + dx);
            menuView.setVisibility(dx < 0 ? VISIBLE : GONE);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(parent.getContext(), content);
            }
            if (row == mOpenRow && row.position != position) {
                mOpenRow = null;
            }
            row.position = position;
            if (row != mOpenRow) {
                row.setOffset(0);
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}

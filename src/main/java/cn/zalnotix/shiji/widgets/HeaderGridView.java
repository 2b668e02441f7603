/*
 * Puts full-width header rows above a GridView's cells by wrapping the given adapter.
 * addHeaderView keeps each header in a FrameLayout measured to the grid's inner width. setAdapter
 * wraps the adapter in HeaderAdapter, which maps positions: the first headers × columns positions
 * are header cells, and every later position is shifted down to the wrapped adapter. Headers must
 * be added before setAdapter, because an adapter set while there are no headers is passed through
 * unwrapped.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A grid with header views above its cells. Each header takes a whole row: its first cell holds
 * the header at the grid's full width, the others are empty. Header cells are not clickable and
 * getItemAtPosition gives the adapter's item for the other cells.
 */
public class HeaderGridView extends GridView {
    /**
     * One container per header, in the order added; HeaderAdapter reads this list live, so its
     * size sets how many rows the headers take.
     */
    private ArrayList<FrameLayout> mHeaders = new ArrayList<FrameLayout>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width comes from the grid itself rather than from the cell width the grid
                // offers, so the header spans all columns.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        container.addView(v);
        mHeaders.add(container);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the adapter goes in as it is; with headers every position is translated
        // by HeaderAdapter.
        super.setAdapter(mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // At least 1, because getNumColumns can report -1 before layout, and getView divides by
        // this count.
        return Math.max(1, getNumColumns());
    }

    private class HeaderAdapter implements WrapperListAdapter {
        private ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int headerCells() {
            // Two headers in a 3-column grid take positions 0 to 5.
            return mHeaders.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // A null wrapped adapter leaves only the header cells.
            return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item; with 6 header cells, position 7 is the adapter's item 1.
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mAdapter.getView(position - headerCells(), convertView, parent);
            }
            // Each header owns one row, so the row number picks it: in 3 columns, positions 3, 4
            // and 5 belong to header 1.
            final FrameLayout header = mHeaders.get(position / columns());
            // The row's first cell returns the container itself, which then draws across the whole
            // row.
            if (position % columns() == 0) {
                return header;
            }
            // The other cells in the row get a new invisible filler, measured at the header's
            // height, which takes up the rest of the row.
            View space = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            space.setVisibility(INVISIBLE);
            return space;
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells use the list's header/footer type, which the grid never recycles, so
            // the shared containers are never passed as convertView to the wrapped adapter.
            return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells stay out of this count because their type is never recycled.
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header cells are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never clickable; all other cells follow the wrapped adapter.
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are handed to the wrapped adapter, so its change notices reach the grid
            // directly.
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }
    }
}

/*
 * Draws a list of strings as a wheel and lets a vertical drag change the selected one. mSelected
 * is the index drawn at the centre, and mOffset is how far the rows are dragged from their rest
 * position. Touch moves shift mOffset and step mSelected each time it passes half a row; onDraw
 * paints the rows around mSelected shifted by mOffset, and getSelectedText reads the result.
 * Releasing snaps back to offset 0.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zalnotix.shiji.R;

import java.util.ArrayList;

/**
 * A wheel picker: five rows shown, the middle one is selected; a vertical drag turns the wheel.
 */
public class ScrollerPicker extends View {
    /**
     * Rows visible at once; the view's preferred height is this many rows.
     */
    private static final int SHOWN = 5;
    private ArrayList<String> mData = new ArrayList<String>();
    /**
     * Index into mData drawn in the middle; setData, setDefault and the drag set it.
     */
    private int mSelected;
    /**
     * Pixels the rows are shifted from rest; the drag keeps it within about half a row, except at
     * either end of the list.
     */
    private float mOffset;
    /**
     * Last touch y, so each move adds only the distance since the previous event.
     */
    private float mLastY;
    /**
     * Row height in pixels, taken from the dimension resource.
     */
    private int mItemHeight;
    private Paint mPaint;

    public ScrollerPicker(Context context) {
        this(context, null);
    }

    public ScrollerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = getResources().getDimensionPixelSize(R.dimen.scroller_picker_item_height);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        // A null list becomes empty, and the selection and offset reset to the first row.
        mData = data == null ? new ArrayList<String>() : data;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    public void setDefault(int position) {
        // The position must be a valid index into mData, because getSelectedText reads it
        // directly.
        mSelected = position;
        mOffset = 0;
        invalidate();
    }

    public String getSelectedText() {
        // Null while the list is empty.
        return mData.isEmpty() ? null : mData.get(mSelected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for five rows (48 px rows give 240 px) unless the parent's spec limits
        // it; the width takes what the parent allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * SHOWN, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // Runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already painted.
        for (int i = -SHOWN / 2 - 1; i <= SHOWN / 2 + 1; i++) {
            int index = mSelected + i;
            // Rows past either end of the list are skipped.
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The centre row is larger: with 48 px rows it uses 24 px text and the others 19.2 px.
            mPaint.setTextSize(mItemHeight * (i == 0 ? 0.5f : 0.4f));
            // The baseline sits at the row's centre plus the drag offset, lowered by 15% of a row
            // to roughly centre the glyphs.
            canvas.drawText(mData.get(index), getWidth() / 2f, center + i * mItemHeight + mOffset + mItemHeight * 0.15f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging up past half a row selects the next item and moves the offset back one
                // row: with 48 px rows, an offset of -30 becomes 18 with mSelected one higher. The
                // loop covers fast moves across several rows and stops at the last item.
                while (mOffset <= -mItemHeight / 2f && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                // The same step for dragging down, stopping at the first item.
                while (mOffset >= mItemHeight / 2f && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release puts the selected row back at the centre without animation.
                mOffset = 0;
                invalidate();
                break;
        }
        // True for every event so the view keeps receiving the whole gesture.
        return true;
    }
}

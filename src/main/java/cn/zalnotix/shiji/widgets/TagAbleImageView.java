/*
 * Stacks a centre-cropped ImageView and text labels for tags in one FrameLayout. The image is
 * always child 0, and every later child is a tag label that carries its TagInfo as its view tag.
 * initTags replaces all labels and addTag appends more. onLayout lets the frame lay everything
 * out, then moves each label to the spot given by its tag's x and y fractions.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A photo with tag labels placed on it; x and y of a tag are fractions of the view's size.
 */
public class TagAbleImageView extends FrameLayout {
    /**
     * Child 0; the layout loop and initTags rely on it staying first.
     */
    private ImageView mImageView;

    /**
     * Tag data that is read-only from outside: its fields have getters and no setters.
     */
    public static class TagInfo {
        private int type;
        private String content;
        private String details;
        /**
         * Fraction of the free width used by onLayout: 0 puts the label at the left edge and 1 at
         * the right edge.
         */
        private float x;
        /**
         * Fraction of the free height: 0 is the top edge and 1 the bottom edge.
         */
        private float y;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getDetails() {
            return details;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public TagAbleImageView(Context context) {
        super(context);
        init(context);
    }

    public TagAbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void initTags(ArrayList<TagInfo> tags, int mode) {
        // Removes every child from index 1 on, leaving the image; with no labels the count is zero
        // and nothing is removed.
        removeViews(1, getChildCount() - 1);
        addTag(tags, mode);
    }

    public void addTag(ArrayList<TagInfo> tags, int mode) {
        // A null list adds nothing.
        if (tags == null) {
            return;
        }
        for (TagInfo tag : tags) {
            TextView tv = new TextView(getContext());
            // The label shows the content, then a space and the details when there are details.
            tv.setText(tag.getDetails() == null ? tag.getContent() : tag.getContent() + " " + tag.getDetails());
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(0x99000000);
            tv.setPadding(8, 4, 8, 4);
            // The TagInfo is stored on the view so onLayout can read the position back.
            tv.setTag(tag);
            // Wrap content lets the label measure to its text, and onLayout needs that size to
            // place it.
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super lays out all children first; the loop then replaces the position of each label.
        super.onLayout(changed, left, top, right, bottom);
        // Starts at 1 to skip the image.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TagInfo tag = (TagInfo) child.getTag();
            // x scales the free width, so the label stays inside the view: in a 1000 px view, a
            // 200 px label with x 0.5 starts at 400 and ends at 600.
            int l = (int) (tag.getX() * (getWidth() - child.getMeasuredWidth()));
            int t = (int) (tag.getY() * (getHeight() - child.getMeasuredHeight()));
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }
}

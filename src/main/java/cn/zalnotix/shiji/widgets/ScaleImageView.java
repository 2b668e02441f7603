/*
 * Resizes an ImageView's height from its measured width and the drawable's proportions, after the
 * normal measure has run.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image whose height follows its width in the picture's proportions, unless the height is
 * fixed.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        // Skipped when there is no drawable, when its intrinsic size is unknown, or when the
        // height spec is EXACTLY, such as a fixed dp height.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = getMeasuredWidth();
            // A 300×200 picture at width 600 gives a height of 600 × 200 / 300 = 400; integer
            // division drops any remainder.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        }
    }
}

/*
 * Clips drawing to a rectangle with 16 px rounded corners, then lets ImageView draw inside it.
 */
package com.cyvelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A chat image clipped to a rounded bubble.
 */
public class MaskImage extends ImageView {

    private Path path = new Path();

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is reset and rebuilt from the current size on every draw, so the clip follows
        // resizes.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 16, 16, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

/*
 * A custom View draws a filled circle with a white plus that turns by 45 degrees times mProgress,
 * so a progress of 1 shows a cross. setLineMorphingState stores the target state and either
 * animates mProgress toward it or jumps straight there, and onDraw reads both fields. The fill
 * colour follows mState at once, while the rotation follows the animation.
 */
package cn.zalnotix.shiji.newTest;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zalnotix.shiji.R;

/**
 * A round follow button whose icon morphs between a plus (state 0, follow) and a cross
 * (state 1, unfollow).
 */
public class FloatingActionButton extends View {
    /**
     * Target state, 0 or 1. It picks the fill colour and is where the animation ends.
     */
    private int mState;
    /**
     * Current rotation fraction: 0 draws a plus, 1 a cross, and values in between appear during
     * the animation.
     */
    private float mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public int getLineMorphingState() {
        return mState;
    }

    public void setLineMorphingState(int state, boolean animation) {
        mState = state;
        // Cancelling first stops an older animation from writing mProgress after the new one
        // starts.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (animation) {
            // Starts from the current progress rather than the old state, so a change mid-way
            // reverses smoothly. For example, from 0.4 back to 0 it animates 0.4 to 0 over 200 ms.
            mAnimator = ValueAnimator.ofFloat(mProgress, state);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = state;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 56 dp, for example 168 px at density 3; resolveSize lets an exact or smaller
        // limit from the parent win.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(mState == 0 ? R.color.colorPrimary : R.color.gray));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        // The strokes are an eighth of the radius thick and reach half the radius from the centre
        // in each direction.
        mPaint.setStrokeWidth(r / 8);
        canvas.save();
        // save and restore keep the rotation from carrying over to the next draw.
        canvas.rotate(45 * mProgress, cx, cy);
        canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy, mPaint);
        canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, mPaint);
        canvas.restore();
    }
}

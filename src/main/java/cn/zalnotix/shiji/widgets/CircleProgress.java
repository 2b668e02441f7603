/*
 * Draws progress as a ring. onDraw paints a full circle in the unfinished colour, then an arc in
 * the finished colour whose sweep is 360 times fProgress, clamped to 0..360 degrees and starting
 * from the top at -90 degrees. onMeasure insets rectF so the stroke fits inside the view.
 * setProgress either jumps straight to the target or, when animated, restarts from 0 and lets
 * MyRunnable add 0.01 every 100 ms on the main looper until the target is reached. Progress values
 * are therefore fractions, where 1 means a complete ring.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

    private int circleWidth = 10;
    private RectF rectF = new RectF(); // 用于定义的圆弧的形状和大小的界限
    private Paint paint; // 绘制用到的画笔
    private int finishedColor; // 已完成部分的圆的颜色
    private int unfinishedColor; // 未完成部分的圆的颜色
    private int progress = -1; // 整体进度
    private float fProgress = 0; // 记录画动要用的浮点型进度
    private float destProgress = 0;//期望的进度
    private int max;
    private int startAngle = -90; // 起始绘制的圆弧角度，默认为-90

    /**
     * 文字部分相关
     */
    private float textSize; // 文字大小
    private int textColor;

    /**
     * 动画的handler
     */
    private Handler mHandler;
    private MyRunnable mRunnable;
    private boolean isAnimation = false;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        finishedColor = Color.GREEN;
        unfinishedColor = Color.GRAY;
        // The handler is bound to the main looper so each animation step runs on the UI thread,
        // where invalidate() may be called.
        mHandler = new Handler(Looper.getMainLooper());
        isAnimation = false;
        mRunnable = new MyRunnable();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The paint is created once and reused, and its colour is switched on each pass, so the
        // circle must be drawn before the arc lies on top of it.
        if (paint == null) {
            paint = getPaint();
        }
        drawCircle(canvas);
        drawArc(canvas);

    }

    /**
     * 获取画笔
     */
    private Paint getPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Style.STROKE);
        p.setStrokeWidth(circleWidth);
        return p;
    }

    /**
     * 画圆
     */
    private void drawCircle(Canvas canvas) {
        paint.setColor(unfinishedColor);
        canvas.drawArc(rectF, 0, 360, false, paint);

    }

    /**
     * 画弧
     */
    private void drawArc(Canvas canvas) {
        paint.setColor(finishedColor);
        // For example, fProgress 0.25 gives a 90 degree sweep from twelve o'clock to three
        // o'clock; values above 1 or below 0 are clamped to a full or an empty ring.
        float angle = 360 * fProgress;
        if (angle < 0) {
            angle = 0;
        } else if (angle > 360) {
            angle = 360;
        }
        canvas.drawArc(rectF, startAngle, angle, false, paint);
    }

    /*
     * 测量尺寸并修改矩形的边界
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default 10 px stroke, center is 10, so the arc's box is inset 10 px on every
        // side: half the stroke (5 px) plus a 5 px margin, which keeps the stroke from being
        // clipped at the view's edges.
        int center = circleWidth / 2 + 5;
        rectF.set(center, center, MeasureSpec.getSize(widthMeasureSpec) - center, MeasureSpec.getSize(heightMeasureSpec) - center);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    private void setfProgress(float fProgress) {
        this.fProgress = fProgress;
        invalidate();//刷新一下
    }


    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
    }

    public void setUnfinishedColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
    }

    public void setProgress(float progress, boolean isAnimation) {
        destProgress = progress;
        // Cancelling any pending step first stops two animation chains from running at once when
        // setProgress is called again before the last one finished.
        mHandler.removeCallbacks(mRunnable);
        if (isAnimation) {
            this.isAnimation = true;
            // An animation always restarts from an empty ring, not from the current value, and its
            // first step fires after 100 ms.
            this.fProgress = 0f;
            mHandler.postDelayed(mRunnable, 100);
        } else {
            setfProgress(progress);
        }
    }

    class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (isAnimation) {
                fProgress += 0.01;
                setfProgress(fProgress);
                // The chain stops once fProgress reaches or passes the target, so it can overshoot
                // by up to one 0.01 step; a target of 0.5 takes about 50 steps, roughly 5 seconds.
                if (fProgress < destProgress) {
                    mHandler.postDelayed(mRunnable, 100);
                } else {
                    isAnimation = false;
                }
            }
        }
    }


    public interface TimerListener {
        public void onStart();

        public void onStop();
    }
}

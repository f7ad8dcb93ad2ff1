/*
 * Draws expanding, fading filled circles behind the layout's children. startCanvas runs an
 * infinite linear animation from 0 to 1 over DURATION; each frame stores the progress and
 * invalidates. onDraw then draws RIPPLE_COUNT circles spread evenly in phase. onDraw draws only
 * while mAnimator is non-null. stopCanvas cancels the animator, sets it to null and invalidates to
 * clear the circles.
 */
package com.ixrorix.mjzdksxx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * description：签到按钮外的水波纹：startCanvas 后从中心不断向外扩散渐隐的圆环，stopCanvas 停止并清除。
 * 波纹画在子 View（签到按钮）的下层。
 */
public class RippleIntroView extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 2400;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleIntroView(Context context) {
        this(context, null);
    }

    public RippleIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, so without this no ripple is ever drawn.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#58b058"));
    }

    public void startCanvas() {
        // Returns early so a second animator is never stacked on a running one.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopCanvas() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the circles end up beneath them.
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // 各圆环错开相位
            float fraction = (mProgress + (float) i / RIPPLE_COUNT) % 1f;
            // Example with 3 rings at progress 0.5: fractions are 0.5, 0.833 and 0.167, giving
            // alpha 60, 20 and 100. The radius grows from 40% to 100% of maxRadius as a fraction
            // goes from 0 to 1.
            mPaint.setAlpha((int) (120 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * (0.4f + 0.6f * fraction), mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCanvas();
        super.onDetachedFromWindow();
    }
}

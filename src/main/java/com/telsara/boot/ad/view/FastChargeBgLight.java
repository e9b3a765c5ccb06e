/*
 * Sweeps a soft light band, transparent at its edges and bright in the middle, across the view.
 * readDrawView sizes the band and its gradient from the current width, startAnim animates a
 * position given as a fraction of the width, and onDraw centres the band on that point. Nothing is
 * drawn until the first animation frame sets a position.
 */
package com.telsara.boot.ad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a light band across itself; startAnim moves it between two fractions of the width.
 */
public class FastChargeBgLight extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDuration = 1000;
    private float mBandWidth;
    private float mProgress = -1f;

    public FastChargeBgLight(Context context) {
        super(context);
    }

    public FastChargeBgLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Needs the view laid out: before that getWidth() is 0, so the band is 0 wide and draws
     * nothing; call it again if the width changes.
     */
    public void readDrawView() {
        mBandWidth = getWidth() / 4f;
        mPaint.setShader(new LinearGradient(0, 0, mBandWidth, 0,
                new int[]{Color.TRANSPARENT, 0x99FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
    }

    public void startAnim(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // Read at each startAnim, so setDuration affects only later calls.
        animator.setDuration(mDuration);
        animator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 0) {
            return;
        }
        canvas.save();
        // Centres the band on the progress point: width 400, band 100 and progress 0.5 give an
        // offset of 150, so the band covers 150 to 250.
        canvas.translate(mProgress * getWidth() - mBandWidth / 2, 0);
        canvas.drawRect(0, 0, mBandWidth, getHeight(), mPaint);
        canvas.restore();
    }
}

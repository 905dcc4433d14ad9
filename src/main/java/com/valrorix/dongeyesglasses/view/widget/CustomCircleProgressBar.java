/*
 * Draws a ring progress indicator in the largest square fitting the padded area: a light grey full
 * circle, a blue arc for the stored percentage, and the number with a percent sign in the middle.
 * setProgress clamps, stores and invalidates so onDraw repaints with the new value.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with an arc clockwise from the top for the progress (0..100) and
 * the percentage in the middle.
 */
public class CustomCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;

    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float stroke = size / 10;
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
        // The stroke is centred on the path, so the radius loses half a stroke on each side to
        // keep the ring inside; at 48 dp and density 2, size is 96 px, stroke 9.6 and radius 43.2.
        float radius = (size - stroke) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // Starting at -90 degrees puts the arc's start at the top; progress 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, ringPaint);
        textPaint.setTextSize(size / 4);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs are centred on cy.
        canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

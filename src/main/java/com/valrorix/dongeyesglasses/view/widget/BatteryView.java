/*
 * Draws a battery icon inside the padded area: a grey rounded outline, a grey cap on the right
 * covering the middle third of the height, and a fill whose width is proportional to the stored
 * level. setBattery clamps and stores the level, then invalidates so onDraw repaints with it.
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
 * Battery icon: an outlined body with a cap on the right, filled from the left to the level set
 * with setBattery (0..100); red at 20 and below, green above.
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int battery = 0;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setBattery(int percent) {
        battery = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 28 by 14 dp scaled by density, which is 56 by 28 px at density 2, and lets
        // resolveSize honour an exact or at-most limit from the parent.
        setMeasuredDimension(resolveSize((int) (28 * density), widthMeasureSpec), resolveSize((int) (14 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft(), top = getPaddingTop();
        float stroke = Math.max(1, h / 10);
        float capWidth = w / 12;
        float bodyRight = left + w - capWidth;
        // Body outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        // Half the stroke is inset on each side because a stroke is centred on the rectangle's
        // edge; without it the outline would be clipped at the view bounds.
        rect.set(left + stroke / 2, top + stroke / 2, bodyRight - stroke / 2, top + h - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, paint);
        // Cap.
        paint.setStyle(Paint.Style.FILL);
        rect.set(bodyRight, top + h / 3, left + w, top + h * 2 / 3);
        canvas.drawRect(rect, paint);
        // Level.
        float inset = stroke * 2;
        float fullWidth = bodyRight - left - 2 * inset;
        paint.setColor(battery <= 20 ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        // Worked case at 56 by 28 px: stroke 2.8, cap about 4.67, body right edge about 51.33,
        // inset 5.6 and full width about 40.13, so level 50 fills about 20 px.
        rect.set(left + inset, top + inset, left + inset + fullWidth * battery / 100f, top + h - inset);
        canvas.drawRect(rect, paint);
    }
}

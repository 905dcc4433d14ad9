// Replacement of library MPAndroidChart (not served): a View drawing the data sets' lines inside the axis ranges,
// with axis labels from the formatters, grid, zero and limit lines, legend and description; a tap highlights the
// nearest entry and shows the marker, a drag scrolls and a pinch zooms the visible range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    /**
     * Fixed for every set, whereas the library uses each LineDataSet's own cubic intensity, which
     * defaults to 0.2.
     */
    private static final float CUBIC_INTENSITY = 0.2f;
    private static final float MAX_ZOOM = 20f;
    /**
     * Grid lines always use this color and a 0.7 dp width, ignoring any grid color or width set on
     * an axis, unlike the library, which draws them with each axis's own grid settings.
     */
    private static final int GRID_COLOR = Color.rgb(210, 210, 210);

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float zoomX = 1f;
    private float zoomY = 1f;
    /** Visible window: [xLeft, xLeft + xRange] x [yBottom, yBottom + yRange] inside the axis ranges. */
    private float xLeft = Float.NEGATIVE_INFINITY;
    private float yBottom = Float.NEGATIVE_INFINITY;
    private float xRange = 1f;
    private float yRange = 1f;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = viewPortHandler.getContentRect();
    private final float density;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (dragEnabled && (xRange < xMax - xMin || yRange < yMax - yMin) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX(), e.getY());
                return true;
            }

            // Drags only move the window here; the library also keeps scrolling with deceleration
            // after a fling, by default.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled || scaleGestures.isInProgress() || content.isEmpty()) {
                    return false;
                }
                xLeft += dx / content.width() * xRange;
                yBottom -= dy / content.height() * yRange;
                computeViewport();
                invalidate();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (content.isEmpty()) {
                    return false;
                }
                float fx = (detector.getFocusX() - content.left) / content.width();
                float fy = (content.bottom - detector.getFocusY()) / content.height();
                float vx = xLeft + fx * xRange;
                float vy = yBottom + fy * yRange;
                if (scaleXEnabled) zoomX = clamp(zoomX * detector.getScaleFactor(), 1f, MAX_ZOOM);
                if (scaleYEnabled) zoomY = clamp(zoomY * detector.getScaleFactor(), 1f, MAX_ZOOM);
                computeViewport();
                xLeft = vx - fx * xRange;
                yBottom = vy - fy * yRange;
                computeViewport();
                invalidate();
                return true;
            }
        });
    }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public LineData getLineData() { return data; }
    public void setDrawGridBackground(boolean enabled) { this.drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { this.drawBorders = enabled; }
    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { this.scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { this.scaleYEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    /** At most this many X units are visible at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        this.visibleXRangeMaximum = range;
        invalidate();
    }

    /** Scrolls so that the visible window starts at x. */
    public void moveViewToX(float x) {
        this.xLeft = x;
        invalidate();
    }

    @Override
    public void setData(LineData data) {
        zoomX = 1f;
        zoomY = 1f;
        xLeft = Float.NEGATIVE_INFINITY;
        yBottom = Float.NEGATIVE_INFINITY;
        super.setData(data);
    }

    private boolean hasEntries() {
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (!set.getValues().isEmpty()) return true;
            }
        }
        return false;
    }

    private void computeViewport() {
        float[] x = xAxis.range(data.getXMin(), data.getXMax(), 0f);
        float[] y = axisLeft.range(data.getYMin(), data.getYMax(), 0.1f);
        xMin = x[0];
        xMax = x[1];
        yMin = y[0];
        yMax = y[1];
        xRange = Math.max(Math.min(xMax - xMin, visibleXRangeMaximum) / zoomX, 1e-6f);
        yRange = Math.max((yMax - yMin) / zoomY, 1e-6f);
        xLeft = clamp(xLeft, xMin, xMax - xRange);
        yBottom = clamp(yBottom, yMin, yMax - yRange);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, Math.max(min, max)));
    }

    private float px(float x) { return content.left + (x - xLeft) / xRange * content.width(); }
    private float py(float y) { return content.bottom - (y - yBottom) / yRange * content.height(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = density;
        if (!hasEntries()) {
            textPaint.setTextSize(12 * d);
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeViewport();
        // The right axis shows its own range over the same visible fraction as the left one.
        float[] r = axisRight.range(data.getYMin(), data.getYMax(), 0.1f);
        float rScale = (r[1] - r[0]) / (yMax - yMin);
        float rBottom = r[0] + (yBottom - yMin) * rScale;
        float[] leftLabels = axisLeft.isEnabled() ? axisLeft.labels(yBottom, yBottom + yRange) : new float[0];
        float[] rightLabels = axisRight.isEnabled() ? axisRight.labels(rBottom, rBottom + yRange * rScale) : new float[0];
        float[] xLabels = xAxis.isEnabled() ? xAxis.labels(xLeft, xLeft + xRange) : new float[0];

        float left = 8 * d + labelWidth(axisLeft, leftLabels);
        float right = getWidth() - 8 * d - labelWidth(axisRight, rightLabels);
        float top = 8 * d;
        float bottom = getHeight() - 8 * d;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isEnabled()) {
            float h = lineHeight(xAxis.getTextSize()) + 4 * d;
            if (xBottom) bottom -= h; else top += h;
        }
        boolean legendBottom = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM;
        float legendHeight = legendHeight();
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            if (legendBottom) bottom -= legendHeight; else top += legendHeight;
        }
        content.set(left, top, right, bottom);
        if (content.isEmpty()) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(0.7f * d);
        if (xAxis.isDrawGridLinesEnabled()) {
            for (float v : xLabels) canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
        }
        // Only the left axis gives grid lines, a zero line and limit lines here; the library also
        // draws those of the right axis when they are enabled.
        if (axisLeft.isDrawGridLinesEnabled()) {
            for (float v : leftLabels) canvas.drawLine(content.left, py(v), content.right, py(v), paint);
        }
        if (axisLeft.isDrawZeroLineEnabled() && 0 >= yBottom && 0 <= yBottom + yRange) {
            drawLine(canvas, content.left, py(0), content.right, py(0), axisLeft.getZeroLineColor(), axisLeft.getZeroLineWidth());
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit());
            if (!line.isEnabled() || y < content.top || y > content.bottom) continue;
            drawLine(canvas, content.left, y, content.right, y, line.getLineColor(), line.getLineWidth());
            if (line.getLabel() != null) {
                setText(line.getTextSize(), line.getTextColor(), Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), content.right - 2 * d, y - 2 * d - line.getLineWidth() * d / 2, textPaint);
            }
        }

        int saveId = canvas.save();
        canvas.clipRect(content);
        List<ILineDataSet> sets = data.getDataSets();
        // Every set is plotted against the left axis range here, ignoring the axis dependency that
        // the library uses to plot a set against the right axis.
        for (int i = 0; i < sets.size(); i++) drawDataSet(canvas, sets.get(i), i);
        canvas.restoreToCount(saveId);

        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xBottom ? content.bottom : content.top;
            drawLine(canvas, content.left, y, content.right, y, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            drawLine(canvas, content.left, content.top, content.left, content.bottom, axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth());
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            drawLine(canvas, content.right, content.top, content.right, content.bottom, axisRight.getAxisLineColor(), axisRight.getAxisLineWidth());
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(1f * d);
            canvas.drawRect(content, paint);
        }

        setText(axisLeft.getTextSize(), axisLeft.getTextColor(), Paint.Align.RIGHT);
        for (float v : leftLabels) {
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft), content.left - 4 * d, centred(py(v)), textPaint);
        }
        setText(axisRight.getTextSize(), axisRight.getTextColor(), Paint.Align.LEFT);
        for (float v : rightLabels) {
            float y = content.bottom - (v - rBottom) / (yRange * rScale) * content.height();
            canvas.drawText(axisRight.getValueFormatter().getFormattedValue(v, axisRight), content.right + 4 * d, centred(y), textPaint);
        }
        setText(xAxis.getTextSize(), xAxis.getTextColor(), Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = xBottom ? content.bottom + 4 * d - fm.ascent : content.top - 4 * d - fm.descent;
        for (int i = 0; i < xLabels.length; i++) {
            String label = xAxis.getValueFormatter().getFormattedValue(xLabels[i], xAxis);
            float x = px(xLabels[i]);
            if (xAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == xLabels.length - 1)) {
                float half = textPaint.measureText(label) / 2;
                x = Math.max(content.left + half, Math.min(x, content.right - half));
            }
            canvas.drawText(label, x, baseline, textPaint);
        }

        if (legend.isEnabled()) {
            float legendTop = legend.isDrawInsideEnabled()
                    ? (legendBottom ? content.bottom - legendHeight : content.top)
                    : (legendBottom ? getHeight() - 8 * d - legendHeight : 8 * d);
            drawLegend(canvas, legendTop);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            setText(description.getTextSize(), description.getTextColor(), Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right - 4 * d, content.bottom - 4 * d, textPaint);
        }
        drawHighlight(canvas);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index) {
        List<Entry> values = set.getValues();
        int n = values.size();
        if (n == 0) return;
        float d = density;
        float[] pts = new float[2 * n];
        for (int i = 0; i < n; i++) {
            pts[2 * i] = px(values.get(i).getX());
            pts[2 * i + 1] = py(values.get(i).getY());
        }
        path.reset();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int pp = 2 * Math.max(i - 2, 0);
                int p = 2 * (i - 1);
                int c = 2 * i;
                int nx = 2 * Math.min(i + 1, n - 1);
                path.cubicTo(pts[p] + (pts[c] - pts[pp]) * CUBIC_INTENSITY, pts[p + 1] + (pts[c + 1] - pts[pp + 1]) * CUBIC_INTENSITY,
                        pts[c] - (pts[nx] - pts[p]) * CUBIC_INTENSITY, pts[c + 1] - (pts[nx + 1] - pts[p + 1]) * CUBIC_INTENSITY,
                        pts[c], pts[c + 1]);
            } else {
                path.lineTo(pts[2 * i], pts[2 * i + 1]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // The fill always runs down to the bottom of the content area, unlike the library,
            // whose default fill formatter can stop the fill at zero.
            fill.lineTo(pts[2 * n - 2], content.bottom);
            fill.lineTo(pts[0], content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saveId = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saveId);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * d);
        canvas.drawPath(path, paint);
        float radius = set.getCircleRadius() * d;
        // Circles and values are drawn at any entry count here, whereas the library skips them
        // when there are more entries than its maximum visible count, 100 by default.
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius / 2, paint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            setText(set.getValueTextSize(), set.getColor(), Paint.Align.CENTER);
            float lift = (set.isDrawCirclesEnabled() ? radius : 0) + 4 * d;
            for (int i = 0; i < n; i++) {
                Entry e = values.get(i);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler),
                        pts[2 * i], pts[2 * i + 1] - lift, textPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        ILineDataSet set = highlight == null ? null : data.getDataSetByIndex(highlight.getDataSetIndex());
        Entry entry = null;
        if (set != null) {
            for (Entry e : set.getValues()) {
                if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) entry = e;
            }
        }
        if (entry == null) return;
        float x = px(entry.getX());
        float y = py(entry.getY());
        if (x < content.left - 1 || x > content.right + 1 || y < content.top - 1 || y > content.bottom + 1) return;
        int color = Color.rgb(255, 187, 115);
        drawLine(canvas, x, content.top, x, content.bottom, color, 1f);
        drawLine(canvas, content.left, y, content.right, y, color, 1f);
        if (marker != null) {
            marker.refreshContent(entry, highlight);
            marker.draw(canvas, x, y);
        }
    }

    /** Highlights the visible entry nearest to the tap, or clears the highlight when it is tapped again. */
    private void highlightNearest(float x, float y) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getValues()) {
                float ex = px(e.getX());
                float ey = py(e.getY());
                float dist = (ex - x) * (ex - x) + (ey - y) * (ey - y);
                if (ex >= content.left - 1 && ex <= content.right + 1 && dist < best) {
                    best = dist;
                    nearest = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        boolean same = nearest != null && highlight != null && nearest.getX() == highlight.getX()
                && nearest.getY() == highlight.getY() && nearest.getDataSetIndex() == highlight.getDataSetIndex();
        highlight = same ? null : nearest;
        invalidate();
    }

    private float legendHeight() {
        int lines = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? data.getDataSetCount() : 1;
        return lines * (lineHeight(legend.getTextSize()) + 4 * density);
    }

    private void drawLegend(Canvas canvas, float top) {
        float d = density;
        List<ILineDataSet> sets = data.getDataSets();
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        setText(legend.getTextSize(), legend.getTextColor(), Paint.Align.LEFT);
        float lineHeight = lineHeight(legend.getTextSize()) + 4 * d;
        float[] widths = new float[sets.size()];
        float total = 0;
        for (int i = 0; i < sets.size(); i++) {
            widths[i] = formSize(sets.get(i)) + 4 * d + textPaint.measureText(label(sets.get(i)));
            total += widths[i] + (i > 0 ? 10 * d : 0);
        }
        float x = 0;
        float y = top;
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (vertical || i == 0) {
                float width = vertical ? widths[i] : total;
                x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? content.left
                        : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? content.right - width
                        : (getWidth() - width) / 2;
                if (vertical && i > 0) y += lineHeight;
            }
            float form = formSize(set);
            float cy = y + lineHeight / 2;
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.FILL);
            if (legend.getForm() == Legend.LegendForm.LINE) {
                float width = Float.isNaN(set.getFormLineWidth()) ? 3f : set.getFormLineWidth();
                drawLine(canvas, x, cy, x + form, cy, set.getColor(), width);
            } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, cy, form / 2, paint);
            } else {
                canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
            }
            canvas.drawText(label(set), x + form + 4 * d, centred(cy), textPaint);
            x += widths[i] + 10 * d;
        }
    }

    private float formSize(ILineDataSet set) {
        return (Float.isNaN(set.getFormSize()) ? 8f : set.getFormSize()) * density;
    }

    private static String label(ILineDataSet set) {
        return set.getLabel() == null ? "" : set.getLabel();
    }

    private float labelWidth(AxisBase axis, float[] labels) {
        if (!axis.isEnabled() || labels.length == 0) return 0;
        textPaint.setTextSize(axis.getTextSize() * density);
        float width = 0;
        for (float v : labels) width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        return width + 4 * density;
    }

    private float lineHeight(float textSizeDp) {
        textPaint.setTextSize(textSizeDp * density);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Baseline that centres the current text vertically on y. */
    private float centred(float y) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return y - (fm.ascent + fm.descent) / 2;
    }

    private void setText(float sizeDp, int color, Paint.Align align) {
        textPaint.setTextSize(sizeDp * density);
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
    }

    private void drawLine(Canvas canvas, float x0, float y0, float x1, float y1, int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps, drags and pinches are handled here; the library also zooms on a double tap by
        // default.
        if (!touchEnabled || !hasEntries()) {
            return super.onTouchEvent(event);
        }
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }
}

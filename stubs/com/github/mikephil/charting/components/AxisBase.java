// Replacement of library MPAndroidChart (not served): range, labels, grid and axis line settings of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.math.BigDecimal;

public abstract class AxisBase extends ComponentBase {
    private int decimals;
    private IAxisValueFormatter valueFormatter;
    private final IAxisValueFormatter defaultFormatter = (value, axis) -> new BigDecimal(value)
            .setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setAxisLineColor(int color) { this.axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    /** Width in dp. */
    public void setAxisLineWidth(float width) { this.axisLineWidth = width; }
    public float getAxisLineWidth() { return axisLineWidth; }
    /** Tick marks on the axis are not drawn by this chart, so this changes nothing. */
    public void setDrawScale(boolean enabled) { }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setAxisMinimum(float min) { this.axisMinimum = min; }
    public void setAxisMaximum(float max) { this.axisMaximum = max; }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** force: exactly count labels spread evenly from minimum to maximum; else count is a hint for round steps. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(0, Math.min(25, count));
        this.forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) { this.valueFormatter = formatter; }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter == null ? defaultFormatter : valueFormatter;
    }

    /** The axis range: the set minimum/maximum, else the data's, widened by spacePercent of its span. */
    public float[] range(float dataMin, float dataMax, float spacePercent) {
        float span = dataMax - dataMin;
        float min = axisMinimum != null ? axisMinimum : dataMin - span * spacePercent;
        float max = axisMaximum != null ? axisMaximum : dataMax + span * spacePercent;
        if (max <= min) {
            if (axisMaximum == null) max = min + 1;
            else if (axisMinimum == null) min = max - 1;
        }
        return new float[]{min, max};
    }

    /** The label values that fall in [min, max]. */
    public float[] labels(float min, float max) {
        if (labelCount == 0 || !(max > min)) {
            return new float[0];
        }
        if (forceLabels) {
            float[] values = new float[labelCount];
            float step = labelCount == 1 ? 0 : (max - min) / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) values[i] = min + i * step;
            setDecimals(step);
            return values;
        }
        double raw = (max - min) / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = Math.ceil(raw / magnitude - 1e-6) * magnitude;
        if (interval > 5 * magnitude) interval = 10 * magnitude;
        interval = Math.max(interval, granularity);
        setDecimals(interval);
        double first = Math.ceil(min / interval - 1e-6) * interval;
        int n = (int) Math.floor((max - first) / interval + 1e-6) + 1;
        float[] values = new float[Math.max(0, n)];
        for (int i = 0; i < values.length; i++) values[i] = (float) (first + i * interval);
        return values;
    }

    /** Enough decimals (at most 3) to tell labels step apart. */
    private void setDecimals(double step) {
        decimals = 0;
        while (decimals < 3 && step > 0 && Math.abs(step * Math.pow(10, decimals) - Math.rint(step * Math.pow(10, decimals))) > 1e-3) {
            decimals++;
        }
    }
}

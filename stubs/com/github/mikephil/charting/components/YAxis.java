// Replacement of library MPAndroidChart (not served): a vertical axis of a chart, with its zero and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawZeroLine(boolean enabled) { this.drawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
    public void setZeroLineColor(int color) { this.zeroLineColor = color; }
    public int getZeroLineColor() { return zeroLineColor; }
    /** Width in dp. */
    public void setZeroLineWidth(float width) { this.zeroLineWidth = width; }
    public float getZeroLineWidth() { return zeroLineWidth; }
    public void addLimitLine(LimitLine limitLine) { limitLines.add(limitLine); }
    public List<LimitLine> getLimitLines() { return limitLines; }
}

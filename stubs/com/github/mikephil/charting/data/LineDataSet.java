// Replacement of library MPAndroidChart (not served): one line of a LineChart with its entries and style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    /**
     * Lacks the library's STEPPED and HORIZONTAL_BEZIER modes.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = color;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private float valueTextSize = 9f;
    private IValueFormatter valueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> new DecimalFormat("0.0").format(value);
    private boolean drawFilled;
    private Drawable fillDrawable;
    private float formLineWidth = Float.NaN;
    private float formSize = Float.NaN;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    @Override public List<Entry> getValues() { return values; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    @Override public int getCircleColor() { return circleColor; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    /**
     * Starts at 1 here. The library starts at 2.5 and clamps a set width to 0 to 10, while this
     * stub keeps any width.
     */
    @Override public float getLineWidth() { return lineWidth; }
    /** Width in dp. */
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    /**
     * Starts at 4 here. The library starts at 8 and ignores a radius below 1, while this stub
     * keeps any radius.
     */
    @Override public float getCircleRadius() { return circleRadius; }
    /** Radius in dp. */
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }
    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawCircleHole(boolean enabled) { this.drawCircleHole = enabled; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
    /**
     * Starts at 9 here, where the library starts at 17.
     */
    @Override public float getValueTextSize() { return valueTextSize; }
    /** Size in dp. */
    public void setValueTextSize(float size) { this.valueTextSize = size; }
    @Override public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IValueFormatter formatter) { if (formatter != null) this.valueFormatter = formatter; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    @Override public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable drawable) { this.fillDrawable = drawable; }
    @Override public float getFormLineWidth() { return formLineWidth; }
    /** Width in dp of the legend's line form. */
    public void setFormLineWidth(float width) { this.formLineWidth = width; }
    @Override public float getFormSize() { return formSize; }
    /** Size in dp of the legend's form. */
    public void setFormSize(float size) { this.formSize = size; }
    @Override public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
}

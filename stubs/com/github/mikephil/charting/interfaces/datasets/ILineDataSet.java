// Replacement of library MPAndroidChart (not served): what the chart reads of one line.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Much narrower than the library's interface, which also inherits many data-set methods.
 */
public interface ILineDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();

    int getCircleColor();

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    IValueFormatter getValueFormatter();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    float getFormLineWidth();

    float getFormSize();

    LineDataSet.Mode getMode();
}

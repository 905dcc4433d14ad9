package com.valrorix.dongeyesglasses.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.valrorix.dongeyesglasses.R;

/**
 * Marker over a touched chart point: the x label and the y value, as minutes (type 1, daily
 * report) or as vision (type 2). Centred above the point.
 */
public class LineChartMarkView extends MarkerView {

    private final TextView markTv;
    private final IAxisValueFormatter xAxisFormatter;
    private final int type;

    public LineChartMarkView(Context context, IAxisValueFormatter xAxisFormatter, int type) {
        super(context, R.layout.layout_markview);
        this.xAxisFormatter = xAxisFormatter;
        this.type = type;
        markTv = findViewById(R.id.markview_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The chart's current formatter wins: the one passed in may be set before the chart's
        // own date formatter.
        IAxisValueFormatter formatter = getChartView() != null ? getChartView().getXAxis().getValueFormatter() : xAxisFormatter;
        String x = formatter.getFormattedValue(e.getX(), getChartView() != null ? getChartView().getXAxis() : null);
        markTv.setText(getContext().getString(type == 1 ? R.string.widgets_mark_minutes : R.string.widgets_mark_vision, x, e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}

// Replacement of library MPAndroidChart (not served): the lines shown by a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData() {
        this(new ArrayList<ILineDataSet>());
    }

    public LineData(ILineDataSet... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /**
     * This stub adds a null set as well, where the library ignores it.
     */
    public void addDataSet(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    /** The bounds below are read from the sets each time, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public float getXMin() { return bound(true, true); }
    public float getXMax() { return bound(true, false); }
    public float getYMin() { return bound(false, true); }
    public float getYMax() { return bound(false, false); }

    private float bound(boolean x, boolean min) {
        float result = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                float v = x ? e.getX() : e.getY();
                result = min ? Math.min(result, v) : Math.max(result, v);
            }
        }
        return result;
    }
}

// Replacement of library MPAndroidChart (not served): the horizontal axis of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public XAxisPosition getPosition() { return position; }
    /** Keeps the outermost labels inside the chart instead of centring them on their value. */
    public void setAvoidFirstLastClipping(boolean enabled) { this.avoidFirstLastClipping = enabled; }
    public boolean isAvoidFirstLastClippingEnabled() { return avoidFirstLastClipping; }
}

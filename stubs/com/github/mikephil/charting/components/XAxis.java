/* Stand-in for MPAndroidChart's XAxis: labels run along the bottom (M / setPosition). */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void M(XAxisPosition position) {
        this.position = position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}

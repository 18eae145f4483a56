/* Stand-in for MPAndroidChart's ComponentBase: a part of the chart that can be switched off
   (g = setEnabled). */
package com.github.mikephil.charting.components;

public class ComponentBase {

    boolean enabled = true;

    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

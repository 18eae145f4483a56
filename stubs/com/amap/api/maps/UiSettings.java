/* Stand-in for AMap's UiSettings: the map's controls (nothing is drawn, so the switches have no effect). */
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

/*
 * Draws on an AMap: a sport track as a polyline, icon markers, and camera moves. Both camera moves
 * use the same zoom level, so a drawn track and a later jump to a location appear at the same
 * scale.
 */
package com.belvinor.www.fireboltt.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * Drawing on the sport maps.
 */
public class MapUtil {

    /**
     * An opaque ARGB colour, because the high byte is FF.
     */
    private static final int TRACK_COLOR = 0xFF2E7CF6;
    /**
     * The one zoom level shared by drawTrack and moveToLocation.
     */
    private static final float ZOOM = 17f;

    /** The track as a line, with the camera on its start. */
    public static void drawTrack(Context context, AMap aMap, List<LatLng> points) {
        // A null or empty track draws nothing and leaves the camera where it was, because
        // points.get(0) needs at least one point.
        if (points == null || points.isEmpty()) {
            return;
        }
        aMap.addPolyline(new PolylineOptions().addAll(points).width(DensityUtils.dp2px(context, 4)).color(TRACK_COLOR));
        // The camera jumps without animation to the first point, not to the track's bounds, so a
        // long track may run past the screen edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), ZOOM));
    }

    public static void addMarker(Context context, AMap aMap, LatLng position, int iconRes) {
        aMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(iconRes)));
    }

    public static void moveToLocation(AMap aMap, LatLng position, Context context) {
        // Unlike drawTrack, this animates the camera. The context argument is not read.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
    }
}

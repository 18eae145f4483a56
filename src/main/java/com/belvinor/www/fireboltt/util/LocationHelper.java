/*
 * Keeps the one active LocationManager and listener in static fields, guarded by the class lock.
 * requestLocationUpdates first removes any earlier registration. It then registers one adapter
 * listener on each enabled provider, GPS and network, and reports the newest last-known fix from
 * them. removeLocationUpdates unregisters that listener and clears both fields.
 */
package com.belvinor.www.fireboltt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location fixes from the system's GPS and network providers, for one listener at a time.
 */
public class LocationHelper {

    public interface LocationUpdateListener {
        /** The last known fix, at once when there is one. */
        void onLocationResult(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    private static LocationManager locationManager;
    private static LocationListener locationListener;

    /** Starts updates on the main looper; the caller holds the location permission. */
    @SuppressLint("MissingPermission")
    public static synchronized void requestLocationUpdates(Context context, long minTimeMs, float minDistanceM,
                                                           LocationUpdateListener listener) {
        // A new request replaces the old one, so the previous caller stops getting updates.
        removeLocationUpdates();
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Wraps the caller's listener; provider enable and disable events are dropped.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager = manager;
        Location last = null;
        // Providers that are off are skipped; if both are off, nothing is registered and no fix is
        // reported.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // Updates arrive on the main looper, whatever thread made this call.
                manager.requestLocationUpdates(provider, minTimeMs, minDistanceM, locationListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                // Keeps the fix with the later time: a GPS fix at 1000 and a network fix at 2000
                // gives the network fix.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        if (last != null) {
            // Called before this method returns, on the caller's thread.
            listener.onLocationResult(last);
        }
    }

    public static synchronized void removeLocationUpdates() {
        // With nothing registered, this only clears the fields.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
        locationListener = null;
    }
}

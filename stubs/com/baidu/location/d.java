/*
 * Replacement for the location SDK's client (a device plus provider service), which can't be had
 * here. It hands on to Android's LocationManager and gives each fix to the registered listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final LocationManager locationManager;
    private final List<b> listeners = new ArrayList<>();
    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (b listener : listeners) {
                listener.a(new a(location));
            }
        }
    };

    public d(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers a listener for the fixes. */
    public void b(b listener) {
        listeners.add(listener);
    }

    /** Applies the options: requests updates from the network provider, and GPS when asked. */
    public void a(g option) {
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.interval, 0, relay, Looper.getMainLooper());
            if (option.useGps) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, relay, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no such provider: nothing is delivered.
        }
    }
}

/*
 * Replacement for the location SDK's client (a device plus provider service), which can't be had
 * here. It hands on to Android's LocationManager and gives each fix to the registered listeners.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final Context context;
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
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers a listener for the fixes. */
    public void b(b listener) {
        listeners.add(listener);
    }

    /**
     * Applies the options: requests updates from the network provider, and from GPS when asked.
     * Without location permission nothing is requested, so nothing is delivered.
     */
    public void a(g option) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.interval, 0, relay, Looper.getMainLooper());
        if (option.useGps) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, relay, Looper.getMainLooper());
        }
    }
}

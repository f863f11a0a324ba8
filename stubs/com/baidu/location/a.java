/*
 * Replacement for the location SDK's fix, which can't be had here: wraps an Android Location.
 */
package com.baidu.location;

import android.location.Location;

public class a {
    private final Location location;

    a(Location location) {
        this.location = location;
    }

    /** Latitude in degrees. */
    public double a() {
        return location.getLatitude();
    }

    /** Longitude in degrees. */
    public double b() {
        return location.getLongitude();
    }

    /** Altitude in metres. */
    public double c() {
        return location.getAltitude();
    }

    /** Whether the fix has an altitude. */
    public boolean e() {
        return location.hasAltitude();
    }
}

/*
 * Replacement for the location SDK's client options, which can't be had here. Only the GPS switch
 * and the interval are used; the other options are accepted.
 */
package com.baidu.location;

public class g {
    boolean useGps;
    int interval;

    /** Whether GPS is used beside the network provider. */
    public void a(boolean useGps) {
        this.useGps = useGps;
    }

    /** Interval between fixes, in ms. */
    public void a(int interval) {
        this.interval = interval;
    }

    public void a(String coordinateType) {
    }

    public void b(String addressType) {
    }

    public void b(int mode) {
    }

    public void c(String productName) {
    }
}

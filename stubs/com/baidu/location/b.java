/*
 * Replacement for the location SDK's listener type, which can't be had here.
 */
package com.baidu.location;

public interface b {
    /** Receives each fix. */
    void a(a location);

    void b(a location);
}

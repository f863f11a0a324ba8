/*
 * Stand-in for the ad and remote-config SDK, which can't be had here. Its lifecycle and ad calls do
 * nothing; e() returns the remote config JSON that this stand-in holds.
 */
package com.android.client;

import android.content.Context;

public class b {
    /**
     * The remote config returned by e(): an empty object until a test sets another.
     */
    public static String config = "{}";

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a() {
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void a(String name) {
    }

    public static void b(String name) {
    }

    public static String e() {
        return config;
    }
}

/*
 * Checks AppUtils.openStore, which turns a package id or URL into a view intent for a store page,
 * and PrefsUtils, which stores and reads typed values. open() calls through the application
 * context and returns the intent Robolectric recorded as started.
 */
package com.renravex.compass.ISac.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent open(String link) {
        AppUtils.openStore(app, link);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storeLinkFromPackageIdDetailsUrlOrOtherUrl() {
        String details = "https://play.google.com/store/apps/details?id=com.example";
        // A bare package id is expanded to the https details page.
        assertEquals(details, open("com.example").getDataString());
        assertEquals(details, open(details).getDataString());
        Intent other = open("https://example.com/app");
        // A URL that is not a store page is opened unchanged, with only NEW_TASK set so it can
        // start from a non-activity context.
        assertEquals("https://example.com/app", other.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, other.getFlags());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the store package is installed, a details URL becomes a market link pinned to that
        // package.
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent market = open(details);
        assertEquals("market://details?id=com.example", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void failedStoreLaunchShowsAToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, starting an intent that nothing resolves throws; openStore
        // catches that and shows one toast instead.
        shadowOf(app).checkActivities(true);
        AppUtils.openStore(activity, "com.example");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void prefsAreStoredAndReadByType() {
        Object[] values = {"text", 7, true, 1.5f, 9L};
        Object[] defaults = {"", 0, false, 0f, 0L};
        for (int i = 0; i < values.length; i++) {
            // Each supported type comes back as stored when it is read with a default of the same
            // type.
            PrefsUtils.putValue(app, "key" + i, values[i]);
            assertEquals(values[i], PrefsUtils.getValue(app, "key" + i, defaults[i]));
        }
        // A double is not a supported type: it is stored as its string, so a string default reads
        // "2.5" and a double default gets null.
        PrefsUtils.putValue(app, "double", 2.5);
        assertEquals("2.5", PrefsUtils.getValue(app, "double", ""));
        assertNull(PrefsUtils.getValue(app, "double", 2.5));
        // A null context is ignored without throwing.
        PrefsUtils.putValue(null, "ignored", 1);
    }
}

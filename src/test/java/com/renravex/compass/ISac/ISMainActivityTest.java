/*
 * Drives the main activity under Robolectric to check its launch counter and the dialogs it
 * raises: a rating prompt on the second and third launch, an update prompt when the remote config
 * names a newer version, and a quit prompt on back. Each test seeds the stored launch count and
 * builds the activity through launchAfter. It then finds a dialog by the view ids its layout
 * holds, since the tests have no other handle on the dialogs. The static b.config, which b.e()
 * returns, is shared by all tests, so tearDown puts it back to an empty object.
 */
package com.renravex.compass.ISac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.client.b;
import com.renravex.compass.ISac.Utils.PrefsUtils;
import com.renravex.compass.ISac.compass.CompassFragment;
import com.renravex.compass.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ISMainActivityTest {
    /**
     * Expected data of the view intent sent by the rating and update yes buttons; it is the https
     * form because Robolectric's package manager has no store app installed, and UtilsTest shows
     * the market form once one is.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.renravex.compass";

    @After
    public void tearDown() {
        // config is static, so a version set by one test would otherwise raise the update prompt
        // in the tests after it.
        b.config = "{}";
    }

    /** Starts the main screen as the launch after the given number of earlier ones. */
    private static ISMainActivity launchAfter(int launches) {
        // Forgets dialogs from earlier launches in the same test, so shown() sees only this
        // launch's dialogs.
        ShadowDialog.reset();
        // Written before the activity is built because the launch reads and bumps this count while
        // it starts: 0 stored here reads back as 1 afterwards.
        PrefsUtils.putValue(RuntimeEnvironment.getApplication(), "enter_count", launches);
        ISMainActivity activity = Robolectric.buildActivity(ISMainActivity.class).setup().get();
        // Runs the work the activity posted while starting, which is where its dialogs appear.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The showing dialog whose layout has the first id and not the second. */
    private static Dialog shown(int id, int without) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A without of 0 names no resource id, so that check then never excludes anything.
            if (dialog.isShowing() && dialog.findViewById(id) != null && dialog.findViewById(without) == null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog rating() {
        // The rating dialog is the only one with this close id, so nothing needs excluding.
        return shown(R.id.dialog_prise_close_id, 0);
    }

    private static Dialog update() {
        // The quit prompt also has iv_close but adds tv_cancel, and that difference is how the
        // update dialog is told apart.
        return shown(R.id.iv_close, R.id.tv_cancel);
    }

    @Test
    public void hostsTheCompassFragmentAndCountsLaunches() {
        ISMainActivity activity = launchAfter(0);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompassFragment);
        // PrefsUtils keeps its values in the share_data file, so reading that file directly checks
        // the bump from 0 to 1.
        assertEquals(1, activity.getSharedPreferences("share_data", 0).getInt("enter_count", 0));
    }

    @Test
    public void ratingPromptShowsOnSecondAndThirdLaunchOnly() {
        // earlier values 0 to 4 stand for launches one to five; only 1 and 2, the second and third
        // launch, may show the prompt.
        for (int earlier = 0; earlier < 5; earlier++) {
            launchAfter(earlier);
            Dialog rating = rating();
            assertEquals("after " + earlier + " launches", earlier == 1 || earlier == 2, rating != null);
            if (rating != null) {
                // Closing must dismiss the dialog itself, not just hide a view inside it.
                rating.findViewById(R.id.dialog_prise_close_id).performClick();
                assertFalse(rating.isShowing());
            }
        }
    }

    @Test
    public void ratingYesStoresFiveAndOpensTheStore() {
        ISMainActivity activity = launchAfter(1);
        rating().findViewById(R.id.tv_yes).performClick();
        assertNull(rating());
        // Yes stores 5, which lies outside the 1 to 2 window, so the prompt does not return on
        // later launches.
        assertEquals(5, PrefsUtils.getValue(activity, "enter_count", 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void updatePromptWhenTheConfigNamesANewerVersion() {
        // Version 2 counts as newer than the installed build, while version 1 in the next test
        // raises nothing.
        b.config = "{\"version\":2}";
        ISMainActivity activity = launchAfter(1);
        // With one earlier launch the rating prompt would normally show; a due update replaces it.
        assertNull("no rating prompt while an update is due", rating());
        update().findViewById(R.id.tv_yes).performClick();
        assertNull(update());
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        // The update prompt does not depend on the launch count: it shows on a first launch too,
        // and its close button dismisses it.
        launchAfter(0);
        update().findViewById(R.id.iv_close).performClick();
        assertNull(update());
    }

    @Test
    public void noUpdatePromptForTheSameVersionOrBadJson() {
        // An equal version and text that is not JSON both leave the launch as if no config were
        // set, so the rating prompt still appears.
        for (String config : new String[]{"{\"version\":1}", "not json"}) {
            b.config = config;
            launchAfter(1);
            assertNull(config, update());
            assertNotNull(config, rating());
        }
    }

    @Test
    public void backOpensTheQuitPrompt() {
        ISMainActivity activity = launchAfter(0);
        for (int button : new int[]{R.id.tv_cancel, R.id.iv_close}) {
            activity.onBackPressed();
            // Excluding dialog_no_sensor_ok keeps the no-sensor dialog, which shows here because
            // no orientation sensor is registered, from being taken for the quit prompt.
            Dialog quit = shown(R.id.tv_cancel, R.id.dialog_no_sensor_ok);
            quit.findViewById(button).performClick();
            assertFalse(quit.isShowing());
            // Cancel and close both dismiss without finishing, so back can be pressed again on the
            // next pass.
            assertFalse(activity.isFinishing());
        }
        activity.onBackPressed();
        shown(R.id.tv_cancel, 0).findViewById(R.id.tv_yes).performClick();
        // Only yes ends the activity.
        assertTrue(activity.isFinishing());
    }
}

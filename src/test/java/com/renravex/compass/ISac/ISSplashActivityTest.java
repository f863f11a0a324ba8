/*
 * Checks the splash activity's timed jump to the main screen, that back cancels the jump, and its
 * window setup: a translucent status bar, a spacer sized to it and sticky immersive flags when a
 * navigation bar exists. Time passes only when a test advances the main looper clock, so the 800
 * ms delay is checked exactly.
 */
package com.renravex.compass.ISac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.renravex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ISSplashActivityTest {
    @Test
    public void opensMainScreenAfter800msAndFinishes() {
        ISSplashActivity splash = Robolectric.buildActivity(ISSplashActivity.class).setup().get();
        // Nothing is started at once; the jump waits on a delayed task.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing exactly 800 ms runs only the tasks due by then, which shows the delay is no
        // longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ISMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheDelayCancelsTheJump() {
        ISSplashActivity splash = Robolectric.buildActivity(ISSplashActivity.class).setup().get();
        splash.onBackPressed();
        // One second is past the 800 ms delay, so a jump still pending would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void frameHasTranslucentStatusBarSpacerAndImmersiveModeWithNavigationBar() {
        // 0 reports no hardware keys, so a navigation bar is assumed and the immersive flags are
        // applied.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        ISSplashActivity splash = Robolectric.buildActivity(ISSplashActivity.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // The spacer below the translucent status bar takes exactly the status bar's height.
        assertEquals(splash.getStatusBarHeight(splash), splash.findViewById(R.id.view_title_bar).getLayoutParams().height);
        View decor = splash.getWindow().getDecorView();
        int immersive = 0x1000 | 0x0400 | 0x0200 | 0x0100 | 0x0002;
        assertEquals(immersive, decor.getSystemUiVisibility());
        // Clearing the flags and dispatching the change mimics the system showing the bars; the
        // activity must put the same flags back.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(immersive, decor.getSystemUiVisibility());

        // The property is read on each call: switching it to 1 after creation already turns the
        // result false.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(ISBaseActivity.hasNavigationBar(splash));
    }
}

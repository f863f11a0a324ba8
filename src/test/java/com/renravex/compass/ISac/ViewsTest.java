/*
 * Checks the custom views on their own, outside any layout: how the compass and level views size
 * themselves, where LevelView puts its ball for a given tilt, and how the typeface text view loads
 * a font. LevelView's private fields are read by reflection because the view exposes no getters
 * for them. JUnit makes a new instance for each test, so every test gets a fresh activity and an
 * empty attribute set.
 */
package com.renravex.compass.ISac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.renravex.compass.ISac.Utils.ISCustomerTypefaceTextView;
import com.renravex.compass.ISac.Views.CustomRelative;
import com.renravex.compass.ISac.Views.LevelView;
import com.renravex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AttributeSet noAttributes = Robolectric.buildAttributeSet().build();

    private static void measure(View view, int width, int height) {
        // EXACTLY specs ask for a fixed size, so any other measured size shows that the view
        // overrides it.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void compassViewIsSquareOfTheSmallerSide() {
        ISCompassView compass = new ISCompassView(activity, noAttributes);
        // 400×600 and 600×400 both give a 400 square: the smaller side wins whichever way round.
        measure(compass, 400, 600);
        assertEquals(400, compass.getMeasuredWidth());
        assertEquals(400, compass.getMeasuredHeight());
        measure(compass, 600, 400);
        assertEquals(400, compass.getMeasuredWidth());
        assertEquals(400, compass.getMeasuredHeight());
    }

    @Test
    public void levelViewsAreSquaresOfTheLevelBackground() {
        // The expected side is the width of the level background bitmap.
        int side = BitmapFactory.decodeResource(activity.getResources(), R.drawable.main_level_bg_img).getWidth();
        for (View view : new View[]{new CustomRelative(activity, noAttributes), new LevelView(activity)}) {
            // The 1000×50 spec is ignored; both views take the bitmap's width for both sides.
            measure(view, 1000, 50);
            assertEquals(side, view.getMeasuredWidth());
            assertEquals(side, view.getMeasuredHeight());
        }
    }

    @Test
    public void levelBallStaysInsideTheCircleAndIgnoresJitter() {
        LevelView level = new LevelView(activity);
        PointF centre = new PointF();
        // Copied, so the reference point stays put even if the view later changes its own point
        // objects.
        centre.set((PointF) ReflectionHelpers.getField(level, "centerPoint"));
        // A tilt of 0.05 on each axis counts as jitter and leaves the ball at the centre.
        level.updateLevel(0.05, 0.05);
        PointF ball = ReflectionHelpers.getField(level, "ballPoint");
        assertEquals(centre, ball);

        float radius = ReflectionHelpers.getField(level, "radius");
        float ballHalfSize = ReflectionHelpers.getField(level, "ballHalfSize");
        // A tilt this large would push the ball outside; it is clamped so its edge touches the
        // circle, at radius - ballHalfSize from the centre.
        level.updateLevel(1.5, 1.5);
        ball = ReflectionHelpers.getField(level, "ballPoint");
        double distance = Math.hypot(ball.x - centre.x, ball.y - centre.y);
        assertEquals(radius - ballHalfSize, distance, 0.01);

        // A moderate tilt moves the ball less than the clamp distance, so it lies strictly inside.
        level.updateLevel(0.2, 0);
        ball = ReflectionHelpers.getField(level, "ballPoint");
        assertTrue(Math.hypot(ball.x - centre.x, ball.y - centre.y) < radius - ballHalfSize);
    }

    @Test
    public void typefaceTextViewLoadsTheFontNamedByItsAttribute() {
        ISCustomerTypefaceTextView plain = new ISCustomerTypefaceTextView(activity, noAttributes);
        // An empty name loads nothing and leaves fontPath unset.
        plain.setTypeface("");
        assertNull(ReflectionHelpers.getField(plain, "fontPath"));
        // Typeface.createFromAsset throws a RuntimeException for a missing asset, so the
        // constructor failing shows that it loads the font the attribute names.
        AttributeSet withFont = Robolectric.buildAttributeSet().addAttribute(R.attr.fontPath, "fonts/missing.ttf").build();
        try {
            new ISCustomerTypefaceTextView(activity, withFont);
            fail("the font named by fontPath is loaded from the assets");
        } catch (RuntimeException expected) {
            // There is no such asset, so loading the font named by the attribute fails.
        }
    }
}

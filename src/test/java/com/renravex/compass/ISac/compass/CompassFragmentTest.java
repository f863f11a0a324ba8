/*
 * Exercises the compass fragment through the main activity that hosts it. Sensor readings turn the
 * pointer, name the heading, move the level ball and give a pressure altitude, while location
 * fixes fill the coordinate and altitude views. Dialogs cover a missing sensor, location that is
 * off and no signal. Sensors are registered on Robolectric's sensor manager before start(), and
 * events go through send(). Fixes come either as a last known location read at start or as updates
 * later delivered to the application's location client. Every step that posts to the main looper
 * is followed by idle(), so the views are current before they are read.
 */
package com.renravex.compass.ISac.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renravex.compass.ISac.ISLocationApplication;
import com.renravex.compass.ISac.ISMainActivity;
import com.renravex.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {
    private Application app;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    /**
     * Set by start() and null until then; each start() replaces it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Robolectric's sensor manager begins with no sensors, so the fragment sees only the ones
     * added here, and they must be added before start().
     */
    private void addSensors(int... types) {
        for (int type : types) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void start() {
        // Each call builds a new activity, so one test can start twice with different sensors.
        activity = Robolectric.buildActivity(ISMainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void send(int type, float... values) {
        // The event is tied to the default sensor of the type, so that type must have been added
        // first or the sensor would be null.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(type)).setValues(values).build());
        idle();
    }

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void assertCoordinates(String latitude, String north, String longitude, String east) {
        // The four fields are joined into one string so a failure shows them all at once.
        assertEquals(latitude + north + longitude + east, text(R.id.tv_latitude) + text(R.id.tv_latitude_orientation)
                + text(R.id.tv_longitude) + text(R.id.tv_longitude_orientation));
    }

    private void startWithLocationOff() {
        grantLocation();
        // No active network together with GPS off is what makes the fragment raise its
        // location-off prompt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void headingTurnsPointerAndNamesTheSector() {
        addSensors(Sensor.TYPE_ORIENTATION);
        start();
        send(Sensor.TYPE_ORIENTATION, 90f);
        assertEquals("East", text(R.id.tv_oriention));
        assertEquals("90°", text(R.id.tv_angle));
        // The pointer turns the other way from the heading: 360 - 90 = 270 degrees.
        assertEquals(270f, activity.findViewById(R.id.compass_pointer).getRotation(), 0f);
        // 91.9 is 1.9 degrees from the shown 90, under the 2 degree step, so nothing changes.
        send(Sensor.TYPE_ORIENTATION, 91.9f);
        assertEquals("changes under 2 degrees are ignored", "90°", text(R.id.tv_angle));
    }

    @Test
    public void sectorBordersAndAzimuthWrap() {
        addSensors(Sensor.TYPE_ORIENTATION);
        start();
        // Each pair marks a sector border: the four cardinal names cover only 357 to 2, 87 to 92,
        // 177 to 182 and 267 to 272, and the diagonal names fill the gaps between them.
        Object[][] cases = {{356f, "Northwest"}, {357f, "North"}, {2f, "North"}, {3f, "Northeast"},
                {86f, "Northeast"}, {87f, "East"}, {92f, "East"}, {93f, "Southeast"},
                {176f, "Southeast"}, {177f, "South"}, {182f, "South"}, {183f, "Southwest"},
                {266f, "Southwest"}, {267f, "West"}, {272f, "West"}, {273f, "Northwest"}};
        for (Object[] c : cases) {
            float angle = (Float) c[0];
            // Sending the opposite heading first makes each case a change of at least 2 degrees,
            // so the jitter step never drops it.
            send(Sensor.TYPE_ORIENTATION, angle + 180f);
            send(Sensor.TYPE_ORIENTATION, angle);
            assertEquals("at " + angle, c[1], text(R.id.tv_oriention));
        }
        // -30 wraps to 330 and 370 wraps to 10.
        send(Sensor.TYPE_ORIENTATION, -30f);
        assertEquals("330°", text(R.id.tv_angle));
        send(Sensor.TYPE_ORIENTATION, 370f);
        assertEquals("10°", text(R.id.tv_angle));
    }

    @Test
    public void levelBallFollowsAccelerometerAndMagneticField() {
        addSensors(Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        start();
        View level = activity.findViewById(R.id.main_levelview_id);
        PointF centre = new PointF();
        // The ball's position before any tilt serves as the centre reference.
        centre.set((PointF) ReflectionHelpers.getField(level, "ballPoint"));
        send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        // With both fields sent, magnetic first, an x reading of 3 must move the ball more than 1
        // px sideways.
        send(Sensor.TYPE_ACCELEROMETER, 3f, 0f, 9f);
        PointF ball = ReflectionHelpers.getField(level, "ballPoint");
        assertNotEquals(centre.x, ball.x, 1f);
        View background = activity.findViewById(R.id.main_level_bg_img_id);
        // The background image is sized to the measured level view.
        assertEquals(level.getWidth(), background.getLayoutParams().width);
        assertEquals(level.getHeight(), background.getLayoutParams().height);
    }

    @Test
    public void pressureGivesAltitudeUntilGpsAltitudeIsSeen() {
        grantLocation();
        addSensors(Sensor.TYPE_ORIENTATION, Sensor.TYPE_PRESSURE);
        // This fix has no altitude, so at first pressure is the only source of the altitude text.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1, 1));
        start();
        send(Sensor.TYPE_PRESSURE, 900f);
        // 900 hPa is shown as 986 m.
        assertEquals("Altitude 986m", text(R.id.main_altitude_text_id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_altitude_text_id).getVisibility());
        Location fix = location(LocationManager.GPS_PROVIDER, 1, 1);
        // A GPS altitude of 120.7 shows as 120m: the fraction is dropped, not rounded.
        fix.setAltitude(120.7);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals("Altitude 120m", text(R.id.main_altitude_text_id));
        send(Sensor.TYPE_PRESSURE, 1013.25f);
        // A fresh pressure reading leaves 120m in place: once a GPS altitude has been seen,
        // pressure no longer sets the text.
        assertEquals("Altitude 120m", text(R.id.main_altitude_text_id));
    }

    @Test
    public void grantedPermissionShowsLastKnownLocationInDegreesMinutesSeconds() {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without permission at start, the activity asks for location with request code 2.
        assertEquals(2, request.requestCode);
        grantLocation();
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 39.9042, -116.4074));
        int granted = PackageManager.PERMISSION_GRANTED;
        // The result is delivered by hand after granting, as if the user had accepted both
        // permissions.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{granted, granted});
        // Degrees, minutes and seconds are truncated: 39.9042 gives 39°, 0.9042 × 60 = 54.252
        // gives 54', 0.252 × 60 = 15.12 gives 15"; the negative longitude shows as W.
        assertCoordinates("39°54'15\"", "N", "116°24'26\"", "W");
        // The fix has no altitude, so the text shows --.
        assertEquals("Altitude --", text(R.id.main_altitude_text_id));
    }

    @Test
    public void withoutLastKnownLocationTheApplicationsClientFillsTheViews() {
        grantLocation();
        start();
        // Without a last known fix the views stay empty until the client delivers one.
        assertEquals("", text(R.id.tv_latitude));
        shadowOf(locationManager).simulateLocation(location(LocationManager.GPS_PROVIDER, -33.8688, 151.2093));
        idle();
        // A fix without altitude makes the altitude text invisible while it keeps its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_altitude_text_id).getVisibility());
        Location fix = location(LocationManager.NETWORK_PROVIDER, -33.8688, 151.2093);
        fix.setAltitude(58);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        // -33.8688 gives 33°52'7" S (0.8688 × 60 = 52.128, 0.128 × 60 = 7.68), and 151.2093 gives
        // 151°12'33" E.
        assertCoordinates("33°52'7\"", "S", "151°12'33\"", "E");
        // This path prints the altitude as a double, 58.0m, unlike the whole metres of the
        // pressure and GPS path.
        assertEquals("Altitude 58.0m", text(R.id.main_altitude_text_id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_altitude_text_id).getVisibility());
    }

    @Test
    public void applicationsClientKeepsAFixThatArrivesBeforeTheViewsAreHandedOver() {
        grantLocation();
        // The option is applied before any activity exists, yet a network fix must still be kept.
        ISLocationApplication.getInstance().initLocationOption();
        shadowOf(locationManager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 40.7, -74.5));
        idle();
        // The longitude is held on the application instance, ready for views handed over later.
        assertEquals(-74.5, ISLocationApplication.getInstance().longitude, 0);
    }

    @Test
    public void onOppoTheApplicationsClientIsUsedDespiteALastKnownLocation() {
        // On this manufacturer the last known location is skipped, so the views wait for the
        // client's fix; 20.5 then gives 20°30'0".
        ShadowBuild.setManufacturer("OPPO");
        grantLocation();
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 10, 10));
        start();
        assertEquals("", text(R.id.tv_latitude));
        shadowOf(locationManager).simulateLocation(location(LocationManager.GPS_PROVIDER, 20.5, 30.5));
        idle();
        assertEquals("20°30'0\"", text(R.id.tv_latitude));
    }

    @Test
    public void locationOffPromptOpensSettingsAndRetriesOnReturn() {
        startWithLocationOff();
        Dialog gps = ShadowDialog.getLatestDialog();
        // Yes dismisses the prompt and opens location settings for a result.
        click(gps, R.id.tv_yes);
        assertFalse(gps.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Request code 1000 is the one the returned result is matched against.
        assertEquals(1000, settings.requestCode);
        // Returning while location is still off makes the fragment check again and raise a new
        // prompt.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotEquals(gps, again);
        click(again, R.id.tv_cancel);
        assertFalse(again.isShowing());
    }

    @Test
    public void locationOffPromptCloseRestartsTheStatusPoll() {
        startWithLocationOff();
        // Wi-Fi is still on, so the normal layout ll_ll shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ll).getVisibility());
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        click(ShadowDialog.getLatestDialog(), R.id.iv_close);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_null_ll).getVisibility());
    }

    @Test
    public void noSignalStateIsShownAndPolledEveryTwoSeconds() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        start();
        // With Wi-Fi off at start, the no-signal layout replaces the location and altitude
        // sections.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_null_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_location_linear_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_altitude_linear_id).getVisibility());
        wifi.setWifiEnabled(true);
        // Two seconds later the poll runs again, finds Wi-Fi on and restores the normal layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_null_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_altitude_linear_id).getVisibility());
    }

    @Test
    public void sensorPromptsDependOnTheOrientationSensor() {
        start();
        // Without an orientation sensor the fragment opens a dialog with its own OK button.
        Dialog noSensor = ShadowDialog.getLatestDialog();
        click(noSensor, R.id.dialog_no_sensor_ok);
        assertFalse(noSensor.isShowing());

        addSensors(Sensor.TYPE_ORIENTATION);
        start();
        // With the sensor present a different dialog shows, one without that OK button, and tv_yes
        // dismisses it.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertEquals(null, check.findViewById(R.id.dialog_no_sensor_ok));
        click(check, R.id.tv_yes);
        assertFalse(check.isShowing());
    }

    @Test
    public void settingsButtonOpensSystemSettingsAndCalibrationButtonHidesItsLayout() {
        start();
        activity.findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings button names the system Settings activity by explicit component.
        assertEquals("com.android.settings.Settings", settings.getComponent().getClassName());
        activity.findViewById(R.id.bt_jiaozhun).performClick();
        // The calibration button hides its layout.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_jiaozhun).getVisibility());
    }
}

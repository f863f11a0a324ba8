/*
 * Drives a compass screen: the orientation sensor's azimuth turns a pointer and picks a direction
 * label, accelerometer and magnetic readings feed a bubble level, and air pressure or a location
 * fix gives an altitude. onCreate keeps the activity, onCreateView inflates the layout and runs
 * initialize, onResume registers the sensor listener and onPause removes it. Position comes from
 * LocationManager's last known fix plus GPS updates. When no fix is available, or on OPPO devices,
 * the text views are handed to ISLocationApplication and updateLocation polls itself once a
 * second. A Handler-run runnable swaps in a no-signal layout while Wi-Fi, mobile data and GPS are
 * all off.
 */
package com.renravex.compass.ISac.compass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renravex.compass.ISac.ISLocationApplication;
import com.renravex.compass.ISac.Utils.AppUtils;
import com.renravex.compass.ISac.Views.LevelView;
import com.renravex.compass.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener, so the settings icon and the calibration button share onClick,
 * which branches on the view id.
 */
public class CompassFragment extends Fragment implements View.OnClickListener {
    TextView latitudeView, longitudeView, orientationView;
    LinearLayout noSignalLayout, contentLayout, altitudeLayout,locationLayout;
    ImageView settingView;
    ImageView levelBackground;
    private ImageView compassPointer;
    FrameLayout calibrationLayout;
    Button calibrationButton;
    private Activity activity;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private Sensor magneticSensor;
    private Sensor accelerometer;
    private Sensor pressureSensor;
    private LevelView levelView;
    private TextView latitudeOrientationView, longitudeOrientationView,
            altitudeView, angleView, locationView;
    Handler handler;
    /**
     * Becomes true once any location fix carries an altitude, and nothing sets it back, so from
     * then on barometer readings no longer overwrite altitudeView.
     */
    private boolean hasGpsAltitude = false;
    /**
     * accelValues and magneticValues hold the latest reading from each sensor, copied in by
     * sensorListener and read together by updateLevel, so each level update mixes the newest
     * sample of both.
     */
    private final float[] accelValues = new float[3];
    private final float[] magneticValues = new float[3];
    /**
     * Reused output buffers for SensorManager.getRotationMatrix and getOrientation, kept as fields
     * so no arrays are allocated on each sensor event.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    private ISLocationApplication app;
    /**
     * Last whole-degree heading passed to showDirection; new orientation readings are compared
     * against it to filter out small changes.
     */
    private int currentDirection;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be set before initialize runs, because bindViews looks up every view
        // through it.
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is taken here, and onCreate runs before onCreateView, so initialize and the
        // helpers can use it without calling getActivity again.
        activity = getActivity();
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves every other
     * flag as it was, then writes the attributes back so the change takes effect.
     */
    private void setTranslucentStatus(boolean status) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (status) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }


    private View rootView;


    private void initialize() {
        // KitKat and later get a translucent status bar; older versions instead let the window lay
        // out past the screen limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        app = ISLocationApplication.getInstance();
        handler = new Handler();
        // Removing before posting leaves at most one statusRefresher queued. The post runs only
        // after initialize returns on the main thread, so bindViews has filled the views it
        // touches by then.
        handler.removeCallbacks(statusRefresher);
        handler.post(statusRefresher);
        bindViews();


        // 0. Initialize
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // 1. find sensors
        try {
            // without an orientation sensor get(0) throws and the no-sensor dialog is shown
            orientationSensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
            // getDefaultSensor may return null for any of these three; onResume and onPause check
            // each one for null before using it.
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            Log.e("sensor123", "初始化");
            // The shake (calibration) dialog is shown only when the orientation sensor lookup
            // succeeded; otherwise the catch shows the no-sensor dialog instead.
            showShakeDialog();

        } catch (Exception e) {
            e.printStackTrace();
            showNoSensorDialog();
        }


        // Starts the location flow, which may request permissions, register for GPS updates or
        // schedule its own retry.
        updateLocation();

    }


    //wifi是否打开
    public boolean isWifiEnabled(Context context) {

        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }


    //data是否可用
    public boolean isMobileDataEnabled(Context context, Object[] args) {

        boolean isOpen = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method;
            // Looks up the method by name through reflection. With args null, getMethod receives
            // no parameter types and finds the no-argument overload, and invoke is then called
            // with no arguments.
            method = cm.getClass().getMethod("getMobileDataEnabled",
                    args != null ? new Class[]{args.getClass()} : null);
            // Any lookup, access or cast failure lands in the empty catch, so the method reports
            // false rather than throwing.
            isOpen = (Boolean) method.invoke(cm, (Object[]) args);
        } catch (Exception e) {
        }

        return isOpen;
    }

    //是否打开定位
    public boolean isGpsEnabled(Context context) {
        boolean gps = false;
        // Both fine and coarse permission must be granted; if either is missing the provider is
        // not queried and the result stays false, whatever the GPS setting is.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        Log.e("gpsState", gps + "");
        return gps;

    }

    private void bindViews() {
        noSignalLayout = rootView.findViewById(R.id.ll_null_ll);  //无网络无定位时显示
        contentLayout = rootView.findViewById(R.id.ll_ll);   //各种东西的总包裹
        locationLayout = rootView.findViewById(R.id.main_location_linear_id);   //地名的包裹
        locationView = rootView.findViewById(R.id.main_location_text_id); //地名
        altitudeLayout = rootView.findViewById(R.id.main_altitude_linear_id);  //包裹海拔文字
        altitudeView = rootView.findViewById(R.id.main_altitude_text_id); //海拔数字
        compassPointer = rootView.findViewById(R.id.compass_pointer);  //动态指针
        levelBackground = rootView.findViewById(R.id.main_level_bg_img_id); //背景图
        levelView = rootView.findViewById(R.id.main_levelview_id);  //水平仪

        // Deferred with post so the width and height of levelView are read after the view is
        // attached and laid out, not during inflation, when both are still 0; the background image
        // is then sized to match the level exactly.
        levelBackground.post(new Runnable() {
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) levelBackground.getLayoutParams();
                params.width = levelView.getWidth();
                params.height = levelView.getHeight();
                levelBackground.setLayoutParams(params);
            }
        });

        latitudeView = rootView.findViewById(R.id.tv_latitude);  //纬度数值
        latitudeOrientationView = rootView.findViewById(R.id.tv_latitude_orientation);//纬度方向
        longitudeView = rootView.findViewById(R.id.tv_longitude);  //经度数值
        longitudeOrientationView = rootView.findViewById(R.id.tv_longitude_orientation);  //经度方向
        orientationView = rootView.findViewById(R.id.tv_oriention); //N(正北),NW(西北)
        angleView = rootView.findViewById(R.id.tv_angle);  //度数
        settingView = rootView.findViewById(R.id.tv_setting); //设置图标
        calibrationLayout = rootView.findViewById(R.id.fl_jiaozhun); //校准包裹
        calibrationButton = rootView.findViewById(R.id.bt_jiaozhun);//校准按钮
        settingView.setOnClickListener(this);
        calibrationButton.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        // All four sensors share one listener. Heading, magnetic and accelerometer data arrive at
        // the fastest rate, so the pointer and level follow the device closely.
        if (orientationSensor != null) {
            sensorManager.registerListener(sensorListener, orientationSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (magneticSensor != null) {
            sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_FASTEST);
            Log.e("初始化", "mLevelSensor成功");

        }
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (pressureSensor != null) {
            Log.e("mPressureSensor", "初测成功");
            // Pressure only feeds the altitude text, so the slower normal rate is enough for it.
            sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Log.e("mPressureSensor", "初始化失败");
        }

        super.onResume();
        rootView.postInvalidate();

    }

    @Override
    public void onPause() {
        if (orientationSensor != null) {
            // unregisterListener with just the listener removes it from every sensor it is
            // registered on, so the first call that runs already covers all four.
            sensorManager.unregisterListener(sensorListener);
        }
        if (magneticSensor != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (accelerometer != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (pressureSensor != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears every pending post on this handler, including a queued statusRefresher and the
        // one-second updateLocation retries, so none of them runs after the fragment is destroyed;
        // GPS updates to locationListener are stopped too.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(statusRefresher);
        ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }


    Runnable statusRefresher = new Runnable() {
        @Override
        public void run() {

            // No signal means Wi-Fi, mobile data and GPS are all off. In that case the content,
            // place name and altitude are hidden and the no-signal layout is shown.
            if (!isWifiEnabled(getActivity())
                    && !isMobileDataEnabled(getActivity(), null)
                    && !isGpsEnabled(getActivity())) {
                contentLayout.setVisibility(View.GONE);
                noSignalLayout.setVisibility(View.VISIBLE);

                locationLayout.setVisibility(View.GONE);
                altitudeLayout.setVisibility(View.GONE);

                // Rechecks every 2000 ms only while there is no signal. Once any of the three
                // turns on, the else branch runs and the runnable stops reposting itself, so a
                // later loss of signal is caught only when something posts it again.
                handler.postDelayed(statusRefresher, 2000);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                noSignalLayout.setVisibility(View.GONE);

                locationLayout.setVisibility(View.VISIBLE);
                altitudeLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    //目标整数
    private int targetDirection = 0;

    /**
     * Routes each event by sensor type. The orientation sensor drives the heading, pressure drives
     * the altitude estimate, and every event except orientation also refreshes the level.
     */
    SensorEventListener sensorListener = new SensorEventListener() {


        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                // The readings are copied because the platform may reuse the event's values array
                // after this callback returns.
                case Sensor.TYPE_ACCELEROMETER:
                    // Makes a copy of the incoming array values.
                    System.arraycopy(event.values, 0, accelValues,
                            0, accelValues.length);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:

                    System.arraycopy(event.values, 0, magneticValues,
                            0, magneticValues.length);
                    break;
                case Sensor.TYPE_ORIENTATION:
                    float direction = event.values[0];
                    Log.e("direction", direction + "");
                    // Azimuth is folded into 0 to 360 and truncated to a whole degree. The pointer
                    // is redrawn only when that changes by more than 1 from the last heading, so
                    // moves of exactly one degree are ignored. Example: from 120, a reading of
                    // 121.8 gives 121 and is dropped, while 122.3 gives 122 and is shown.
                    int i = (int) normalizeAzimuth(direction);
                    if (Math.abs(i - currentDirection) > 1) {
                        currentDirection = i;
                        updateDirection();
                    }
                    break;
                //由气压(hPa)估算海拔
                case Sensor.TYPE_PRESSURE:
                    Log.e("listener-elevation", "start");
                    if (!hasGpsAltitude) {
                        float curPressure = event.values[0];
                        // Estimates altitude in metres from pressure in hPa; the result is 0 when
                        // the pressure equals 1013.25. Example: 900 hPa gives 900/1013.25 ≈
                        // 0.8882, raised to 0.18993 ≈ 0.9777, so 44300 × 0.0223 ≈ 986 m, shown as
                        // 986 through formatAltitude.
                        double altitude = 44300 * (1 - Math.pow((curPressure / 1013.25), 0.1899335232668566));
                        Log.e("listener-elevation", altitude + "");
                        altitudeView.setText(formatAltitude(altitude));
                        altitudeView.setVisibility(View.VISIBLE);
                    }


                    break;
            }
            // Runs for accelerometer, magnetic and pressure events, so a pressure reading also
            // recomputes the level from the stored accelerometer and magnetic values.
            if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
                updateLevel();
            }
        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A fix with altitude writes the text and sets hasGpsAltitude, which stops later
            // pressure events from replacing it. A fix without altitude changes nothing on screen.
            if (location.hasAltitude()) {
                hasGpsAltitude = true;
                double altitude = location.getAltitude();
                altitudeView.setText(formatAltitude(altitude));
                altitudeView.setVisibility(View.VISIBLE);
            } else {
                Log.d("Location", "么有海拔");
            }
            Log.e("Location-listener", "onLocationChanged");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("Location", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("Location", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("Location", "onProviderDisabled");
        }
    };


    private void updateDirection() {
        showDirection(currentDirection);
    }


    /**
     * Rotates the pointer and writes the direction label and degree text for a heading in 0 to
     * 359. targetDirection is only written here.
     */
    private void showDirection(final int to) {
        compassPointer.post(new Runnable() {

            @Override
            public void run() {
                // The pivot is set inside post so the width and height are read after layout. The
                // pivot then sits at the image centre and the pointer turns in place.
                compassPointer.setPivotX(compassPointer.getWidth()/2);
                compassPointer.setPivotY(compassPointer.getHeight()/2);
                // The pointer is turned the opposite way by the heading. Example: a heading of 90
                // gives a rotation of 270.
                compassPointer.setRotation(360 - to);
            }
        });
        Log.e("mTargetDirection", to + "");
        targetDirection = to;

        // The four cardinal names each cover a 6-degree band centred on their angle, for example
        // east is 87 to 92. The diagonal names cover the wide bands between them, and the final
        // else gives north for 357 to 359 and 0 to 2.
        if (to >= 3 && to < 87) {
            orientationView.setText(getString(R.string.northeast));
            angleView.setText(to + "°");
        } else if (to >= 87 && to < 93) {
            orientationView.setText(getString(R.string.east));
            angleView.setText(to + "°");

        } else if (to >= 93 && to < 177) {
            orientationView.setText(getString(R.string.southeast));
            angleView.setText(to + "°");

        } else if (to >= 177 && to < 183) {
            orientationView.setText(getString(R.string.south));
            angleView.setText(to + "°");

        } else if (to >= 183 && to < 267) {
            orientationView.setText(getString(R.string.southwest));
            angleView.setText(to + "°");

        } else if (to >= 267 && to < 273) {
            orientationView.setText(getString(R.string.west));
            angleView.setText(to + "°");

        } else if (to >= 273 && to < 357) {
            orientationView.setText(getString(R.string.northwest));
            angleView.setText(to + "°");

        } else {
            orientationView.setText(getString(R.string.north));
            angleView.setText(to + "°");

        }

    }


    /**
     * Measured in radians, as getOrientation reports. It only decides whether the log line below
     * is written.
     */
    private static final double ROLL_THRESHOLD = 0.1;

    /**
     * Rebuilds the rotation matrix from the latest accelerometer and magnetic copies, turns it
     * into angles and passes two of them to levelView. Before both sensors have reported, those
     * copies still hold their initial zeros.
     */
    @SuppressLint("LongLogTag")
    public void updateLevel(){
        // Update rotation matrix to reflect current device orientation.
        SensorManager.getRotationMatrix(
                rotationMatrix, // Default matrix.  Will be updated by the method.
                null,
                accelValues,
                magneticValues
        );

        // Calculate the current orientation angles from the current rotation
        // matrix.  Store the results in an existing array.
        SensorManager.getOrientation(
                rotationMatrix,
                orientationAngles
        );

        String log = "";
        // getOrientation fills index 0 with azimuth, 1 with pitch and 2 with roll. This check only
        // controls logging.
        if (Math.abs(orientationAngles[SensorManager.DATA_Y]) > ROLL_THRESHOLD) {
            log = Math.abs(orientationAngles[SensorManager.DATA_Y]) + "roll:1";
            Log.e("Math.abs(mOrientationAngles[PITCH])", log);
        }
        // levelView.updateLevel receives index 2 negated as its first argument and index 1
        // unchanged as its second; swapping or changing the sign would mirror the bubble's
        // movement.
        float pitch = -orientationAngles[SensorManager.DATA_Z];
        float roll = orientationAngles[SensorManager.DATA_Y];
        levelView.updateLevel(pitch, roll);

    }


    /**
     * 定位方法
     */
    public  void updateLocation() {
        // Tries the network's last known fix first, then GPS. With a usable fix on a device that
        // is not OPPO it fills latitude, longitude, altitude and place name directly. Otherwise it
        // hands the views to the application and either prompts for location settings or calls
        // itself again after one second.
        Location location = null;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // Permissions are requested only when both fine and coarse are missing; with just one
        // granted, the else branch runs. Request code 2 is not handled in onActivityResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);

        } else {
            // getProviders(true) lists only enabled providers, so a provider that is switched off
            // is never queried here.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //如果是网络定位
                Log.e("klt", "如果是Network: ");
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS定位
                // GPS fixes keep the altitude current through locationListener.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
                // The GPS last-known fix replaces the network one when there is none, or when
                // latitude plus longitude is exactly 0. Example: a network fix at 0.0, 0.0 is
                // treated as empty and GPS is tried.
                if (location == null || location.getLatitude() + location.getLongitude() == 0) {
                    Log.e("klt", "如果是GPS: ");
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                }

            }
            Log.e("klt-fragment", "getLocation: " + location);
            Log.e("是否是OPPO", "" + AppUtils.isOppoDevice());

            // OPPO devices always take the else path, even with a fix in hand, so their position
            // comes through the application.
            if (location != null && !AppUtils.isOppoDevice()) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                double altitude = -1;
                boolean hasAltitude = location.hasAltitude();
                // A fix with altitude also sets hasGpsAltitude, which stops barometer updates from
                // overwriting this value.
                if (hasAltitude) {
                    hasGpsAltitude = true;

                    Log.e("hasAltitude-frgament", "Altitude居右");
                    altitude = location.getAltitude();
                    altitudeView.setText(formatAltitude(altitude));
                    altitudeView.setVisibility(View.VISIBLE);

                } else {
                    Log.e("hasAltitude-frgament", "么有Altitude");
                    altitudeView.setText(getString(R.string.altitude) + " " + "--");
                    // The "--" text is set but hidden, until a GPS or barometer altitude shows it.
                    altitudeView.setVisibility(View.INVISIBLE);
                }
                // Only the first address is used. The text is its admin area followed by its
                // locality; if either is absent, the word "null" is concatenated into the text.
                List<Address> listAddress = geocodeLocation(location);
                if (listAddress != null && listAddress.size() > 0) {
                    Address address = listAddress.get(0);
                    Log.e("address-fragment", address + "");
                    String cityName = address.getLocality();
                    String adminArea = address.getAdminArea();
                    locationView.setText(adminArea + " " + cityName);
                }
                Log.e("chfq-fragment", "haiba" + altitude);
                Log.e("chfq-fragment", "=weidu=" + latitude + "=jingdu=" + longitude);

                //详细经纬度
                if (latitude >= 0) {
                    // Zero latitude is shown as north and zero longitude as east. Negative values
                    // are shown as their absolute value with S or W, because formatDegrees expects
                    // a non-negative input.
                    latitudeView.setText(formatDegrees(latitude));
                    latitudeOrientationView.setText("N");
                } else {
                    latitudeView.setText(formatDegrees(Math.abs(latitude)));
                    latitudeOrientationView.setText("S");
                }
                if (longitude >= 0) {
                    longitudeView.setText(formatDegrees(longitude));
                    longitudeOrientationView.setText("E");
                } else {
                    longitudeOrientationView.setText("W");
                    longitudeView.setText(formatDegrees(Math.abs(longitude)));
                }
            } else {//没有定位或是OPPO设备时，交给应用的定位结果
                Log.e("klt", "location == null: " + latitudeView + "\n" + longitudeView);
                // The application keeps references to these views, so its own location result can
                // write into them later.
                app.latitudeText = latitudeView;
                app.latitudeDirection = latitudeOrientationView;
                app.longitudeText = longitudeView;
                app.longitudeDirection = longitudeOrientationView;
                app.altitudeText = altitudeView;
                app.addressText = locationView;


                //详细经纬度
                if (app.latitude != 0) {
                    // Zero is taken to mean no value yet, so the previous text stays. A real
                    // coordinate of exactly 0 is therefore never displayed on this path.
                    if (app.latitude > 0) {
                        latitudeView.setText(formatDegrees(app.latitude));
                        latitudeOrientationView.setText("N");
                    } else {
                        latitudeView.setText(formatDegrees(Math.abs(app.latitude)));
                        latitudeOrientationView.setText("S");
                    }
                }
                if (app.longitude != 0) {
                    if (app.longitude >= 0) {
                        longitudeView.setText(formatDegrees(app.longitude));
                        longitudeOrientationView.setText("E");
                    } else {
                        longitudeView.setText(formatDegrees(Math.abs(app.longitude)));
                        longitudeOrientationView.setText("W");
                    }
                }

                // Asks the application to start its own location lookup; the results arrive
                // through the views handed over above.
                app.initLocationOption();

                if (!(isNetworkConnected(getActivity()) || isGpsEnabled(getActivity()))) {
                    //网络和定位都没开时，提示开启定位
                    showGpsDialog();
                } else {
                    // Retries the whole method after 1000 ms. This repeats until a usable fix
                    // appears on a device that is not OPPO, or until both network and GPS are off,
                    // which shows the dialog instead. Each retry registers locationListener for
                    // GPS again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateLocation();
                        }
                    }, 1000);

                }
            }

        }
    }

    private float normalizeAzimuth(float azimuth) {
        // Adding 720 first keeps the remainder non-negative for readings down to -720. Example:
        // -10 gives 710 % 360 = 350, and 370 gives 1090 % 360 = 10.
        return (azimuth + 720) % 360;
    }


    //弹出一个Gps定位状态的Dialog
    private void showGpsDialog() {
        // The yes button opens the system location settings with request code 1000, and
        // onActivityResult then reruns updateLocation. The close icon restarts statusRefresher,
        // while cancel only dismisses the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.dialog).create();
        View dialogContentView = View.inflate(getActivity(), R.layout.dialog_gps, null);
        TextView noText = dialogContentView.findViewById(R.id.tv_cancel);
        TextView yesText = dialogContentView.findViewById(R.id.tv_yes);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1000);
            }
        });


        dialogContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Removing first keeps a single statusRefresher queued, so closing the dialog
                // rechecks the signal state without starting a second loop.
                handler.removeCallbacks(statusRefresher);
                handler.post(statusRefresher);
            }
        });

        alertDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom layout is set after show(), once the dialog window has been created, so it
        // takes the place of the alert's default content.
        alertDialog.setContentView(dialogContentView);
    }

    private void showNoSensorDialog() {
        Log.e("显示没传感器", "的地咯爱国");

        // Both buttons only dismiss the dialog. Without an orientation sensor, the pointer and
        // direction text are never updated.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
        View dialogContentView = View.inflate(getActivity(), R.layout.dialog_no_sensor, null);

        TextView tvOk = dialogContentView.findViewById(R.id.dialog_no_sensor_ok);
        dialogContentView.findViewById(R.id.dialog_no_sensor_close_id)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(dialogContentView);
    }


    private void showShakeDialog() {
        Log.e("显示摇动手机", "的地咯爱国");

        // Shown on each creation of the view once the orientation sensor is found; both buttons
        // only dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
        View dialogContentView = View.inflate(getActivity(), R.layout.dialog_check, null);
        TextView tvOk = dialogContentView.findViewById(R.id.tv_yes);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        dialogContentView.findViewById(R.id.dialog_check_close_id)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(dialogContentView);
    }

    /**
     * Converts decimal degrees to degrees, minutes and seconds. totalSeconds holds the fractional
     * part in seconds. The cast applies before the division. Example: 39.9042 gives 39, then
     * 3255.12 s, giving 54' and 15", so the result is 39°54'15". Callers pass absolute values,
     * because a negative input would make every part negative.
     */
    private String formatDegrees(double value) {
        int degrees = (int) value;
        double totalSeconds = (value - degrees) * 3600;
        int minutes = (int) totalSeconds / 60;
        int sec = (int) totalSeconds % 60;
        String da = String.valueOf(degrees) + "°" + String.valueOf(minutes) + "'" + String.valueOf(sec) + "\"";
        Log.e("dhfkgjdhz", "" + da);
        return da;
    }

    private String formatAltitude(double altitude) {
        // The cast truncates toward zero, so 123.9 shows as 123 and -5.7 as -5, wrapped in the
        // altitude and meter string resources.
        return getString(R.string.altitude) + " " + String.valueOf((int) altitude) + getString(R.string.meter);
    }

    @Override
    public void onClick(View v) {
        // The two flags make the vibration play even when the system or the view has haptic
        // feedback turned off.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        switch (v.getId()) {
            case R.id.tv_setting:

                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the main system Settings screen by explicit component. The new-task
                    // flag starts it in its own task, and any failure to launch is swallowed, so
                    // the tap then does nothing.
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings");
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case R.id.bt_jiaozhun:
                // Calibration is confirmed only by hiding its overlay; no sensor state is reset.
                calibrationLayout.setVisibility(View.GONE);
                break;


        }


    }


    private List<Address> geocodeLocation(Location location) {
        List<Address> addresses = null;
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                // Asks for at most one address. Any exception is logged and null is returned, just
                // as for a null location, and the caller checks for both null and empty.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                return addresses;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("chfq-gragment", "=requestCode=" + requestCode);
        switch (requestCode) {
            // 1000 is the request code used when the location settings screen is opened from the
            // GPS dialog, so coming back from settings retries the location lookup.
            case 1000:
                updateLocation();
                break;
        }
    }


    public static boolean isNetworkConnected(Context context) {
        // Uses the application context for the lookup, and counts as connected only when an active
        // network exists and reports that it is connected.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络连接管理的对象
        if (mConnectivityManager == null) return false;
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        //判断管理对象是否连接到网络
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

}

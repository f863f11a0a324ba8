/*
 * Application singleton that keeps the last reported position and writes it into TextViews that an
 * activity assigns to its public fields. onCreate saves the instance, builds a d from the
 * com.baidu.location package, registers the listener on it, applies the options from
 * initLocationOption and then calls com.android.client.b.a. For each non-null argument the
 * listener's a method stores the coordinates and reverse-geocodes them into the address view. It
 * then shows or hides the altitude view and writes latitude and longitude as degrees, minutes and
 * seconds with a hemisphere letter.
 */
package com.renravex.compass.ISac;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.location.b;
import com.baidu.location.d;
import com.baidu.location.g;
import com.renravex.compass.R;

import java.util.List;
import java.util.Locale;

public class ISLocationApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static ISLocationApplication instance;

    public TextView latitudeText;
    public TextView longitudeText;
    public TextView altitudeText;
    public TextView addressText;
    public TextView latitudeDirection;
    public TextView longitudeDirection;

    public double altitude;
    public double latitude;
    public double longitude;


    public d locationClient = null;

    b locationListener = new b() {
        @Override
        public void a(a location) {
            if (location == null) {
                return;
            }
            latitude = location.a();
            longitude = location.b();
            // Geocoder.getFromLocation can block on a lookup, and geocode returns null when it
            // throws. The address view is therefore only written for a non-empty result, using the
            // first entry.
            List<Address> list = geocode(location);
            String province = "";
            String city = "";

            if (list != null && list.size() > 0 && addressText != null) {
                Address address = list.get(0);
                Log.e("address-app", "" + address);
                if (province.length() == 0) {
                    addressText.setText(address.getCountryName() + " " + address.getAdminArea() + " " + address.getLocality());
                } else {
                    addressText.setText(province + city);
                }
                Log.e("城市位置", "app" + address);
            }
            //海拔
            altitude = -1;
            if (location.e()) {
                altitude = location.c();
                Log.e("hasAltitude-app", "location居右");
                if (altitudeText != null) {
                    altitudeText.setText(formatAltitude(altitude));
                    altitudeText.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("没有海拔", "haiba" + altitude);
                if (altitudeText != null) {
                    altitudeText.setText(getString(R.string.altitude) + " --");
                    altitudeText.setVisibility(View.INVISIBLE);
                }
            }
            Log.e("chfq-app", "app-haiba" + altitude);
            Log.e("chfq-app", "app-=weidu=" + latitude + "=jingdu=" + longitude);
            //纬度
            if (latitude != 0) {
                if (latitude > 0) {
                    if (latitudeText != null) {
                        latitudeText.setText(formatDegrees(latitude));
                        latitudeDirection.setText("N");
                    }
                } else {
                    if (latitudeText != null) {
                        latitudeText.setText(formatDegrees(Math.abs(latitude)));
                        latitudeDirection.setText("S");
                    }
                }
            }
            //经度
            if (longitude != 0) {
                if (longitude > 0) {
                    if (longitudeText != null) {
                        longitudeText.setText(formatDegrees(longitude));
                        longitudeDirection.setText("E");
                    }
                } else {
                    if (longitudeText != null) {
                        longitudeText.setText(formatDegrees(Math.abs(longitude)));
                        longitudeDirection.setText("W");
                    }
                }
            }
        }

        @Override
        public void b(a location) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        locationClient = new d(getApplicationContext());
        locationClient.b(locationListener);
        initLocationOption();
        com.android.client.b.a(this);
    }

    public static ISLocationApplication getInstance() {
        return instance;
    }

    /**
     * 初始化定位参数配置
     */
    public void initLocationOption() {
        g locationOption = new g();

        locationOption.c("Compass");
        locationOption.a(true);
        //设置坐标系
        locationOption.a("bd09ll");
        locationOption.b("all");
        locationOption.a(300000);
        locationOption.b(1);
        locationClient.a(locationOption);
    }

    /**
     * Each step truncates rather than rounds. For 31.2304, the degrees are 31 and 0.2304 × 3600 =
     * 829.44 gives 829 seconds, which becomes 13 minutes and 49 seconds. Negative input would give
     * negative parts, so callers pass absolute values.
     */
    private String formatDegrees(double coordinate) {
        int degrees = (int) coordinate;
        int totalSeconds = (int) ((coordinate - degrees) * 3600.0);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String coord = String.valueOf(degrees) + "°" + String.valueOf(minutes) + "'" + String.valueOf(seconds) + '"';
        Log.e("dhfkgjdhz-app", "" + coord);
        return coord;
    }

    private String formatAltitude(double altitude) {
        return getString(R.string.altitude) + " " + String.valueOf(altitude) + getString(R.string.meter);
    }

    /*
    * 反向地址查询
    */
    private List<Address> geocode(a location) {
        Geocoder gc = null;
        List<Address> list = null;
        if (location != null) {
            try {
                // The default locale is used for the returned place names. maxResults is 1, so at
                // most one address comes back.
                gc = new Geocoder(getApplicationContext(), Locale.getDefault());
                list = gc.getFromLocation(location.a(), location.b(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}

/*
 * Opens app store pages and web links through view intents, and reads basic display and device
 * facts. openStore turns its argument into a target string and hands it to startIntent, which sets
 * it as the intent data and starts the activity, showing any failure in a toast. getScreenWidth
 * and isOppoDevice are separate static helpers.
 */
package com.renravex.compass.ISac.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

public class AppUtils {
    public static void openStore(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String prefix = "https://play.google.com/store/apps/details?id=";
        if (pkgName.startsWith("http")) {
            pkgName = pkgName.replace(prefix, "");
            // If an http prefix is still there after stripping, the link points elsewhere and is
            // opened as it is, without pinning the store package.
            if (pkgName.startsWith("http")) {
                startIntent(context, pkgName, intent);
                return;
            }
        }
        try {
            // Only in the default enabled state is the market scheme used and the intent pinned
            // to the store package. If the package is missing, this throws and the https
            // link is kept.
            if (context.getPackageManager().getApplicationEnabledSetting("com.android.vending") == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                prefix = "market://details?id=";
                intent.setPackage("com.android.vending");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startIntent(context, prefix + pkgName, intent);

    }
    public static void startIntent(Context context, String gotoMarket, Intent intent) {
        intent.setData(Uri.parse(gotoMarket));
        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces any flags already on the intent.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    public static boolean updateDialogShowing;

    public static int getScreenWidth(Context context) {
        // 1.获取屏幕的宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // widthPixels is the width of the default display in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;// 屏幕的宽度，单位是像素
    }
    public static boolean isOppoDevice(){
        // The manufacturer string must equal OPPO, ignoring case.
        if("OPPO".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;
        }
        return false;
    }
}

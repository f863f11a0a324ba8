/*
 * Sets up a full-screen look shared by its subclasses: a translucent status bar, or
 * FLAG_LAYOUT_NO_LIMITS before KitKat, plus immersive flags that hide the navigation bar when the
 * device shows one. A title-bar view is sized to the status bar height so content starts below it,
 * so every layout passed to setContentView must contain R.id.view_title_bar. Each lifecycle
 * callback calls a static method on b after its superclass call.
 */
package com.renravex.compass.ISac;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.client.b;
import com.renravex.compass.R;

import java.lang.reflect.Method;

public class ISBaseActivity extends FragmentActivity {
    View titleBar;

    /**
     * Sets or clears only the translucent-status bit in the window's layout params, then writes
     * them back with setAttributes so the window applies the change.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b.a(this);

        // The translucent-status flag exists from KitKat on, so older releases get
        // FLAG_LAYOUT_NO_LIMITS to let the layout extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Immersive
        if (hasNavigationBar(this)) {
            setImmersiveMode(getWindow());// 是否判断导航栏显示与否用于是否需要沉浸模式
        }

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Without this view in the layout, findViewById returns null and getLayoutParams throws.
        // Its height becomes a spacer under the translucent status bar.
        titleBar = findViewById(R.id.view_title_bar);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        params.height = getStatusBarHeight(this);
        titleBar.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.b(this);
        // Immersive
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any visibility change, such as the bars coming back after user input, applies
                // the hiding flags again.
                setImmersiveMode(getWindow());// 是否判断导航栏显示与否用于是否需要沉浸模式
            }
        });
    }

    public int getStatusBarHeight(Activity activity) {
        //获取status_bar_height资源的ID
        int result = 0;
        // The platform dimen is looked up by name; when it is missing the identifier is 0 and the
        // height stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setImmersiveMode(Window window) {
        // KitKat and later get the sticky immersive flag, so swiped-in bars hide again by
        // themselves. Earlier releases fall back to LOW_PROFILE. Both sets hide the navigation bar
        // and lay content out as if the bars were absent.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * Starts from the framework bool config_showNavigationBar, then lets the qemu.hw.mainkeys
     * system property override it: "1" gives false, "0" gives true. SystemProperties is reached by
     * reflection, and any failure keeps the resource-based answer.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigation = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // check resources
        if (id > 0) {
            hasNavigation = resources.getBoolean(id);
        }
        // check special models
        try {
            Class<?> systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClazz.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClazz, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;
            }
        } catch (Exception e) {
        }
        return hasNavigation;
    }

    @Override
    protected void onStart() {
        super.onStart();
        b.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        b.b();
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        b.d();
    }
}

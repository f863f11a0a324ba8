/*
 * Splash screen that waits 800 milliseconds, then opens the main activity, finishes itself and
 * calls b.b with start_full. Back first removes the pending callback, so the main screen does not
 * open after the user has left.
 */
package com.renravex.compass.ISac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.client.b;
import com.renravex.compass.R;

public class ISSplashActivity extends ISBaseActivity {
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        jumpToMain();
    }

    private void jumpToMain() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ISSplashActivity.this, ISMainActivity.class);
                startActivity(intent);
                finish();
                b.b("start_full");
            }
        }, 800);
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onBackPressed();
    }
}

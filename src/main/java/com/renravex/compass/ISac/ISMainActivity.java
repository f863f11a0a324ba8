/*
 * Main screen that hosts the compass fragment and drives an update prompt, a rating prompt and a
 * quit confirmation. Each launch adds one to a stored launch count and compares the installed
 * version code with the version field of the JSON string from b.e(). If the installed build is
 * older, the update dialog is shown; otherwise the rating prompt appears on the second and third
 * launches. Back opens the quit dialog. A granted result for request code 2 asks the fragment to
 * refresh its location.
 */
package com.renravex.compass.ISac;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.client.b;
import com.renravex.compass.ISac.Utils.AppUtils;
import com.renravex.compass.ISac.Utils.PrefsUtils;
import com.renravex.compass.ISac.compass.CompassFragment;
import com.renravex.compass.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ISMainActivity extends ISBaseActivity {


    /**
     * Kept so the permission callback reaches the fragment instance that was committed.
     */
    private CompassFragment contentFragment;
    /**
     * Shared by the update and quit dialogs. Their listeners dismiss whatever this field holds
     * when they are clicked.
     */
    private AlertDialog dialog;

    private String versionJson;

    /**
     * Launch count kept in preferences under enter_count.
     */
    private int enterCount;
    private boolean needUpdate;
    private Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        handler = new Handler();
        addMainFragment();

        // The pre-increment stores the new count, so the first launch saves 1 and the check below
        // sees 1.
        enterCount = (int) PrefsUtils.getValue(this, "enter_count", 0);
        PrefsUtils.putValue(this, "enter_count", ++enterCount);
        b.a(this);
        // Must run before the dialog checks because it sets needUpdate. If parsing fails, the flag
        // keeps its default false.
        checkVersion();
        // The count must be 2 or 3, and the prompt never shows together with the update dialog.
        if (enterCount < 4 && enterCount > 1 && !needUpdate) {
            showPraiseDialog();
        }
        if (needUpdate) {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        // The static flag keeps a second update dialog from opening while one is shown. Both
        // buttons and cancelling clear it.
        if (AppUtils.updateDialogShowing) {
            return;
        }
        AppUtils.updateDialogShowing = true;
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View inflate = View.inflate(this, R.layout.dialog_update, null);
        inflate.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.updateDialogShowing = false;
                AppUtils.openStore(ISMainActivity.this, getPackageName());
            }
        });
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.updateDialogShowing = false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppUtils.updateDialogShowing = false;
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom layout is set after show(), because an AlertDialog builds its own content
        // when first shown and would replace a layout set earlier.
        dialog.setContentView(inflate);
    }

    private void checkVersion() {
        try {
            versionJson = b.e();
            Log.e("chfq", "==getVersionCode()=" + getVersionCode());
            // A missing version key makes getInt throw, which is caught. For example, an installed
            // 12 against a remote 13 sets needUpdate.
            if (getVersionCode() < new JSONObject(versionJson).getInt("version")) {
                needUpdate = true;
            } else {
                needUpdate = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPraiseDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View inflate = View.inflate(this, R.layout.dialog_prise, null);
        inflate.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing 5 means the next launch counts 6, past the 2-to-3 window, so the prompt
                // does not return.
                PrefsUtils.putValue(ISMainActivity.this, "enter_count", 5);
                AppUtils.openStore(ISMainActivity.this, getPackageName());
            }
        });
        inflate.findViewById(R.id.dialog_prise_close_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(inflate);

    }

    /**
     * 添加首fragment
     */
    private void addMainFragment() {
        contentFragment = new CompassFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace clears any fragment already in the container, so a recreated activity does not
        // stack a second compass.
        transaction.replace(R.id.fragment_container, contentFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the quit dialog's yes button calls finish().
        showQuitDialog();
    }

    private void showQuitDialog() {
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View inflate = View.inflate(this, R.layout.dialog_quit, null);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView yes = inflate.findViewById(R.id.tv_yes);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(inflate);
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive remote version look newer.
     */
    public int getVersionCode() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so it comes ahead of the base class's call to b.d().
        b.a("main_banner");
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("chfq", "=requestCode=" + requestCode);
        // Only request code 2 is handled. The fragment reloads only when both of the first two
        // permissions were granted.
        switch (requestCode) {
            case 2: {
                Log.e("chfq", "==");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("chfq", "=2=");
                    if (contentFragment != null) {
                        contentFragment.updateLocation();
                    }

                }
                return;
            }
        }
    }
}

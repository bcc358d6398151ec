/*
 * Static wrappers around the runtime storage permission flow, all acting on the activity last
 * passed to the constructor. A screen must create an instance before calling any of them.
 * HasPermission checks, RequestPermissions asks, checkRequestPermissionRationale reports whether
 * the system suggests an explanation, and openSettingDialog offers the app's settings page.
 */
package com.jalmevan.letterwriting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Storage access for writing PDFs to Documents; asked for below API 30 only. */
public class PermissionClass {
    /**
     * The activity's permission result comes back with this request code.
     */
    private static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Static, so it holds whichever activity was constructed last; calls that reach it before any
     * construction have no activity to use.
     */
    private static Activity permission_activity;

    public PermissionClass(Activity activity) {
        permission_activity = activity;
    }

    public static boolean HasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        // Both permissions must be granted; one missing gives false.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(permission_activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void RequestPermissions() {
        ActivityCompat.requestPermissions(permission_activity, PERMISSIONS, REQUEST_CODE);
    }

    public static boolean checkRequestPermissionRationale() {
        // True as soon as the system suggests explaining either of the two permissions.
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(permission_activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Shows dialog_permissions; yes opens the app's settings page, no closes the dialog. */
    public static void openSettingDialog() {
        final Dialog dialog = new Dialog(permission_activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permissions);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).setText(R.string.lbl_permission_denied);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).setText(R.string.lbl_permission_denied_message);

        dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(v -> {
            dialog.dismiss();
            // Opens this app's details page in system settings, where the user can grant the
            // permissions by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", permission_activity.getPackageName(), null));
            permission_activity.startActivity(intent);
        });
        dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}

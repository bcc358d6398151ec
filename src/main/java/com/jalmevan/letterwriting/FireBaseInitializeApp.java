/*
 * At start the Application caches its context, sets up FastSave and stores whether the Play Store
 * installed the app; the static methods answer the installer and ad-purchase checks that ads rely
 * on.
 */
package com.jalmevan.letterwriting;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appizona.yehiahd.fastsave.FastSave;

public class FireBaseInitializeApp extends Application {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static Context app_context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before IsGooglePlayUser or IsAdPurchased run, since both depend on this
        // start-up order.
        app_context = getApplicationContext();
        FastSave.init(app_context);
        // Saved once per process start, so a change of installer only shows on the next launch.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", IsGooglePlayUser());
    }

    /** True only when Android reports the Play Store as the installer of this app. */
    public static boolean IsGooglePlayUser() {
        PackageManager manager = app_context.getPackageManager();
        String package_name = app_context.getPackageName();
        String installer;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = manager.getInstallSourceInfo(package_name).getInstallingPackageName();
            } else {
                // A null installer, as for sideloaded installs, fails the equals check below and
                // gives false.
                installer = manager.getInstallerPackageName(package_name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return PLAY_STORE_PACKAGE.equals(installer);
    }

    public static boolean IsAdPurchased() {
        // False until something saves REMOVE_ADS as true.
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }
}

/*
 * Static helpers that hold no state: a connectivity check, a two-button exit dialog built from
 * dialog_exit, and share and rate intents that both use the store link for this package.
 */
package com.jalmevan.letterwriting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

public class EUGeneralClass {

    /**
     * False when there is no active network or it is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //#region "Exit dialog"
    /** Continue ends the app through finish_activity; cancel closes the dialog. */
    public static void ExitDialog(Activity activity, final Activity finish_activity) {
        // The dialog belongs to activity, while finish_activity is the one whose affinity gets
        // finished; the two may differ.
        final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);

        ((TextView) dialog.findViewById(R.id.dialog_exit_txt_header)).setText(R.string.lbl_exit_header);
        ((TextView) dialog.findViewById(R.id.dialog_exit_txt_message)).setText(R.string.lbl_exit_message);
        ((TextView) dialog.findViewById(R.id.dialog_exit_txt_continue)).setText(R.string.lbl_exit);
        ((TextView) dialog.findViewById(R.id.dialog_exit_txt_cancel)).setText(R.string.lbl_cancel);

        dialog.findViewById(R.id.dialog_exit_rel_continue).setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog is dismissed first so its window does not outlive the activities that
            // finishAffinity closes: finish_activity and the ones below it in its task that share
            // its affinity.
            finish_activity.finishAffinity();
        });
        dialog.findViewById(R.id.dialog_exit_rel_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    //#endregion

    //#region "Share and rate"
    public static void ShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is rate_url with the package name appended, the same link that RateApp
        // opens.
        intent.putExtra(Intent.EXTRA_TEXT, EUGeneralHelper.rate_url + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public static void RateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EUGeneralHelper.rate_url + activity.getPackageName())));
    }
    //#endregion
}

// Stand-in for rb.exit.nativelibrary's MyExitView: opening the exit screen ends the app, as its exit would.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean isPurchased, boolean isGooglePlayUser, String adUnitId) {
        activity.finishAffinity();
    }
}

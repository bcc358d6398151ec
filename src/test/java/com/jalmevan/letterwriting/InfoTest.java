/*
 * Drives the info screen through Robolectric. Remote Config, billing, the consent platform,
 * FastSave flags, the install source and network state are each set before an InfoActivity is
 * built, and the test then checks which rows are visible and what toasts, dialogs and intents
 * follow a tap. Promo codes, ad-free and consent each go through a dialog opened by a row tap, and
 * helpers tap that dialog's buttons. Several cases build a new InfoActivity after changing a flag,
 * because row visibility is read when the screen is set up.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalmevan.letterwriting.Activity.InfoActivity;
import com.jalmevan.letterwriting.Activity.SplashActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The info screen: version, promo code, ad-free, consent, share, rate, privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Toast text expected for any refused code: a mismatch, a missing config code, or a case
     * difference.
     */
    private static final String INVALID = "😕 This promo code is invalid or has expired.";
    private Application app;

    @Before
    public void setUp() {
        // Each test gets a fresh application, so the coin database starts empty.
        app = RuntimeEnvironment.getApplication();
        // Clears server values and billing products from earlier tests, so each test sees only
        // what it sets itself.
        FirebaseRemoteConfig.resetForTest();
        BillingClient.resetForTest();
    }

    @After
    public void tearDown() {
        // The EEA flag is static test state. Clearing it keeps the splash in other tests from
        // taking the consent path.
        UserMessagingPlatform.setEeaDeviceForTest(false);
    }

    @Test
    public void versionRowShowsManifestVersionName() {
        // Reaches the info screen the way a user does, from the info icon on the start screen.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.img_info).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        TextView version = info.findViewById(R.id.setting_txt_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        // "1.0" is the version name the row reads from the package.
        assertEquals("1.0", version.getText().toString());
    }

    @Test
    public void promoCodeFromRemoteConfigAddsItsCoins() {
        FirebaseRemoteConfig.setServerValueForTest(AppConstants.FIREBASE_PROMO_CODE, "LETTER50");
        FirebaseRemoteConfig.setServerValueForTest(AppConstants.FIREBASE_PROMO_COIN, "50");
        CoinsDatabaseHelper coins = new CoinsDatabaseHelper(app);
        coins.addCoins(10);
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        // Two spaces count as empty: the field shows an error and the dialog stays open until
        // Cancel.
        Dialog dialog = redeem(info, "  ");
        EditText field = dialog.findViewById(R.id.edt_promocode);
        assertEquals("Field cannot be empty", field.getError().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_purchase_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Drains work posted by the closed dialog before the next one opens.
        idle();

        // "LETTER5" is a prefix of the real code. It is refused, the dialog closes and the balance
        // stays at 10.
        dialog = redeem(info, "LETTER5");
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(10, coins.getRemainingCoins());

        redeem(info, "LETTER50");
        assertEquals("✓ 50 Coins Added!", ShadowToast.getTextOfLatestToast());
        // 10 earlier coins plus the configured 50 gives 60.
        assertEquals(60, coins.getRemainingCoins());
    }

    /** Exact, trimmed match; no config code refuses all; the code stays redeemable; 0 coins adds nothing. */
    @Test
    public void promoRules() {
        // No server values are set here, so the balance starts at 0 and "LETTER50" must be
        // refused.
        CoinsDatabaseHelper coins = new CoinsDatabaseHelper(app);
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The first attempt is not asserted. The second, after idling, shows the refusal toast.
        redeem(info, "LETTER50");
        idle();
        redeem(info, "LETTER50");
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());

        FirebaseRemoteConfig.setServerValueForTest(AppConstants.FIREBASE_PROMO_CODE, "Letter50");
        FirebaseRemoteConfig.setServerValueForTest(AppConstants.FIREBASE_PROMO_COIN, "50");
        redeem(info, "x");
        idle();
        // Surrounding spaces are trimmed, so this adds 50. Redeeming "Letter50" again adds another
        // 50, giving 100, since a code is not used up.
        redeem(info, " Letter50 ");
        redeem(info, "Letter50");
        assertEquals(100, coins.getRemainingCoins());
        // The match is case-sensitive: "LETTER50" fails against the configured "Letter50".
        redeem(info, "LETTER50");
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());

        // The screen reads the coin amount from FastSave under the config key. Storing "0" there
        // makes a matching code close the dialog with no toast and no coins.
        FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_COIN, "0");
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = redeem(info, "Letter50");
        assertFalse(dialog.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(100, coins.getRemainingCoins());
    }

    @Test
    public void adFreeRowOnlyForOnlinePlayUsersWithoutPurchase() {
        // With no install source set, the app does not count as a Play install, so the row is
        // hidden.
        assertAdFreeShown(false);
        setPlayUser();
        assertAdFreeShown(true);
        // The purchase flag hides the row even for an online Play user.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdFreeShown(false);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Removing the active network hides the row again after the flag is cleared.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertAdFreeShown(false);
    }

    @Test
    public void adFreePurchaseUnpaidThenCompletedHidesRows() {
        setPlayUser();
        // Marks the user as EEA so the consent row is visible and can be checked to disappear
        // after purchase.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        View adFree = info.findViewById(R.id.setting_rel_ad_free);
        View consent = info.findViewById(R.id.setting_rel_user_consent);

        // With no registered product, the billing query finds nothing.
        buyAdFree(info);
        assertEquals("Product not available", ShadowToast.getTextOfLatestToast());

        // Once the product is registered, a purchase is canceled until completeNextPurchaseForTest
        // is called. Both rows stay visible.
        BillingClient.registerProductForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "$1.99");
        buyAdFree(info);
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(View.VISIBLE, adFree.getVisibility());

        // Only the next purchase completes, and the activity then hides both the ad-free and
        // consent rows in place.
        BillingClient.completeNextPurchaseForTest();
        buyAdFree(info);
        assertEquals("✓ Ads Removed Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(View.GONE, adFree.getVisibility());
        assertEquals(View.GONE, consent.getVisibility());
    }

    @Test
    public void eeaUserConsentsOnSplashAndResetsConsentOnInfo() {
        setPlayUser();
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Before any consent flow runs, the EEA flag is unset and the row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());

        UserMessagingPlatform.setEeaDeviceForTest(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(splash);
        // Five seconds of virtual time lets the splash request consent and store the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        // Reading with default false and getting true proves that the splash wrote both flags.
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER", false));

        // A new screen is needed because the consent row's visibility is decided when the screen
        // is set up.
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        View row = info.findViewById(R.id.setting_rel_user_consent);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Reset Ad Consent", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        // Confirming resets the consent platform to UNKNOWN and stores ADS_CONSENT_SET as false.
        // The read uses default true, so false proves the value was written.
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, consent.getConsentStatus());
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true));
        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserAndRateOpensStorePage() {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The store page is the rate URL prefix followed by the package name. Share and rate both
        // use it.
        String page = EUGeneralHelper.rate_url + app.getPackageName();

        info.findViewById(R.id.setting_rel_share_app).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(page));

        info.findViewById(R.id.setting_rel_rate_us).performClick();
        Intent rate = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void privacyPolicyLoadsOnlineOnlyAndBackLeaves() {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.setting_rel_privacy).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        // The loading dialog appears as soon as the policy screen sets up.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebView web = policy.findViewById(R.id.privacy_web_view);
        assertEquals("https://privacy-policy.example/home", shadowOf(web).getLastLoadedUrl());
        // The success callbacks fire only on a later load, so the recorded URL is loaded again.
        // Idling then lets the progress of 100 close the dialog.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(shadowOf(web).getLastLoadedUrl());
        idle();
        assertFalse(loading.isShowing());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());

        // A screen destroyed while the page loads closes its loading dialog.
        ActivityController<PrivacyPolicyActivity> closed = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup();
        loading = ShadowDialog.getLatestDialog();
        closed.pause().stop().destroy();
        assertFalse(loading.isShowing());

        // With no active network, a privacy tap shows a toast and starts no activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        info.findViewById(R.id.setting_rel_privacy).performClick();
        assertEquals("Internet not connected!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    /** Robolectric's WebView reports progress 0; a device reports 100 once the page has loaded. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            // Always reports a finished page, so the policy screen's progress check passes after a
            // load.
            return 100;
        }
    }

    /**
     * Builds a new InfoActivity on each call, so the rows reflect the install source, flags and
     * network current at that moment. The row and the view setting_view_2 must share one
     * visibility.
     */
    private void assertAdFreeShown(boolean shown) {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        int expected = shown ? View.VISIBLE : View.GONE;
        assertEquals(expected, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
        assertEquals(expected, info.findViewById(R.id.setting_view_2).getVisibility());
    }

    private void setPlayUser() {
        // Records the Play Store package as installer and initiator, which the app treats as a
        // Play install.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
    }

    /**
     * Opens the "Remove Ads" confirm dialog, confirms, and idles so the billing result and its
     * toast arrive.
     */
    private static void buyAdFree(Activity info) {
        info.findViewById(R.id.setting_rel_ad_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove Ads", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        idle();
    }

    /**
     * Types the code and taps Apply without idling, and returns the dialog so callers can check
     * whether it closed.
     */
    private static Dialog redeem(Activity info, String code) {
        info.findViewById(R.id.setting_rel_Promocode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_promocode)).setText(code);
        dialog.findViewById(R.id.dialog_purchase_rel_apply).performClick();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

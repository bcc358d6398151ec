/*
 * Robolectric tests cover the start screen. They check the compact balance format, remote config
 * values saved to FastSave, the buttons that open other screens, the ad-free icon, back handling,
 * and the rewarded-ad coin with its daily and timing rules. setUp resets the remote config and
 * billing test hooks and clears the GlobalBillingManager singleton, so each start() begins from
 * fresh state. start() idles the looper after setup so the config fetch and price query complete.
 * Play install, connectivity and the REMOVE_ADS flag are changed between steps. They take effect
 * when the screen is recreated or paused and resumed.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalmevan.letterwriting.Activity.AiDataFeedActivity;
import com.jalmevan.letterwriting.Activity.CoinPurchaseActivity;
import com.jalmevan.letterwriting.Activity.CreatedNotesListActivity;
import com.jalmevan.letterwriting.Activity.InfoActivity;
import com.jalmevan.letterwriting.Activity.MyLetterWorkActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;
import com.jalmevan.letterwriting.Activity.TemplateListActivity;
import com.jalmevan.letterwriting.appads.GlobalBillingManager;
import com.jalmevan.letterwriting.classes.InAppItems;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Start screen: balance, remote config, buttons, ad-free, back, rewarded coin. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.resetForTest();
        BillingClient.resetForTest();
        // The field is private, so reflection clears it; otherwise a billing manager from an
        // earlier test would be reused.
        Field instance = GlobalBillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void balanceFormatRule() {
        // Below 1000 the count is shown as is. From 1000 up it is divided by the unit and shown
        // with one decimal and K, M or B: 1000 gives 1.0K, 1500 gives 1.5K, 2 345 678 gives 2.3M.
        // The long argument shows that values past the int range are accepted.
        assertEquals("999", StartActivity.formatCountDecimal(999));
        assertEquals("1.0K", StartActivity.formatCountDecimal(1000));
        assertEquals("1.5K", StartActivity.formatCountDecimal(1500));
        assertEquals("2.3M", StartActivity.formatCountDecimal(2_345_678));
        assertEquals("1.5B", StartActivity.formatCountDecimal(1_500_000_000L));
    }

    @Test
    public void startFetchSavesKeysAndLoadsShopPrices() {
        // Server values are set for the promo keys before start() fetches them.
        FirebaseRemoteConfig.setServerValueForTest(AppConstants.FIREBASE_PROMO_CODE, "WELCOME");
        FirebaseRemoteConfig.setServerValueForTest(AppConstants.FIREBASE_PROMO_COIN, "25");
        // Only coins_40 gets a Play price, so every other item keeps "--".
        BillingClient.registerProductForTest("coins_40", "$1.99");
        start();

        FastSave save = FastSave.getInstance();
        // The AI key is saved even though this test sets no server value for it.
        assertEquals("stand-in-gemini-key", save.getString(AppConstants.FIREBASE_AI_KEY_VALUE, ""));
        assertEquals("WELCOME", save.getString(AppConstants.FIREBASE_PROMO_CODE, ""));
        assertEquals("25", save.getString(AppConstants.FIREBASE_PROMO_COIN, ""));
        StringBuilder shop = new StringBuilder();
        for (InAppItems item : AppConstants.array_coins_items) {
            shop.append(item.itemId).append('=').append(item.price).append(' ');
        }
        // The six items appear in config order with their prices, so start() both parsed the items
        // and merged the Play price into the shared list.
        assertEquals("coins_20=-- coins_40=$1.99 coins_60=-- coins_100=-- remove_ads=-- go_ad_free_coins_50=-- ",
                shop.toString());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        StartActivity start = start();
        // Each button must start an activity of the named class; assertOpens consumes the started
        // Intent, so each check sees only its own start.
        assertOpens(start, R.id.writerletter_btn, TemplateListActivity.class);
        assertOpens(start, R.id.ai_letter_btn, AiDataFeedActivity.class);
        assertOpens(start, R.id.saved_templete_btn, MyLetterWorkActivity.class);
        assertOpens(start, R.id.create_note_btn, CreatedNotesListActivity.class);
        assertOpens(start, R.id.img_info, InfoActivity.class);

        // Shop: items loaded opens it even offline; no items needs a connection.
        assertEquals(6, AppConstants.array_coins_items.size());
        offline();
        assertOpens(start, R.id.frame_buy_coins, CoinPurchaseActivity.class);
        // With the cache emptied and no connection, the shop button refuses and shows the
        // no-internet toast instead.
        AppConstants.array_coins_items.clear();
        start.findViewById(R.id.frame_buy_coins).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(app.getString(R.string.lbl_no_internet_reward), ShadowToast.getTextOfLatestToast());
        // Back online, the shop opens even with an empty cache, since it can fetch the items
        // itself.
        online();
        assertOpens(start, R.id.frame_buy_coins, CoinPurchaseActivity.class);
    }

    @Test
    public void playUserOnlineSeesTilesAboveTheBanner() {
        playUser();
        StartActivity start = start();
        View adArea = start.findViewById(R.id.ad_layout);
        View window = start.getWindow().getDecorView();
        assertEquals(View.VISIBLE, adArea.getVisibility());
        // The banner takes less than half the window, and both tiles still have a visible area on
        // screen.
        assertTrue(adArea.getHeight() < window.getHeight() / 2);
        for (int tile : new int[]{R.id.writerletter_btn, R.id.create_note_btn}) {
            assertTrue(start.findViewById(tile).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void adFreeIconShowsOnlyToOnlinePlayUsersAndStartsPurchase() {
        // Not a Play install yet, so the icon starts hidden.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        View icon = controller.get().findViewById(R.id.img_ad_free);
        assertEquals(View.GONE, icon.getVisibility());

        playUser();
        // A pause and resume is enough to re-evaluate Play status, connectivity and the flag,
        // because the icon's visibility changes with each resume below.
        controller.pause().resume();
        assertEquals(View.VISIBLE, icon.getVisibility());
        offline();
        controller.pause().resume();
        assertEquals(View.GONE, icon.getVisibility());
        online();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        controller.pause().resume();
        assertEquals(View.GONE, icon.getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        controller.pause().resume();
        // The product is registered after the last resume so a price exists when the icon is
        // tapped.
        BillingClient.registerProductForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "$2.99");
        icon.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.lbl_purchase_header),
                ((TextView) confirm.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // Yes launches billing with no completion armed, so the flow ends as canceled and the flag
        // stays false.
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void backShowsExitDialogOrExitScreen() {
        // Not from Play, offline, or purchased: the exit dialog; cancel stays, continue ends the app.
        StartActivity start = start();
        // Cancel closes the exit dialog and leaves the screen open.
        Dialog exit = exitDialog(start);
        exit.findViewById(R.id.dialog_exit_rel_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(start.isFinishing());
        playUser();
        offline();
        // A Play user who is offline also gets the exit dialog.
        exitDialog(start());
        online();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        start = start();
        // A purchased Play user gets the dialog too, and continue finishes the screen.
        exitDialog(start).findViewById(R.id.dialog_exit_rel_continue).performClick();
        assertTrue(start.isFinishing());

        // Online Play user without the purchase: MyExitView, which ends the app.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        start = start();
        // The latest dialog is taken before back to prove that back opens no new dialog and
        // finishes the screen directly.
        Dialog before = ShadowDialog.getLatestDialog();
        start.onBackPressed();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(start.isFinishing());
    }

    @Test
    public void watchAdOfflineOrOutsidePlay() {
        offline();
        StartActivity start = start();
        start.findViewById(R.id.frame_watch_ad).performClick();
        assertEquals(app.getString(R.string.lbl_no_internet_reward), ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows a toast; ShadowDialog has no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        online();
        // Online but not a Play install, the click shows a dialog whose continue button opens
        // rate_url plus the package name as a view Intent and then closes.
        start.findViewById(R.id.frame_watch_ad).performClick();
        Dialog invalid = ShadowDialog.getLatestDialog();
        invalid.findViewById(R.id.btn_continue).performClick();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(EUGeneralHelper.rate_url + app.getPackageName(), store.getDataString());
        assertFalse(invalid.isShowing());
    }

    @Test
    public void playUserWatchesRewardedAdForOneCoin() {
        playUser();
        StartActivity start = start();
        TextView coins = start.findViewById(R.id.data_feed_txt_coins);

        // No ad loads: the loading dialog closes and no coin is added.
        Dialog reward = openRewardDialog(start);
        // Tapping watch swaps the reward dialog for a loading dialog.
        reward.findViewById(R.id.btn_watch_ads).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(reward.isShowing());
        // No successful load is armed, so on idle the loading dialog closes and no coin is added.
        idle();
        assertFalse(loading.isShowing());
        assertEquals(0, new CoinsDatabaseHelper(app).getRemainingCoins());

        reward = openRewardDialog(start);
        // Arms the next rewarded load to succeed, so the ad plays and its reward is granted.
        RewardedAd.setNextLoadLoadedForTest();
        reward.findViewById(R.id.btn_watch_ads).performClick();
        idle();
        assertEquals(1, new CoinsDatabaseHelper(app).getRemainingCoins());
        assertEquals("1", coins.getText().toString());
        // The toast reports the day's count against a limit of 10.
        assertEquals("You earned +1 coin! (1/10 today)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardRules() {
        playUser();
        StartActivity start = start();
        // The test writes ad_count, last_ad_timestamp and last_ad_date into RewardAdPrefs directly
        // to set up each case.
        SharedPreferences prefs = app.getSharedPreferences("RewardAdPrefs", Context.MODE_PRIVATE);
        // Today's date in the same yyyy-MM-dd form as last_ad_date, so a date set to today counts
        // as the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        CoinsDatabaseHelper db = new CoinsDatabaseHelper(app);

        // 9 today, the last 11 s ago: the tenth is granted, then the limit stops the next.
        rewardPrefs(prefs, 9, 11_000, today);
        // The count goes from 9 to 10 with one coin; the next click opens no reward dialog because
        // the limit is reached.
        assertTrue(watchAd(start));
        assertEquals(1, db.getRemainingCoins());
        assertEquals(10, prefs.getInt("ad_count", 0));
        assertFalse(watchAd(start));

        // 1 s since the last reward: the ad plays but no coin is added.
        rewardPrefs(prefs, 3, 1_000, today);
        // 1 s since the last reward is too soon, while 11 s above was accepted, so the coin
        // balance stays 1 and the count stays 3.
        assertTrue(watchAd(start));
        assertEquals("Please wait before watching another ad", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getRemainingCoins());
        assertEquals(3, prefs.getInt("ad_count", 0));

        // Clock behind the last reward: nothing is offered.
        rewardPrefs(prefs, 3, -3_600_000, today);
        // A negative agoMillis puts the last reward an hour in the future, so elapsed time is
        // negative and nothing is offered.
        assertFalse(watchAd(start));
        assertEquals("Please check your device date and time settings", ShadowToast.getTextOfLatestToast());

        // New date but only 2 h since the last reward: the count is not reset.
        rewardPrefs(prefs, 10, 2 * 3_600_000, "2000-01-01");
        // The date differs but only 2 h have passed, so the count stays at the limit of 10 and the
        // stored date is unchanged.
        assertFalse(watchAd(start));
        assertEquals("2000-01-01", prefs.getString("last_ad_date", ""));

        // New date and 13 h since: the count resets and a reward is granted again.
        rewardPrefs(prefs, 10, 13 * 3_600_000, "2000-01-01");
        // After 13 h with a new date the count resets, and the reward takes it to 1, the coins
        // from 1 to 2, and the date to today.
        assertTrue(watchAd(start));
        assertEquals(2, db.getRemainingCoins());
        assertEquals(1, prefs.getInt("ad_count", 0));
        assertEquals(today, prefs.getString("last_ad_date", ""));
    }

    /** Offers a loaded ad; false when the reward dialog does not open. */
    private boolean watchAd(StartActivity start) {
        // ShadowDialog keeps the last dialog shown, so an unchanged reference after the click
        // means no reward dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        start.findViewById(R.id.frame_watch_ad).performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        if (reward == before) return false;
        // Arms the load before watch is pressed, so the ad succeeds and the reward rules decide
        // the outcome.
        RewardedAd.setNextLoadLoadedForTest();
        reward.findViewById(R.id.btn_watch_ads).performClick();
        idle();
        return true;
    }

    private Dialog openRewardDialog(StartActivity start) {
        start.findViewById(R.id.frame_watch_ad).performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        return reward;
    }

    /** As the app saves them; the last reward was agoMillis before now. */
    private static void rewardPrefs(SharedPreferences prefs, int count, long agoMillis, String date) {
        // commit writes synchronously, so the values are in place before the next click reads
        // them; a negative agoMillis gives a timestamp in the future.
        prefs.edit().putInt("ad_count", count).putLong("last_ad_timestamp", System.currentTimeMillis() - agoMillis)
                .putString("last_ad_date", date).commit();
    }

    private static Dialog exitDialog(StartActivity start) {
        // Presses back and returns the newly shown exit dialog. It asserts that the dialog has a
        // continue button and that back alone did not finish the screen.
        Dialog before = ShadowDialog.getLatestDialog();
        start.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotSame(before, exit);
        assertTrue(exit.isShowing() && exit.findViewById(R.id.dialog_exit_rel_continue) != null);
        assertFalse(start.isFinishing());
        return exit;
    }

    private static void assertOpens(StartActivity start, int button, Class<?> screen) {
        // Clicks the button and checks the class of the started activity, consuming that Intent.
        start.findViewById(button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private StartActivity start() {
        // Idling after setup lets the remote config fetch and the billing price query complete.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return start;
    }

    private void playUser() {
        // Marks the app as installed by the Play Store and sets the Play-only flag, which together
        // make the screen treat the user as a Play user.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
    }

    private void offline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void online() {
        // Restores a connected Wi-Fi network so connection checks pass again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

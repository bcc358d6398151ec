/*
 * Robolectric tests cover the coin shop: the offline dialog, the rows built from remote config,
 * the confirmation dialogs, and what a canceled or completed Play purchase does to the coin
 * balance and the REMOVE_ADS flag. setUp clears the static state the shop shares with other
 * screens: the remote config and billing test hooks, the GlobalBillingManager singleton, the
 * AppConstants item cache and the shop's static balance view and database. Each test opens a shop
 * and idles the looper so fetches and billing callbacks complete. It then reads rows by adapter
 * position. The tall-screen qualifier lets all six rows be laid out at once.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalmevan.letterwriting.Activity.CoinPurchaseActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;
import com.jalmevan.letterwriting.appads.GlobalBillingManager;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The shop, CoinPurchaseActivity; a tall screen so all six rows are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ShopTest {

    /**
     * The Robolectric application; used to switch connectivity and to open CoinsDatabaseHelper on
     * the same storage the shop uses.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.resetForTest();
        BillingClient.resetForTest();
        // The singleton field is private, so reflection clears it; otherwise a manager built in an
        // earlier test, with its billing client, would be reused.
        Field instance = GlobalBillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // An empty cache means the shop finds no items left by StartActivity and must parse the
        // config itself, which ownFetchListsRowsWithBalance relies on.
        AppConstants.array_coins_items = new ArrayList<>();
        // The shop sets these statics while it runs; nulling them starts each test with none left
        // from an earlier shop instance.
        CoinPurchaseActivity.inapp_txt_coins = null;
        CoinPurchaseActivity.sqlite_coin_purchase = null;
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        offline();
        // With no active network, the shop shows its no-internet dialog during setup.
        ActivityController<CoinPurchaseActivity> shop = Robolectric.buildActivity(CoinPurchaseActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Retry while still offline says so and shows the dialog again.
        dialog.findViewById(R.id.retry_btn).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The dialog comes back after a delay; 300 ms of looper time is enough for a new Dialog
        // instance to be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // Online again, retry restarts the screen, which then lists the items.
        online();
        // The instance is kept to prove that the retry recreates the activity: the controller
        // afterwards holds a different one.
        CoinPurchaseActivity first = shop.get();
        again.findViewById(R.id.retry_btn).performClick();
        idle();
        assertNotSame(first, shop.get());
        // After the recreate and idle, the new instance lists all six items.
        assertEquals(6, rows(shop.get()).getChildCount());

        offline();
        // A separate offline shop checks that close finishes the screen rather than retrying.
        CoinPurchaseActivity closed = Robolectric.buildActivity(CoinPurchaseActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void ownFetchListsRowsWithBalance() {
        // StartActivity's cache is empty: the shop parses the {"items":[...]} config itself.
        new CoinsDatabaseHelper(app).addCoins(35);
        // The balance of 35 is seeded before the shop opens and is shown as plain text.
        CoinPurchaseActivity shop = shop();
        assertEquals("35", ((TextView) shop.findViewById(R.id.inappItem_txt_coins)).getText().toString());
        RecyclerView rows = rows(shop);
        assertEquals(6, rows.getChildCount());
        // Rows follow the config order. Row 0 is the 20-coin pack and row 3 the 100-coin pack. Row
        // 4 has no registered Play price, so it shows "--". Row 5 carries the combo's bonus line.
        assertEquals("20 Coins", rowText(rows, 0, R.id.row_txt_coins));
        assertEquals("100 Coins", rowText(rows, 3, R.id.row_txt_coins));
        assertEquals("--", rowText(rows, 4, R.id.row_txt_price));
        assertEquals("+ 50 Coins", rowText(rows, 5, R.id.row_txt_token));
        // Parsing also fills the shared cache, so other screens can reuse the items.
        assertEquals(6, AppConstants.array_coins_items.size());
    }

    @Test
    public void rowsOpenConfirmDialogsAndPurchaseIsUnpaid() {
        // Only these three products get prices; every other row keeps "--".
        BillingClient.registerProductForTest("coins_20", "$0.99");
        BillingClient.registerProductForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "$2.99");
        BillingClient.registerProductForTest("go_ad_free_coins_50", "$3.99");
        // StartActivity fills the shared item list with these prices, and the shop opened next
        // reads them from there, as row 0's price shows.
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        RecyclerView rows = rows(shop());
        assertEquals("$0.99", rowText(rows, 0, R.id.row_txt_price));

        // Each message is built from the row's coin count or ad wording plus its registered price;
        // confirmText closes every dialog with No, so each tap starts from a closed dialog.
        assertEquals("Get 20 coins for $0.99?", confirmText(tap(rows, 0)));
        assertEquals("Remove all ads from the app for $2.99?", confirmText(tap(rows, 4)));
        Dialog combo = tap(rows, 5);
        assertEquals("Get 50 coins + Remove Ads for $3.99?", confirmText(combo));
        // No completed purchase is armed, so the billing flow ends as canceled: the dialog closes,
        // a toast says so, and neither the coins nor the ad flag change.
        combo.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertFalse(combo.isShowing());
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CoinsDatabaseHelper(app).getRemainingCoins());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void completedPackPurchaseCreditsCoinsOncePerToken() throws Exception {
        BillingClient.registerProductForTest("coins_40", "$1.99");
        CoinPurchaseActivity shop = shop();
        // Arms the billing hooks so the next launched flow completes; the tap is on row 1, the
        // 40-coin pack.
        BillingClient.completeNextPurchaseForTest();
        tap(rows(shop), 1).findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        CoinsDatabaseHelper db = new CoinsDatabaseHelper(app);
        // The credit reaches the database, the static balance text and a toast, while the ad flag
        // stays off for a plain coin pack.
        assertEquals(40, db.getRemainingCoins());
        assertEquals("40", ((TextView) shop.findViewById(R.id.inappItem_txt_coins)).getText().toString());
        assertEquals("✓ 40 Coins added!", ShadowToast.getTextOfLatestToast());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());

        // Play delivers the same purchase again: its token is credited once.
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(String.class, String.class);
        purchase.setAccessible(true);
        // The 60-coin product comes with token "token-1" and is delivered twice. It must be
        // credited once, taking the balance from 40 to 100 rather than 160.
        Purchase again = purchase.newInstance("coins_60", "token-1");
        GlobalBillingManager manager = GlobalBillingManager.getInstance(app);
        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(again));
        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(again));
        idle();
        assertEquals(100, db.getRemainingCoins());
    }

    @Test
    public void adPurchasesRemoveAdFreeAndComboRows() {
        BillingClient.registerProductForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "$2.99");
        BillingClient.registerProductForTest("go_ad_free_coins_50", "$3.99");
        CoinsDatabaseHelper db = new CoinsDatabaseHelper(app);

        // The remove-ads item is acknowledged: REMOVE_ADS is set and both ad rows leave the list.
        CoinPurchaseActivity shop = shop();
        BillingClient.completeNextPurchaseForTest();
        // Row 4 is the remove-ads item. Buying it sets the flag, shows a toast and drops the list
        // to 4 rows, without adding any coins.
        tap(rows(shop), 4).findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        assertEquals("✓ Ads Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(shop).getChildCount());
        assertEquals(0, db.getRemainingCoins());

        // The combo credits its coins and removes ads too.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        shop = shop();
        BillingClient.completeNextPurchaseForTest();
        // Row 5 is the combo: 50 coins are added to zero, the flag is set again, and both ad rows
        // go.
        tap(rows(shop), 5).findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(50, db.getRemainingCoins());
        assertEquals(4, rows(shop).getChildCount());

        // Reopened after the purchase, the shop lists only the coin packs.
        assertEquals(4, rows(shop()).getChildCount());
    }

    private static Dialog tap(RecyclerView rows, int position) {
        // The row at the adapter position is clicked, and the dialog it opened is returned after
        // checking that it is showing.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String confirmText(Dialog dialog) {
        // The message is read first, then No is pressed and the close is asserted, so callers can
        // check several rows in turn.
        String text = ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).getText().toString();
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        return text;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        // Looks the row up by adapter position, so it works only for positions that have a bound
        // view holder.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(CoinPurchaseActivity shop) {
        // 100 ms of looper time lets posted adapter updates run before the RecyclerView is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shop.findViewById(R.id.coins_rv_in_app_data);
    }

    private static CoinPurchaseActivity shop() {
        // Idling after setup lets the config fetch and the billing price query complete before the
        // test reads the screen.
        CoinPurchaseActivity shop = Robolectric.buildActivity(CoinPurchaseActivity.class).setup().get();
        idle();
        return shop;
    }

    private void offline() {
        // A null active network is what makes the app see no connection.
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

/*
 * Robolectric tests of the AI letter form from the first tap to the editor, run against a local
 * HTTP server whose address setUp puts in the gemini.base.url property that GeminiApiService reads
 * on each request. Coins go through CoinsDatabaseHelper, so balances set in a test are what the
 * form sees. The main looper is driven by hand: generate waits two seconds before sending, the
 * request then runs on its own thread and posts back, and await polls until that reply has been
 * handled. Static remote config and the shop item list are reset before each test.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmevan.letterwriting.AiOption.GeminiApiService;
import com.jalmevan.letterwriting.Activity.AiDataFeedActivity;
import com.jalmevan.letterwriting.Activity.CoinPurchaseActivity;
import com.jalmevan.letterwriting.Activity.EditLetterActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gemini.GeminiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The AI letter: form, coins, Gemini through the stand-in server, editor. */
@RunWith(RobolectricTestRunner.class)
public class AiLetterTest {
    /**
     * Tied to the app's price so expected balances follow it: at 2, a balance of 5 leaves 3.
     */
    private static final int COST = AppConstants.COINS_PER_GENERATION;

    private GeminiStandInServer server;
    private CoinsDatabaseHelper coins;

    @Before
    public void setUp() throws IOException {
        // Remote config and array_coins_items are static, so values from an earlier test would
        // otherwise carry over.
        FirebaseRemoteConfig.resetForTest();
        AppConstants.array_coins_items.clear();
        server = GeminiStandInServer.start(0);
        // Set before any screen opens; GeminiApiService reads it when it sends.
        System.setProperty("gemini.base.url", server.baseUrl());
        // Opens the same coins.db the app uses, so coins added here show on screen.
        coins = new CoinsDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared so later tests fall back to the default base URL.
        System.clearProperty("gemini.base.url");
        server.stop();
    }

    /**
     * Main path: a double tap sends one request, costs COST coins and opens the editor with the
     * letter.
     */
    @Test
    public void letterOpensInEditorAndCostsCoins() throws Exception {
        coins.addCoins(5);
        AiDataFeedActivity ai = openAiScreen();
        assertEquals("5", ((TextView) ai.findViewById(R.id.data_feed_txt_coins)).getText().toString());
        fillForm(ai, "Asha Rao", "Mr. Iyer", 2);
        ((EditText) ai.findViewById(R.id.etDetails)).setText("two days off for my sister's wedding");

        ai.findViewById(R.id.btnGenerate).performClick();
        tap(ai.findViewById(R.id.btnGenerate)); // a second tap within the delay sends nothing
        sendsAfterTwoSeconds(ai);
        assertFalse(ai.findViewById(R.id.btnGenerate).isEnabled());

        // The reply arrives on the request thread and is posted back, so the test polls rather
        // than asserting at once.
        await(() -> shadowOf(ai).peekNextStartedActivity() != null);
        Intent editor = shadowOf(ai).getNextStartedActivity();
        assertEquals(EditLetterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(AppHelper.Ai, editor.getStringExtra("From"));
        // Detail holds the letter HTML; the subject, greeting and signature are checked as whole
        // paragraphs, the details sentence as plain text.
        String html = editor.getStringExtra("Detail");
        assertTrue(html, html.contains("<p>Subject: Leave Request</p>") && html.contains("<p>Dear Mr. Iyer,</p>")
                && html.contains("Two days off for my sister's wedding.") && html.contains("<p>Asha Rao</p>"));
        // One request shows that the second tap sent nothing.
        assertEquals(1, server.requestCount());
        assertEquals(5 - COST, coins.getRemainingCoins());
        // The form finishes itself after handing the letter to the editor.
        assertTrue(ai.isFinishing());
    }

    /** Opened before any key is cached, the screen fetches one and uses it. */
    @Test
    public void firstOpenWithoutCachedKeyGeneratesWithFetchedKey() throws Exception {
        coins.addCoins(COST);
        // Built directly rather than through StartActivity, so the start screen has not saved an
        // AI key beforehand.
        AiDataFeedActivity ai = Robolectric.buildActivity(AiDataFeedActivity.class).setup().get();
        // Lets the screen's own key fetch finish before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
        fillForm(ai, "Asha Rao", "Mr. Iyer", 1);
        ai.findViewById(R.id.btnGenerate).performClick();
        sendsAfterTwoSeconds(ai);
        await(() -> shadowOf(ai).peekNextStartedActivity() != null);
        assertEquals(EditLetterActivity.class.getName(), shadowOf(ai).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFieldsOrCoinsSendNothing() {
        // One coin short of COST, so a complete form reaches the purchase dialog instead of the
        // server.
        coins.addCoins(COST - 1);
        AiDataFeedActivity ai = openAiScreen();
        EditText sender = ai.findViewById(R.id.etSenderName);
        EditText recipient = ai.findViewById(R.id.etRecipientName);
        View generate = ai.findViewById(R.id.btnGenerate);

        // Fields are checked in order and only the first problem is shown: sender, then recipient,
        // then purpose.
        generate.performClick();
        assertEquals("Enter sender name", String.valueOf(sender.getError()));
        assertNull(recipient.getError());
        sender.setText("Asha Rao");
        generate.performClick();
        assertEquals("Enter recipient name", String.valueOf(recipient.getError()));
        recipient.setText("Mr. Iyer");
        // A purpose left at its first position is rejected with a toast, and no dialog opens yet.
        generate.performClick();
        assertEquals("Select purpose", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Form complete, one coin short: the purchase-coins dialog, each button closing it.
        ((Spinner) ai.findViewById(R.id.spinnerPurpose)).setSelection(3);
        generate.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Buying coins closes the dialog and opens the shop.
        dialog.findViewById(R.id.dialog_purchase_coin).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(CoinPurchaseActivity.class.getName(),
                shadowOf(ai).getNextStartedActivity().getComponent().getClassName());

        generate.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Watching an ad closes it and opens a second dialog with a continue button.
        dialog.findViewById(R.id.dialog_purchase_rel_watch_ad).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));

        generate.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_purchase_btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Five seconds is past the two-second send delay, so any queued send would have run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, server.requestCount());
        assertEquals(COST - 1, coins.getRemainingCoins());
    }

    @Test
    public void emptyOrFailedAnswerSpendsNothing() throws Exception {
        coins.addCoins(COST);
        AiDataFeedActivity ai = openAiScreen();
        fillForm(ai, "Asha Rao", "Mr. Iyer", 3);
        EditText details = ai.findViewById(R.id.etDetails);
        details.setText("noise at night");

        // The next reply carries no text; the form reports it and clears the details field.
        server.emptyNext(1);
        generateAndWait(ai);
        assertEquals("No response generated", ShadowToast.getTextOfLatestToast());
        assertEquals("", details.getText().toString());

        // The toast is "Error: " followed by GeminiApiService's "HTTP 500: ..." message.
        server.failNext(500, 1);
        generateAndWait(ai);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: HTTP 500"));

        // Two requests, no editor, the button enabled again and the balance unchanged: coins are
        // spent only on a delivered letter.
        assertEquals(2, server.requestCount());
        assertNull(shadowOf(ai).getNextStartedActivity());
        assertTrue(ai.findViewById(R.id.btnGenerate).isEnabled());
        assertEquals(COST, coins.getRemainingCoins());
    }

    @Test
    public void tooManyRequestsRetriedOnceAfterTwoSeconds() throws Exception {
        coins.addCoins(COST);
        AiDataFeedActivity ai = openAiScreen();
        fillForm(ai, "Asha Rao", "Mr. Iyer", 1);
        View loading = ai.findViewById(R.id.loadingDim);

        // Two 429s: one retry, then the user is asked to wait.
        server.failNext(429, 2);
        // Returns once the first 429 is handled and loading hides, with one request sent.
        generateAndWait(ai);
        assertEquals(1, server.requestCount());
        // The retry also waits two seconds with loading hidden, then sends the second request.
        sendsAfterTwoSeconds(ai);
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(2, server.requestCount());
        assertEquals("Too many requests. Please wait and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(COST, coins.getRemainingCoins());

        // The next tap gets its own retry, which succeeds.
        server.failNext(429, 1);
        generateAndWait(ai);
        sendsAfterTwoSeconds(ai);
        await(() -> shadowOf(ai).peekNextStartedActivity() != null);
        // Requests 3 and 4 are the 429 and its successful retry; the balance goes from COST to 0.
        assertEquals(4, server.requestCount());
        assertEquals(EditLetterActivity.class.getName(),
                shadowOf(ai).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, coins.getRemainingCoins());
    }

    @Test
    public void requestWithoutKeyReachesOnErrorWithStatus() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<Exception> cause = new AtomicReference<>();
        // Called directly with an empty key; the server's 403 body contains PERMISSION_DENIED,
        // which ends up in the "HTTP 403: ..." message.
        new GeminiApiService("").generateContent("Write a letter.", new GeminiApiService.GeminiCallback() {
            @Override
            public void onSuccess(GeminiApiService.GeminiResponse response) {
                done.countDown();
            }

            @Override
            public void onError(String e, Exception ex) {
                error.set(e);
                cause.set(ex);
                done.countDown();
            }
        });
        // Callbacks run on the request thread, so a latch bounded at ten seconds waits for either
        // one.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(error.get(), error.get() != null && error.get().startsWith("HTTP 403") && error.get().contains("PERMISSION_DENIED"));
        // Non-200 replies pass an IOException as the cause.
        assertTrue(cause.get() instanceof IOException);
        assertEquals(1, server.requestCount());
    }

    @Test
    public void cartOpensShopWhenItemsLoadedOrOnline() {
        AiDataFeedActivity ai = openAiScreen();
        // Opening through StartActivity has loaded shop items from remote config.
        assertFalse(AppConstants.array_coins_items.isEmpty());
        ConnectivityManager cm = (ConnectivityManager) ai.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View cart = ai.findViewById(R.id.ic_cart);

        // Offline but with items loaded, the shop still opens.
        cart.performClick();
        assertEquals(CoinPurchaseActivity.class.getName(),
                shadowOf(ai).getNextStartedActivity().getComponent().getClassName());

        AppConstants.array_coins_items.clear();
        // Offline with no items: no shop, only a no-internet toast.
        cart.performClick();
        assertNull(shadowOf(ai).getNextStartedActivity());
        assertEquals(ai.getString(R.string.lbl_no_internet_reward), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the shop opens even with an empty item list.
        cart.performClick();
        assertEquals(CoinPurchaseActivity.class.getName(),
                shadowOf(ai).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinsButtonRewardsOneCoinUntilTheDailyLimit() {
        Context app = RuntimeEnvironment.getApplication();
        // Makes the Play Store the installer, so IsGooglePlayUser returns true on the ad path.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        AiDataFeedActivity ai = openAiScreen();
        View coinsButton = ai.findViewById(R.id.data_feed_lin_purchase_coins);

        // Makes the next rewarded ad load succeed.
        RewardedAd.setNextLoadLoadedForTest();
        coinsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ads).performClick();
        // Runs the posted reward handling; one ad adds one coin.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, coins.getRemainingCoins());
        assertEquals("1", ((TextView) ai.findViewById(R.id.data_feed_txt_coins)).getText().toString());

        // Ten rewards today: the limit dialog with the time until midnight, and no reward dialog.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Ten ads recorded for today under RewardAdPrefs reach the daily limit.
        app.getSharedPreferences("RewardAdPrefs", Context.MODE_PRIVATE).edit().putInt("ad_count", 10)
                .putString("last_ad_date", today).commit();
        coinsButton.performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        String message = ((TextView) limit.findViewById(R.id.txt_message)).getText().toString();
        // The message must name the limit and give an hours-and-minutes countdown to reset.
        assertTrue(message, message.contains("all 10 reward ads") && message.matches("(?s).*Time until reset: \\d+h \\d+m.*"));
        assertNotNull(limit.findViewById(R.id.dialog_purchase_rel_ok));
        // Still 1: no reward is given at the limit.
        assertEquals(1, coins.getRemainingCoins());
    }

    /** The start screen fetches remote config (saving the AI key), then its AI button opens the form. */
    private static AiDataFeedActivity openAiScreen() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling lets the remote-config fetch finish before the AI button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        start.findViewById(R.id.ai_letter_btn).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        // The form is built from the intent StartActivity started, so its extras match real
        // navigation.
        AiDataFeedActivity ai = Robolectric.buildActivity(AiDataFeedActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ai;
    }

    private static void fillForm(Activity ai, String sender, String recipient, int purpose) {
        ((EditText) ai.findViewById(R.id.etSenderName)).setText(sender);
        ((EditText) ai.findViewById(R.id.etRecipientName)).setText(recipient);
        ((Spinner) ai.findViewById(R.id.spinnerPurpose)).setSelection(purpose);
    }

    /** Taps generate, lets the 2 s delay pass and waits until the answer has been handled. */
    private static void generateAndWait(Activity ai) throws InterruptedException {
        View loading = ai.findViewById(R.id.loadingDim);
        ai.findViewById(R.id.btnGenerate).performClick();
        sendsAfterTwoSeconds(ai);
        // Loading hiding marks the reply as handled.
        await(() -> loading.getVisibility() == View.GONE);
    }

    /** As a finger: a disabled button takes no click. */
    private static void tap(View button) {
        if (button.isEnabled()) button.performClick();
    }

    /** Nothing shows for 1999 ms; the next task (at 2 s) shows the loading view and sends. */
    private static void sendsAfterTwoSeconds(Activity ai) {
        View loading = ai.findViewById(R.id.loadingDim);
        // Idling 1999 ms runs every task due before the two-second mark, and the send must not
        // have happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(View.GONE, loading.getVisibility());
        // runOneTask runs the next queued task, which must be the delayed send.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** The HTTP call runs on its own thread and posts back to the main looper: idle until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; sleeping lets the request thread
        // progress and idle runs what it posted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "timed out" if the condition never held.
        assertTrue("timed out", done.getAsBoolean());
    }
}

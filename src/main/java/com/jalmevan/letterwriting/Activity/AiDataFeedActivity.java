/*
 * Collects letter details from a form, turns them into a text prompt and, after a two-second
 * delay, sends it to a Gemini-backed service; each successful generation costs coins from a local
 * database. A non-empty reply is wrapped as editable HTML by convertTextToHtml and passed to
 * EditLetterActivity, which replaces this screen. When coins run short, the user can watch
 * rewarded ads that add one coin each, or open the coin purchase screen. The ads are capped per
 * day by a count, a date and a timestamp kept in the RewardAdPrefs preferences. The service key is
 * read from FastSave, or fetched from Remote Config when none is cached. Leaving the screen may
 * first show an interstitial ad.
 */
package com.jalmevan.letterwriting.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.jalmevan.letterwriting.AiOption.GeminiApiService;
import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.AppHelper;
import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AiDataFeedActivity extends AppCompatActivity
{
    /**
     * Static handle to the live screen, set in SetView; onDestroy clears it only while it still
     * points to this instance, so a newer instance's handle is kept.
     */
    public static Activity data_feed_activity;
    /**
     * Set and cleared the same way as data_feed_activity: a destroyed instance nulls it only if no
     * newer one has replaced it.
     */
    private static AiDataFeedActivity instance;

    ImageView img_back;
    RelativeLayout lin_purchase_coins;
    TextView txt_coins;
    ImageView ic_cart;
    RelativeLayout gift_layout;
    /**
     * Built in LoadInterstitialAd; onBackPressed uses it to show an ad before closing.
     */
    MyInterstitialAdsManager interstitialAdManager;

    private EditText etSenderName, etSenderAddress;
    private EditText etRecipientName, etRecipientAddress;
    private EditText etDetails;
    private Spinner spinnerPurpose, spinnerLanguage;
    private RadioGroup rgLength;
    private Button btnGenerate;
    View loadingDim;
    private ProgressBar progressBar;
    private GeminiApiService geminiApiService;
    /**
     * Set true when a generation is scheduled and false only after a final error; while true,
     * onBackPressed closes the screen directly without the interstitial.
     */
    private boolean isProcessing = false;
    /** Holds the delayed send, so that it is dropped when the screen is destroyed. */
    private final Handler sendHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as the FastSave value, which may be empty; GetAPIKey overwrites it when a Remote
     * Config fetch succeeds.
     */
    String GEMINI_API_KEY;

    private static final int REQ_MANAGE_CATEGORIES = 101;
    /**
     * Records which path led to a rewarded ad: true after a Generate tap, false after a tap on the
     * coin bar. RewardSuccess applies its time and limit guards only when it is false.
     */
    boolean isfromgenrate = false;
    /**
     * Editable copy so onActivityResult can replace its contents with a list returned under
     * REQ_MANAGE_CATEGORIES.
     */
    private List<String> categories = new ArrayList<>(Arrays.asList("Job Application", "Leave Request", "Complaint", "Thank You", "Recommendation", "Other"));

    /**
     * Counts retries after a 429 error for the current prompt; it is reset to zero on success and
     * after the final error.
     */
    int retryCount = 0;

    CoinsDatabaseHelper sqlite_coin_purchase;
    /**
     * Coin balance read fresh from the database just before each comparison with
     * AppConstants.COINS_PER_GENERATION.
     */
    int remaining_coins;
    /**
     * Holds a loaded rewarded ad until it is shown; the full-screen callbacks set it back to null
     * once the ad is dismissed or fails to show.
     */
    private RewardedAd rewardedAd;
    private Dialog loading_dialog;

    private FirebaseRemoteConfig mRemoteConfig;

    /**
     * Preferences file RewardAdPrefs, with keys ad_count, last_ad_timestamp and last_ad_date that
     * drive the daily ad limit.
     */
    SharedPreferences sharedPreferences;

    /**
     * Inflates the layout and publishes the static handles before anything else, so later steps
     * and callbacks can find this instance. setupGeminiService runs last and may start an
     * asynchronous key fetch.
     */
    private void SetView() {
        setContentView(R.layout.activity_ai_data_feed);

        data_feed_activity = this;

        sharedPreferences = AiDataFeedActivity.this.getSharedPreferences("RewardAdPrefs", MODE_PRIVATE);

        instance = this;

        LoadInterstitialAd();
        sqlite_coin_purchase = new CoinsDatabaseHelper(this);

        initViews();
        setupSpinners();
        setupListeners();

        setupGeminiService();
    }

    private void BackScreen() {
        // Raises the shared open-ad flag before finishing; other screens read this flag.
        EUGeneralHelper.is_show_open_ad = true;
        AiDataFeedActivity.this.finish();
        // Passing zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    private void LoadInterstitialAd() {
        // Anonymous subclass: the success hook closes the screen through BackScreen, and the
        // failure hook is left empty.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onFailedInterstitialAd() {
            }

            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }
        };
    }

    private void initViews() {
        img_back = findViewById(R.id.back_img);
        lin_purchase_coins = findViewById(R.id.data_feed_lin_purchase_coins);
        txt_coins = findViewById(R.id.data_feed_txt_coins);
        ic_cart = findViewById(R.id.ic_cart);
        gift_layout = findViewById(R.id.gift_layout);

        etSenderName = findViewById(R.id.etSenderName);
        etSenderAddress = findViewById(R.id.etSenderAddress);
        etRecipientName = findViewById(R.id.etRecipientName);
        etRecipientAddress = findViewById(R.id.etRecipientAddress);
        etDetails = findViewById(R.id.etDetails);
        spinnerPurpose = findViewById(R.id.spinnerPurpose);
        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        rgLength = findViewById(R.id.rgLength);
        btnGenerate = findViewById(R.id.btnGenerate);
        loadingDim = findViewById(R.id.loadingDim);
        progressBar = findViewById(R.id.progressBar);
    }

    private void setupSpinners() {
        // Purpose Spinner
        List<String> purposes = Arrays.asList(
                "Select purpose",
                "Job Application",
                "Leave Request",
                "Complaint",
                "Information Request",
                "Invitation",
                "Bank Request",
                "Government Application",
                "Academic Letter",
                "Business Letter",
                "Authorization",
                "Apology",
                "Proposal",
                "Refund Request",
                "Other"
        );
        // Position 0 holds the "Select purpose" hint, which validateInputs rejects, so
        // createPrompt always reads a real purpose.
        ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, purposes);
        purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPurpose.setAdapter(purposeAdapter);


        // No hint entry here, so position 0 (English) is the default and a language is always
        // selected.
        List<String> languages = Arrays.asList(
                "English",
                "Hindi",
                "Arabic",
                "Spanish",
                "French",
                "German",
                "Italian",
                "Japanese",
                "Korean",
                "Portuguese"
        );
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, languages);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(languageAdapter);
    }

    private void setupListeners() {
        img_back.setOnClickListener(view -> onBackPressed());

        ic_cart.setOnClickListener(view -> InAppItemsScreen());

        // Coin bar tap: clears isfromgenrate so RewardSuccess applies its guards, then needs a
        // network connection and a Google Play install before handleWatchAdClick checks the daily
        // limit.
        lin_purchase_coins.setOnClickListener(v -> {
            isfromgenrate = false;
            if (EUGeneralClass.isOnline(this)) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    handleWatchAdClick();
                } else {
                    showInvalidSourceDialog(this);
                }
            } else {
                Toast.makeText(this, R.string.lbl_no_internet_reward, Toast.LENGTH_SHORT).show();
            }
        });

        // Generate tap: sets isfromgenrate first, so a rewarded ad reached later through
        // NoEnoughCoinsDialog bypasses the reward guards. It validates the form and builds the
        // prompt, then only checks the balance; coins are deducted in sendPromptToGemini after a
        // non-empty reply.
        btnGenerate.setOnClickListener(v -> {
            if (EUGeneralClass.isOnline(this)) {

                isfromgenrate = true;
                if (!validateInputs()) return;
                String prompt = createPrompt();
                if (prompt.isEmpty()) {
                    Toast.makeText(AiDataFeedActivity.this, "Please enter a message!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read from the database on each tap, so coins earned or bought since the last tap
                // count here.
                remaining_coins = sqlite_coin_purchase.getRemainingCoins();
                if (remaining_coins >= AppConstants.COINS_PER_GENERATION) {
                    isProcessing = true;
                    // A second tap during the delay sends nothing; the result re-enables it.
                    btnGenerate.setEnabled(false);

                    // Posted on sendHandler rather than a throwaway Handler, so onDestroy can drop
                    // the pending send if the screen closes within the 2000 ms.
                    sendHandler.postDelayed(() -> {
                        sendPromptToGemini(prompt);
                    }, 2000);

                } else {
                    NoEnoughCoinsDialog();
                }
            } else {
                Toast.makeText(this, R.string.lbl_no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Checks in order and stops at the first failure, so only one error is shown at a time. Sender
     * and recipient names must be non-empty; the addresses and details are optional.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(etSenderName.getText())) {
            etSenderName.setError("Enter sender name");
            return false;
        }
        if (TextUtils.isEmpty(etRecipientName.getText())) {
            etRecipientName.setError("Enter recipient name");
            return false;
        }
        if (spinnerPurpose.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Select purpose", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds one prompt string from the form: language, purpose and details, then sender, today's
     * date and recipient, then fixed structure and tone instructions and a word range chosen by
     * getSelectedLength. Empty optional fields are still appended with their labels, so empty
     * details give "for Complaint (). ".
     */
    private String createPrompt() {
        // Get sender info
        String senderName = etSenderName.getText().toString().trim();
        String senderAddress = etSenderAddress.getText().toString().trim();

        // Get recipient info
        String recipientName = etRecipientName.getText().toString().trim();
        String recipientAddress = etRecipientAddress.getText().toString().trim();

        // Get other data
        String purpose = spinnerPurpose.getSelectedItem().toString();
        String details = etDetails.getText().toString().trim();
        String selectedLength = getSelectedLength();
        String selectedLanguage = spinnerLanguage.getSelectedItem().toString();

        // Get current date
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        String currentDate = sdf.format(new Date());

        // Build the prompt
        StringBuilder promptBuilder = new StringBuilder();
        promptBuilder.append("Write a formal letter in ")
                .append(selectedLanguage)
                .append(" for ")
                .append(purpose)
                .append(" (")
                .append(details)
                .append("). ");

        // Add sender info
        promptBuilder.append("Sender Name: ").append(senderName)
                .append(", Sender Address: ").append(senderAddress)
                .append(". ");

        // Add date
        promptBuilder.append("Date: ")
                .append(currentDate)
                .append(". ");

        // Add recipient info
        promptBuilder.append("Recipient Name: ").append(recipientName)
                .append(", Recipient Address: ").append(recipientAddress)
                .append(". ");

        // Add formatting instructions
        promptBuilder.append("Please format the letter properly with the following structure: ")
                .append("1. Sender's address ")
                .append("2. Date ")
                .append("3. Recipient's address ")
                .append("4. Subject line ")
                .append("5. Salutation ")
                .append("6. Body paragraphs ")
                .append("7. Closing and signature. ");

        // Ask for placeholders to be replaced with the sender's details
        promptBuilder.append("Replace any placeholder like 'Your Name' or 'Your Address' with the actual sender's details. ");

        // Add length instruction
        switch (selectedLength) {
            case "short":
                promptBuilder.append("Write a short letter of about 80–120 words. ");
                break;
            case "medium":
                promptBuilder.append("Write a medium-length letter of about 150–200 words. ");
                break;
            case "long":
                promptBuilder.append("Write a long and detailed letter of about 250–350 words. ");
                break;
        }

        // Additional instruction for better formatting
        promptBuilder.append("Maintain a formal and professional tone. ")
                .append("Begin directly with the letter text.");

        String prompt = promptBuilder.toString();
        // Logs the full prompt, including the names and addresses entered, at error level.
        Log.e("PromptText:", prompt);
        return prompt;
    }

    /**
     * Maps the checked radio button to a length keyword; when no button is checked,
     * getCheckedRadioButtonId returns -1 and the method falls through to "medium".
     */
    private String getSelectedLength() {
        int checkedId = rgLength.getCheckedRadioButtonId();
        if (checkedId == R.id.rbShort) return "short";
        if (checkedId == R.id.rbMedium) return "medium";
        if (checkedId == R.id.rbLong) return "long";
        return "medium";
    }

    /**
     * Turns plain model output into a full HTML page with a contentEditable editor div and a
     * rich_editor.js script reference; EditLetterActivity receives it as the Detail extra. Each
     * source line becomes one paragraph.
     */
    public static String convertTextToHtml(String plainText) {
        // Return empty string if plainText is null or empty
        if (plainText == null || plainText.isEmpty()) {
            return "";
        }

        // Escape HTML tags to prevent issues
        String escaped = plainText.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");

        // Split the text into lines
        String[] lines = escaped.split("\n");

        // Initialize the HTML template
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html>\n")
                .append("<html>\n")
                .append("<head>\n")
                .append("    <meta name=\"viewport\" content=\"user-scalable=no\">\n")
                .append("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n")
                .append("    <style>\n")
                .append("        body { padding: 12px; font-size: 16px; }\n")
                .append("        p { margin: 4px 0; line-height: 1.3; }\n")
                .append("    </style>\n")
                .append("</head>\n")
                .append("<body>\n")
                .append("<div id=\"editor\" dir=\"ltr\" contentEditable=\"true\">\n");

        // Add each line as a paragraph; empty lines become <p><br></p>
        for (String line : lines) {
            // Whitespace-only lines also count as empty; the <br> gives the empty paragraph
            // height, so it shows as a blank line in the editor.
            if (line.trim().isEmpty()) {
                builder.append("<p><br></p>");
            } else {
                builder.append("<p>").append(line).append("</p>\n");
            }
        }

        // Close the HTML template
        builder.append("</div>\n")
                .append("<script type=\"text/javascript\" src=\"rich_editor.js\"></script>\n")
                .append("</body>\n")
                .append("</html>");

        return builder.toString();
    }

    /**
     * The cached key is read from FastSave. When it is empty, a Remote Config fetch is started,
     * which saves the fetched key and builds the service again with it.
     */
    private void setupGeminiService() {
        // Fetch the key from Remote Config when none is stored
        GEMINI_API_KEY = FastSave.getInstance().getString(AppConstants.FIREBASE_AI_KEY_VALUE, "");
        if (GEMINI_API_KEY.isEmpty()) {
            GetAPIKey();
        }

        // Built at once even when the key is empty; if the fetch in GetAPIKey succeeds later, its
        // callback replaces this instance with one built from the fetched key.
        geminiApiService = new GeminiApiService(GEMINI_API_KEY);
    }

    /**
     * Shows the dimmed overlay and spinner and sends the prompt. Both outcomes hide the overlay on
     * the UI thread, because the callbacks may arrive on another thread. A 429 error triggers one
     * automatic resend of the same prompt.
     */
    private void sendPromptToGemini(String prompt) {
        // Show loading
        loadingDim.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Repeated so the button stays disabled while a retry is pending; it was already disabled
        // when the send was scheduled.
        btnGenerate.setEnabled(false);

        // Generate letter using Gemini API
        geminiApiService.generateContent(prompt, new GeminiApiService.GeminiCallback() {
            @Override
            public void onSuccess(GeminiApiService.GeminiResponse response) {
                // Resets the 429 retry counter so a later prompt gets its own retry.
                retryCount = 0;
                runOnUiThread(() -> {
                    loadingDim.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    btnGenerate.setEnabled(true);

                    String generatedText = response.getGeneratedText();

                    if (generatedText != null && !generatedText.isEmpty()) {

                        String finalHtmlContent = convertTextToHtml(generatedText);

                        AppHelper.title_latter = "AI Generated Letter";
                        Intent intent = new Intent(AiDataFeedActivity.this, EditLetterActivity.class);
                        intent.putExtra("From", AppHelper.Ai);
                        // DraftNo -1 and an empty Path mark the letter as new rather than an
                        // existing draft being edited.
                        intent.putExtra("DraftNo", "-1");
                        intent.putExtra("Path", "");
                        intent.putExtra("Title", "AI Generated Letter");
                        intent.putExtra("Detail", finalHtmlContent);
                        startActivity(intent);

                        // finish only marks the screen for closing and this block keeps running,
                        // so the coins are still spent on the next line. Coins are deducted only
                        // when the reply was non-empty.
                        finish();
                        sqlite_coin_purchase.spendCoins(AppConstants.COINS_PER_GENERATION);
                    } else {
                        Toast.makeText(AiDataFeedActivity.this, "No response generated", Toast.LENGTH_SHORT).show();
                    }
                    // Runs in both branches, so the details text is cleared even when the reply
                    // was empty.
                    etDetails.setText("");
                });
            }

            @Override
            public void onError(String error, Exception e) {
                runOnUiThread(() -> {
                    loadingDim.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // A 429 error is detected by that text appearing anywhere in the error string.
                    // With retryCount starting at 0, the first 429 raises it to 1 and resends
                    // after 1 × 2000 = 2000 ms. A second 429 finds 1 < 1 false and shows the wait
                    // message.
                    if (error != null && error.contains("429")) {
                        if (retryCount < 1) {
                            retryCount++;
                            long delay = retryCount * 2000; // Single retry after 2s

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> sendPromptToGemini(prompt), delay);
                            // Returns before the reset below, so isProcessing stays true and the
                            // button stays disabled until the retry finishes.
                            return;
                        } else {
                            Toast.makeText(AiDataFeedActivity.this,
                                    "Too many requests. Please wait and try again.",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(AiDataFeedActivity.this, "Error: " + error, Toast.LENGTH_LONG).show();
                    }

                    // Reached after a final error of any kind: allows a new attempt and restores
                    // the normal back behaviour with the interstitial.
                    isProcessing = false;
                    retryCount = 0;
                    btnGenerate.setEnabled(true);
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a generation is in progress, the screen closes directly and no interstitial is
        // shown.
        if (isProcessing) {
            BackScreen();
        } else {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    protected void onDestroy() {
        // Besides clearing the static handles, this removes any pending delayed send so it cannot
        // run on a destroyed screen. The one-off retry Handler in onError is not covered by this.
        super.onDestroy();
        if (data_feed_activity == this) data_feed_activity = null;
        sendHandler.removeCallbacksAndMessages(null);
        if (instance == this) instance = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, which matches the global rectangle from
                // getGlobalVisibleRect.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQ_MANAGE_CATEGORIES && resultCode == RESULT_OK && data != null) {
            ArrayList<String> updated = data.getStringArrayListExtra("categories");
            if (updated != null) {
                // Cleared and refilled in place, so code holding this list reference sees the new
                // items.
                categories.clear();
                categories.addAll(updated);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return, for example from the purchase screen or after an
        // ad, so the balance and gift icon match the stored state.
        UpdateCoinsUI();
    }

    /**
     * Opens the purchase screen at once when the item list is already loaded; with an empty list
     * it requires a connection, presumably so the items can be fetched.
     */
    private void InAppItemsScreen() {
        if (AppConstants.array_coins_items.size() > 0) {
            startActivity(new Intent(AiDataFeedActivity.this, CoinPurchaseActivity.class));
        } else {
            if (EUGeneralClass.isOnline(AiDataFeedActivity.this)) {
                startActivity(new Intent(AiDataFeedActivity.this, CoinPurchaseActivity.class));
            } else {
                Toast.makeText(AiDataFeedActivity.this, R.string.lbl_no_internet_reward, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offered when the balance is below the generation cost. Watching an ad here goes straight to
     * ShowRewardAdDialog without handleWatchAdClick's daily-limit check. Each button dismisses the
     * dialog after starting its action.
     */
    private void NoEnoughCoinsDialog() {
        Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_purchase_coins);
        Window window = conform_dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ImageView dialog_cancel_img = conform_dialog.findViewById(R.id.dialog_purchase_btn_cancel);
        Button btn_watch_ad = conform_dialog.findViewById(R.id.dialog_purchase_rel_watch_ad);
        Button btn_purchase = conform_dialog.findViewById(R.id.dialog_purchase_coin);

        btn_watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EUGeneralClass.isOnline(AiDataFeedActivity.this)) {
                    if (FireBaseInitializeApp.IsGooglePlayUser()) {
                        ShowRewardAdDialog();
                    } else {
                        showInvalidSourceDialog(AiDataFeedActivity.this);
                    }
                } else {
                    Toast.makeText(AiDataFeedActivity.this, R.string.lbl_no_internet_reward, Toast.LENGTH_SHORT).show();
                }
                conform_dialog.dismiss();
            }
        });
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InAppItemsScreen();
                conform_dialog.dismiss();
            }
        });
        dialog_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Loads one rewarded ad on demand behind a loading dialog that cannot be cancelled. The dialog
     * is dismissed on both outcomes, and a loaded ad is shown immediately.
     */
    private void LoadAndShowRewardedAd() {
        ShowLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, EUGeneralHelper.ad_mob_reward_ad_id, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e("AD", "Ad failed to load: " + loadAdError.getMessage());
                DismissLoadingDialog();
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                DismissLoadingDialog();
                rewardedAd = ad;
                showAd();
            }
        });
    }

    private void ShowLoadingDialog() {
        // A new dialog is created on each call and kept in the field so DismissLoadingDialog can
        // close it from the load callback.
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_ad_loading);
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    private void DismissLoadingDialog() {
        if (loading_dialog != null) {
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
        }
    }

    /**
     * Each loaded ad is shown once: both the dismiss and the show-failure callbacks clear
     * rewardedAd, so the next reward needs a new load.
     */
    private void showAd() {
        if (rewardedAd == null) {
            Log.e("AD", "Rewarded ad is not ready");
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("AD", "Ad dismissed");
                rewardedAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("AD", "Ad failed to show: " + adError.getMessage());
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AD", "Ad is showing");
            }
        });

        // Show ad with reward listener
        rewardedAd.show(this, rewardItem -> {
            Log.d("AD", "User earned reward: " + rewardItem.getAmount());
            // Called from the earned-reward listener only, so closing the ad early grants nothing.
            RewardSuccess();
        });
    }

    /**
     * Grants one coin per earned reward and records it in ad_count and last_ad_timestamp. On the
     * coin bar path (isfromgenrate false) it first rejects a clock that went backwards, a reached
     * daily cap and a reward within 10000 ms of the last one; on the Generate path those checks
     * are skipped, but the count still grows.
     */
    private void RewardSuccess() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int adCount = sharedPreferences.getInt("ad_count", 0);
        long currentTimestamp = System.currentTimeMillis();
        long lastAdTimestamp = sharedPreferences.getLong("last_ad_timestamp", 0);

        if (!isfromgenrate) {
            // The first check is skipped when no reward was ever recorded, since last_ad_timestamp
            // defaults to 0.
            if (lastAdTimestamp > 0 && currentTimestamp < lastAdTimestamp) {
                Toast.makeText(this, "Invalid system time detected. Please check your device time.",
                        Toast.LENGTH_LONG).show();
                Log.w("AdSecurity", "Reward blocked - time went backward");
                return;
            }

            if (adCount >= MAX_ADS_PER_DAY) {
                Toast.makeText(this, "Daily limit already reached", Toast.LENGTH_SHORT).show();
                Log.w("AdSecurity", "Reward blocked - limit already reached");
                return;
            }

            if (lastAdTimestamp > 0) {
                long timeSinceLastAd = currentTimestamp - lastAdTimestamp;
                // 10000 ms is ten seconds. With the last reward at t and this one at t + 8000, the
                // gap of 8000 is below 10000, so no coin is granted.
                if (timeSinceLastAd < 10000) {
                    Toast.makeText(this, "Please wait before watching another ad", Toast.LENGTH_SHORT).show();
                    Log.w("AdSecurity", "Reward blocked - too fast");
                    return;
                }
            }
        }

        // Increment and timestamp are written before the coin is added; apply writes the
        // preferences in the background.
        adCount++;
        editor.putInt("ad_count", adCount);
        editor.putLong("last_ad_timestamp", currentTimestamp);
        editor.apply();

        // A separate helper instance writes the coin; UpdateCoinsUI then reads the new balance
        // through sqlite_coin_purchase.
        CoinsDatabaseHelper db = new CoinsDatabaseHelper(this);
        db.addCoins(1);

        Log.d("Reward Ad", "Rewarded: +1 coin added. Count: " + adCount);

        UpdateCoinsUI();
    }

    /**
     * Public entry to the watch-ad prompt. The dialog is built only when the activity is not
     * finishing; its button starts the load and dismisses the prompt.
     */
    public void ShowRewardAdDialog() {
        Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        if (!isFinishing() && !conform_dialog.isShowing()) {
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.dialog_reward_premium);
            Button btn_watch_ad = conform_dialog.findViewById(R.id.btn_watch_ads);
            ImageView dialog_close = conform_dialog.findViewById(R.id.dialog_reward_img_close);

            btn_watch_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadAndShowRewardedAd();
                    conform_dialog.dismiss();
                }
            });
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    conform_dialog.dismiss();
                }
            });
            conform_dialog.show();
            // The window size is set after show, to full width and content height.
            if (conform_dialog.getWindow() != null) {
                conform_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Shows the stored balance, then runs the daily reset check before reading ad_count, so a new
     * day brings back the gift layout without a separate step. The layout is hidden once the count
     * reaches MAX_ADS_PER_DAY.
     */
    private void UpdateCoinsUI() {
        int remainingCoins = sqlite_coin_purchase.getRemainingCoins();
        txt_coins.setText(String.valueOf(remainingCoins));

        checkAndResetDailyLimit();

        int adCount = sharedPreferences.getInt("ad_count", 0);
        if (adCount >= MAX_ADS_PER_DAY) {
            gift_layout.setVisibility(View.GONE);
        } else {
            gift_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Daily cap on recorded rewards, shown in the limit dialog and checked in handleWatchAdClick,
     * RewardSuccess and UpdateCoinsUI.
     */
    private static final int MAX_ADS_PER_DAY = 10;

    /**
     * Resets ad_count to 0 and stores today's date once the stored date differs from today. No
     * reset happens when the clock is earlier than the last reward, or when less than 43200000 ms
     * (12 hours) have passed since it. For example, a reward at 23:30 and a check at 00:10 the
     * next day are 40 minutes apart, so the old count stays until 11:30.
     */
    private void checkAndResetDailyLimit() {
        long currentTimestamp = System.currentTimeMillis();
        String currentDate = getTodayDate();
        long lastAdTimestamp = sharedPreferences.getLong("last_ad_timestamp", 0);
        // An empty stored date never equals today, so the first call on a new install resets the
        // count and writes the date.
        String lastResetDate = sharedPreferences.getString("last_ad_date", "");

        if (currentTimestamp < lastAdTimestamp) {
            Log.w("AdSecurity", "Time manipulation detected - time went backward");
            return;
        }

        if (!currentDate.equals(lastResetDate)) {
            long timeDiff = currentTimestamp - lastAdTimestamp;

            // The 12-hour rule is skipped when no reward was ever recorded (timestamp 0).
            if (lastAdTimestamp > 0 && timeDiff < 43200000) {
                Log.w("AdSecurity", "Suspicious date change - less than 12 hours passed");
                return;
            }

            // The midnight value is passed along, but resetDailyLimit writes only the count and
            // the date.
            resetDailyLimit(currentDate, getMidnightTimestamp());
        }
    }

    private void resetDailyLimit(String newDate, long midnightTimestamp) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ad_count", 0);
        editor.putString("last_ad_date", newDate);
        editor.apply();

        Log.d("AdReset", "Daily limit reset for date: " + newDate);
    }

    /**
     * Uses the same yyyy-MM-dd pattern as the last_ad_date value it is compared against.
     */
    private String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Formats today as a date-only string and parses it back, which yields the start of today in
     * the default time zone. It falls back to the current time if parsing fails or returns null.
     */
    private long getMidnightTimestamp() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String todayDate = sdf.format(new Date());
            Date midnight = sdf.parse(todayDate);
            return midnight != null ? midnight.getTime() : System.currentTimeMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Adds one day and zeroes the time fields to get the start of tomorrow in local time; the
     * fallback is simply the current time plus 86400000 ms, 24 hours.
     */
    private long getNextMidnightTimestamp() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            return System.currentTimeMillis() + 86400000;
        }
    }

    /**
     * Formats the time left until the next local midnight as hours and minutes, dropping seconds.
     * For example, 5,430,000 ms left gives 5,430,000 / 3,600,000 = 1 hour and a remainder of
     * 1,830,000 / 60,000 = 30 minutes, so "1h 30m".
     */
    private String getTimeUntilReset() {
        long nextMidnight = getNextMidnightTimestamp();
        long currentTime = System.currentTimeMillis();
        long timeLeft = nextMidnight - currentTime;

        if (timeLeft <= 0) {
            return "Available now";
        }

        long hours = timeLeft / (1000 * 60 * 60);
        long minutes = (timeLeft % (1000 * 60 * 60)) / (1000 * 60);

        return hours + "h " + minutes + "m";
    }

    /**
     * Shown when the daily cap is reached, with MAX_ADS_PER_DAY and the time left until midnight
     * in the message. OK opens the purchase screen only if the balance is below one generation's
     * cost; both buttons close the dialog.
     */
    private void showLimitReachedDialog() {
        Dialog dialog = new Dialog(this, R.style.TransparentBackground);

        if (!isFinishing() && !dialog.isShowing()) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_limit_reach);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            ImageView dialog_cancel = dialog.findViewById(R.id.dialog_purchase_btn_cancel);
            Button btn_ok = dialog.findViewById(R.id.dialog_purchase_rel_ok);
            TextView txt_message = dialog.findViewById(R.id.txt_message);

            String message = "You have watched all " + MAX_ADS_PER_DAY + " reward ads for today!\n\n"
                    + "Time until reset: " + getTimeUntilReset() + "\n\n"
                    + "Come back after midnight to watch more ads and earn rewards.";
            txt_message.setText(message);

            btn_ok.setOnClickListener(view -> {
                remaining_coins = sqlite_coin_purchase.getRemainingCoins();
                if (remaining_coins < AppConstants.COINS_PER_GENERATION) {
                    InAppItemsScreen();
                }
                dialog.dismiss();
            });

            dialog_cancel.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Coin bar path: rejects a clock earlier than the last recorded reward, runs the daily reset
     * so a new day frees the limit, then shows either the limit dialog or the watch-ad prompt.
     */
    private void handleWatchAdClick() {
        long currentTimestamp = System.currentTimeMillis();
        long lastAdTimestamp = sharedPreferences.getLong("last_ad_timestamp", 0);

        if (lastAdTimestamp > 0 && currentTimestamp < lastAdTimestamp) {
            Toast.makeText(this, "Please check your device date and time settings", Toast.LENGTH_LONG).show();
            return;
        }

        checkAndResetDailyLimit();

        int adCount = sharedPreferences.getInt("ad_count", 0);
        if (adCount >= MAX_ADS_PER_DAY) {
            showLimitReachedDialog();
        } else {
            ShowRewardAdDialog();
        }
    }

    /**
     * Fetches the service key and two promo values from Remote Config and caches all three in
     * FastSave. Success also rebuilds geminiApiService with the fetched key. Failure is only
     * logged, so the service keeps the key it was built with.
     */
    private void GetAPIKey() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mRemoteConfig.setConfigSettingsAsync(configSettings);
        HashMap<String, Object> defaultsMap = new HashMap<>();
        // An empty defaults map, so getString returns the library's empty default for any key the
        // fetch did not supply.
        mRemoteConfig.setDefaultsAsync(defaultsMap);

        mRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String ai_key = mRemoteConfig.getString(AppConstants.FIREBASE_AI_KEY);
                        String code = mRemoteConfig.getString(AppConstants.FIREBASE_PROMO_CODE);
                        String coin = mRemoteConfig.getString(AppConstants.FIREBASE_PROMO_COIN);

                        FastSave.getInstance().saveString(AppConstants.FIREBASE_AI_KEY_VALUE, ai_key);
                        GEMINI_API_KEY = ai_key;
                        geminiApiService = new GeminiApiService(GEMINI_API_KEY);
                        FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_CODE, code);
                        FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_COIN, coin);

                        Log.e("RemoteConfig", "Starter AI Key fetched");
                    } else {
                        Log.e("RemoteConfig", "Config fetch failed");
                    }
                });
    }

    /**
     * Shown on ad paths when the install source is not Google Play; Continue opens the store page
     * for this app, and both buttons close the dialog.
     */
    private void showInvalidSourceDialog(Activity activity) {
        Dialog conform_dialog = new Dialog(AiDataFeedActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_invalid_source);

        Button btn_continue = conform_dialog.findViewById(R.id.btn_continue);
        ImageView dialog_cross = conform_dialog.findViewById(R.id.dialog_invalid_close);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToPlayStore(activity);
                conform_dialog.dismiss();
            }
        });
        dialog_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
        if (conform_dialog.getWindow() != null) {
            conform_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds the store link from EUGeneralHelper.rate_url plus this package name. If no installed
     * app can open it, the exception is caught and only its stack trace is printed.
     */
    private void redirectToPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            Uri uri = Uri.parse(EUGeneralHelper.rate_url + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a web page in a WebView, with a loading dialog on top until the page reports full
 * progress. SetView opens the dialog and starts the load; MyWebViewClient closes the dialog when
 * loading finishes, and onDestroy closes it if loading never finished. Back finishes the screen
 * through BackScreen.
 */
package com.jalmevan.letterwriting;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {
	String dialog_message = "Fetching Privacy & Policy";
    /**
     * This screen's own dialog, from its ShowLoadingDialog call; onDestroy dismisses it if the
     * page has not finished loading.
     */
    private Dialog loading_dialog;
    private TextView loading_dialog_message;
    protected WebView privacy_web_view;

    //#region "Button Back Event"
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
    //#endregion


    //#region "Dialog for loading"
    private void DismissLoadingDialog() {
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.dismiss();
        }
    }

    private void SetView() {
        setContentView(R.layout.activity_privacy_policy);

        // Cleared while this screen is open; BackScreen sets it back to true when leaving.
        EUGeneralHelper.is_show_open_ad = false;

        ShowLoadingDialog(dialog_message);

        privacy_web_view = findViewById(R.id.privacy_web_view);
        privacy_web_view.setWebViewClient(new MyWebViewClient());
        // Passing true also drops disk-cached files, so the page is fetched again on every open.
        privacy_web_view.clearCache(true);
        privacy_web_view.getSettings().setUseWideViewPort(true);
        privacy_web_view.getSettings().setLoadWithOverviewMode(true);
        privacy_web_view.getSettings().setSupportZoom(true);
        privacy_web_view.getSettings().setBuiltInZoomControls(true);
        privacy_web_view.loadUrl("https://privacy-policy.example/home");

    }

    private void ShowLoadingDialog(String message){
        loading_dialog = new Dialog(PrivacyPolicyActivity.this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);


        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        loading_dialog_message.setText(message);

        loading_dialog.show();
    }
    //#endregion

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    @Override
    protected void onDestroy() {
        DismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before SetView's setContentView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SetView();
    }

    private class MyWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView; returning true keeps the system from opening
            // it elsewhere.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The dialog closes only at progress 100; a finish callback at lower progress leaves
            // it up until a later finish or onDestroy.
            if (privacy_web_view.getProgress() == 100) {
                DismissLoadingDialog();
            }

        }
    }
}

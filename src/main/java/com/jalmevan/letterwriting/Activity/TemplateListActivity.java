/*
 * Shows the fixed list of letter types in a two-column grid, and passes the search box text to the
 * adapter's filter on each change. A tap stores the chosen name in AppHelper, then opens the
 * editor directly for "Plain Letter" or the template picker for every other type. Each resume
 * rebuilds the banner and a new interstitial manager. Back goes through that manager, whose
 * success callback finishes the screen; without a manager the screen closes at once.
 */
package com.jalmevan.letterwriting.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.AppHelper;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.LetterTemplateAdapter;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;

import java.util.ArrayList;
import java.util.Arrays;

public class TemplateListActivity extends AppCompatActivity {

    /**
     * Display order of the grid; the click handler compares against the exact text "Plain Letter",
     * so renaming that entry changes where it leads.
     */
    private String[] names = {"Plain Letter", "Offer Letter", "Cover Letter", "Job Application Letter",
            "Resignation Letter", "Complaint Letter", "Application Letter", "Leave Letter",
            "Recommendation Letter", "Donation Letter", "Transfer Letter", "Termination Letter",
            "Thank You Letter", "Proposal Letter", "Sponsorship Letter", "Warning Letter",
            "Acknowledgement Letter", "Request Letter", "Reference Letter", "Appointment Letter"};

    ImageView back_img;
    RecyclerView rv_temp_list;
    TextView title_txt;
    /**
     * Static reference set in onCreate, so it points at the most recently created instance;
     * onDestroy clears it.
     */
    public static TemplateListActivity tempActivity;
    LetterTemplateAdapter letterTemplateAdapter;

    Animation push_animation;

    private EditText searchEditText;
    // Ad Mob Ads Initialization
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templete_list);

        tempActivity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        searchEditText = findViewById(R.id.searchEditText);

        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv_temp_list = findViewById(R.id.recyclerView_template_list);
        title_txt = findViewById(R.id.title_txt);

        // Copied into a new ArrayList, so the adapter gets a list separate from the names array.
        ArrayList<String> nameList = new ArrayList<>(Arrays.asList(names));

        letterTemplateAdapter = new LetterTemplateAdapter(TemplateListActivity.this, nameList);
        GridLayoutManager grid = new GridLayoutManager(this, 2);

        rv_temp_list.setLayoutManager(grid);
        letterTemplateAdapter.setOnItemClickListener((template, position) -> {
            AppHelper.templetetype = template;
            AppHelper.title_latter = "Create Your Letter";
            // Only Plain Letter skips the template picker: it opens the editor with the
            // editor.html page, DraftNo "-1" and an empty detail. Every other name goes to
            // SelectTemplateActivity with no extras, after the AppHelper fields above are set.
            if (AppHelper.templetetype.equals("Plain Letter")) {
                Intent intent = new Intent(TemplateListActivity.this, EditLetterActivity.class);
                intent.putExtra("From", AppHelper.PlainTemplate);
                intent.putExtra("DraftNo", "-1");
                intent.putExtra("Path", "editor.html");
                intent.putExtra("Title", "editor");
                intent.putExtra("Detail", "");
                startActivity(intent);
            } else {
                startActivity(new Intent(TemplateListActivity.this, SelectTemplateActivity.class));
            }

        });
        rv_temp_list.setAdapter(letterTemplateAdapter);
        setupSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen reloads the banner and replaces
        // interstitialAdManager with a new instance.
        AdMobConsent();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    private void AdMobConsent() {
        // Banner Ad
        LoadBannerAd();
        // Interstitial Ad
        LoadInterstitialAd();
    }

    // region Ad Mob Interstitial New Ads

    private void LoadInterstitialAd() {
        // onSuccessInterstitialAd closes the screen through BackScreen; onFailedInterstitialAd has
        // an empty body, so this class takes no further step on failure.
        interstitialAdManager = new MyInterstitialAdsManager(TemplateListActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    // endregion

    // region Ad Mob Banner Ads

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(TemplateListActivity.this, findViewById(R.id.ad_layout));
    }

    // endregion

    @Override
    public void onBackPressed() {
        // With a manager, the interstitial's callback runs BackScreen.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }

    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter, so clearing the box
                // sends an empty string.
                letterTemplateAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed here
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance being destroyed from clearing the reference
        // to a newer one.
        if (tempActivity == this) tempActivity = null;
    }
}

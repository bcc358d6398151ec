/*
 * Shows a grid of letter template names and starts the letter flow for the chosen one, and shows a
 * banner ad when the preferences allow it. A tap stores the chosen name and a header title in
 * static AppState fields before starting the next activity. "Plain Letter" goes straight to
 * LatterActivity with a fixed html file and template id; every other entry goes to
 * SelectTemplateActivity. onResume runs the same purchase and consent checks as the start screen
 * and then loads a fresh banner or hides the ad area.
 */
package com.jalmevan.letterwriting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import o.PrefsManager;
import o.TemplateAdapter;
import o.AppState;
import o.ConsentHelper;
import o.AdRequest;
import o.AdSize;
import o.AdUtils;
import o.ActivityTracker;

public class TemplateListActivity extends AppCompatActivity {

    public GridView templateList;
    public TextView titleText;

    public ImageView backImage;

    public Animation pushAnimation;

    public RelativeLayout adLayout;
    public AdRequest adRequest;

    /**
     * The adapter gets this same array and onItemClick indexes it by position, so position 0 is
     * "Plain Letter" and position 19 is "Appointment Letter".
     */
    public String[] templateNames = new String[]{"Plain Letter", "Offer Letter", "Cover Letter", "Job Application Letter", "Resignation Letter", "Complaint Letter", "Application Letter", "Leave Letter", "Recommendation Letter",
            "Donation Letter", "Transfer Letter", "Termination Letter", "Thank You Letter", "Proposal Letter",
            "Sponsorship Letter", "Warning Letter", "Acknowledgement Letter", "Request Letter", "Reference Letter", "Appointment Letter"};

    @Override
    public void onBackPressed() {

        // The back image click also comes through here, so both exits call ActivityTracker.reset()
        // before finish().
        ActivityTracker.reset();
        String adId = EUGeneralHelper.removeAdsProductId;
        finish();
    }

    /*Activity onCreate*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templete_list);

        pushAnimation = AnimationUtils.loadAnimation(TemplateListActivity.this, R.anim.viewpush);

        backImage = (ImageView) findViewById(R.id.back_img);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                onBackPressed();
            }
        });

        templateList = (GridView) findViewById(R.id.sample_temp_list);
        titleText = (TextView) findViewById(R.id.title_txt);

        //----1)Set Font
        Typeface txtFont = Typeface.createFromAsset(getAssets(), "font/GADUGIB_0.TTF");
        titleText.setTypeface(txtFont);

        TemplateAdapter templateAdapter = new TemplateAdapter(TemplateListActivity.this, templateNames);
        templateList.setAdapter(templateAdapter);

        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Example: tapping position 2 stores "Cover Letter" and opens
                // SelectTemplateActivity; tapping position 0 also sets htmlFile "editor.html" and
                // templateId "-1" before LatterActivity starts.
                AppState.templateName = templateNames[position];
                AppState.headerTitle = "Create Your Letter";

                //Start Latter Activity
                if (AppState.templateName.equals("Plain Letter")) {
                    AppState.htmlFile = "editor.html";
                    AppState.templateId = "-1";

                    Intent intent = new Intent(TemplateListActivity.this, LatterActivity.class);
                    startActivity(intent);
                }
                //Select Template Type Activity
                else {
                    Intent intent = new Intent(TemplateListActivity.this, SelectTemplateActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // Same decision chain as the start screen's onResume, but the loaded ad is a banner; a
        // stored purchase or canShowAds false hides the area.
        boolean isPurchased = PrefsManager.getInstance().getBoolean("REMOVE_ADS", false);

        if (!isPurchased) {

            boolean eeaCountry = ConsentHelper.canShowAds(TemplateListActivity.this);

            if (eeaCountry) {

                boolean isEEAUser = PrefsManager.getInstance().getBoolean("EEA_USER", false);

                if (isEEAUser) {

                    boolean isAdShown = PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (isAdShown) {

                        //load banner ad
                        loadBannerAd();
                    } else {

                        ConsentHelper.requestConsent(TemplateListActivity.this, this);
                    }
                } else {

                    //load banner ad
                    loadBannerAd();
                }
            } else {
                hideAds();
            }
        } else {
            hideAds();
        }


    }

    public final void loadBannerAd() {

        // With GOOGLE_PLAY_STORE_USER_ONLY false, no banner is built and the area is hidden.
        boolean purchaseByUser = PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        if (purchaseByUser) {

            Bundle extras = AdUtils.createBundle("npa", "1");

            //Show Only Non Personalize Ad
            boolean isNonPersonalize = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (isNonPersonalize) {
                // Only this branch uses the "npa" extras; otherwise the request comes from a plain
                // builder.
                adRequest = new AdRequest(AdUtils.builderWithExtras(AdMobAdapter.class, extras));
            }
            //Show Personalize & Non Personalize Ad
            else {
                adRequest = new AdRequest(new AdRequest.Builder());
            }

            //Show Admob Banner Ad
            adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Made visible again here because hideAds may have set it to GONE on an earlier
            // resume.
            adLayout.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);
            // The banner size comes from AdSize.a, given the current screen width in dp, so it
            // follows the device width each time it loads.
            adView.setAdSize(AdSize.a(this, getResources().getConfiguration().screenWidthDp));

            String testBannerAdID = EUGeneralHelper.bannerAdUnitId;

            adView.setAdUnitId(testBannerAdID);

            adView.loadAd(adRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
        } else {
            hideAds();
        }

    }

    public final void hideAds() {
        // Looked up by id because loadBannerAd may never have assigned adLayout when this runs.
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

}

/*
 * Lists sample letter titles for AppState.category and opens LatterActivity for the one tapped.
 * onCreate chooses a fixed set of titles by category, shows them with TemplateAdapter and, on a
 * tap, stores the title, a file name derived from it and selectedId "-1" in AppState before
 * starting the next screen. onResume decides through preferences and ConsentHelper whether
 * setupAds runs; setupAds places a banner and requests an interstitial whose result goes to
 * TemplateInterstitialLoadCallback. Back presses either hand over to TemplateFullScreenCallback or
 * finish.
 */
package com.jalmevan.letterwriting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.util.ArrayList;

import common.AdUtils;
import common.AppState;
import common.ConsentHelper;
import common.PrefsManager;
import common.TemplateAdapter;
import common.TemplateFullScreenCallback;
import common.TemplateInterstitialLoadCallback;
import o.jj;
import o.nf0;
import o.of0;
import o.qq0;
import o.vj;

public class SelectTemplateActivity extends AppCompatActivity {

    public ImageView backButton;
    public ListView templateList;
    public TextView titleText;

    /**
     * Filled once in onCreate; the click listener reads titles from it by position, so its order
     * is the row order on screen.
     */
    public ArrayList<String> sampleList = new ArrayList<String>();
    public Animation pushAnimation;

    // ======= RELATED TO ADS  ==================================
    public RelativeLayout adLayout;
    public nf0 bannerRequest;
    public nf0 interstitialRequest;
    /**
     * Checked for null on back; while it is null, leaving the screen just finishes.
     */
    public qq0 interstitialAd;
    public final static int defaultIndex = 0;
    // ==========================================================
    @Override
    public void onBackPressed() {
        // The interstitial path needs all four: GOOGLE_PLAY_STORE_USER_ONLY on, REMOVE_ADS off,
        // interstitialAd non-null and the state read at least STARTED; failing any one finishes at
        // once.
        TaskHelper.cancelPendingTasks();
        PrefsManager prefs = PrefsManager.getInstance();
        boolean inAppAds = prefs.getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (inAppAds) {
            PrefsManager prefs1 = PrefsManager.getInstance();
            boolean removeAdsValue = prefs1.getBoolean("REMOVE_ADS", false);
            if (!removeAdsValue) {
                if (interstitialAd != null) {
                    jj.b currentState = vj.k.q.b_3;
                    // compareTo on the enum: STARTED or any later constant passes; earlier ones
                    // finish the screen.
                    boolean isResumed = currentState.compareTo(jj.b.STARTED) >= 0;
                    if (isResumed) {
                        if(interstitialAd!=null){
                            interstitialAd.b(new TemplateFullScreenCallback(this));
                        }
                        // No finish on this path; what follows is left to
                        // TemplateFullScreenCallback.
                        interstitialAd.d(SelectTemplateActivity.this);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_templete);

        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        backButton = findViewById(R.id.back_img);
        backButton.setOnClickListener(view -> {
            view.startAnimation(pushAnimation);
            onBackPressed();
        });
        templateList = findViewById(R.id.sample_temp_list);
        titleText = findViewById(R.id.title_txt);
        // createFromAsset fails if font/GADUGIB_0.TTF is missing from the assets, so the screen
        // would not open.
        Typeface customFont = Typeface.createFromAsset(getAssets(),"font/GADUGIB_0.TTF");
        titleText.setTypeface(customFont);
        // AppState.category must be non-null: it is shown here and then compared with equals,
        // which throws on a null receiver.
        titleText.setText(AppState.category);
        // Matching is exact and case-sensitive, one category per branch; most categories get three
        // titles, while Job Application, Resignation and Request get four.
        if(AppState.category.equals("Offer Letter")){
            sampleList.add("Job Offer Letter");
            sampleList.add("Internship Offer Letter");
            sampleList.add("Company to College");

        }
        else if(AppState.category.equals("Cover Letter")){
            sampleList.add("Cover Letter for Fresher");
            sampleList.add("Fresher Engineer Resume cover Letter");
            sampleList.add("HR Resume cover Letter");
        }
        else if(AppState.category.equals("Job Application Letter")){
            sampleList.add("Simple Job application");
            sampleList.add("It job application letter");
            sampleList.add("Job application for HR");
            sampleList.add("Job application letter for student");
        }
        else if(AppState.category.equals("Resignation Letter")){
            sampleList.add("Resignation letter with notice period");
            sampleList.add("Resignation letter due to health issues");
            sampleList.add("Resignation due to lack of promotion");
            sampleList.add("New job resignation letter");
        }
        else if(AppState.category.equals("Complaint Letter")){
            sampleList.add("Bad customer service");
            sampleList.add("Noise complaint");
            sampleList.add("About environmental pollution");
        }
        else if(AppState.category.equals("Application Letter")){
            sampleList.add("Application letter for Promotion");
            sampleList.add("personal loan application letter");
            sampleList.add("Internship application letter");
        }
        else if(AppState.category.equals("Leave Letter")){
            sampleList.add("Formal leave letter");
            sampleList.add("Medical leave letter for office");
            sampleList.add("School leave letter");
        }
        else if(AppState.category.equals("Recommendation Letter")){
            sampleList.add("For internship completion");
            sampleList.add("Simple recommendation letter");
            sampleList.add("Internal promotion recommendation letter");
        }
        else if(AppState.category.equals("Donation Letter")){
            sampleList.add("Charitable donation letter");
            sampleList.add("Donation request letter");
            sampleList.add("Giving donation letter");
        }
        else if(AppState.category.equals("Transfer Letter")){
            sampleList.add("Ownership Transfer Letter");
            sampleList.add("Job Transfer Request Letter");
            sampleList.add("Transfer Letter from one Department to Other");
        }
        else if(AppState.category.equals("Termination Letter")){
            sampleList.add("Termination of Services Letter to Client");
            sampleList.add("Contract Termination Letter");
            sampleList.add("Business Contract Termination Letter");
        }
        else if(AppState.category.equals("Thank You Letter")){
            sampleList.add("Thanks to Client for Giving Business");
            sampleList.add("Thank You Letter to Boss For Bonus");
            sampleList.add("End of Internship");
        }
        else if(AppState.category.equals("Proposal Letter")){
            sampleList.add("Partnership Proposal Letter");
            sampleList.add("Advertising Proposal Letter");
            sampleList.add("Product Proposal Letter");
        }
        else if(AppState.category.equals("Sponsorship Letter")){
            sampleList.add("Event Sponsorship Letter");
            sampleList.add("Sports Sponsorship Letter");
            sampleList.add("Corporate Sponsorship Letter");
        }
        else if(AppState.category.equals("Warning Letter")){
            sampleList.add("Job Performance Warning Letter");
            sampleList.add("Warning Letter to Employee");
            sampleList.add("warning letter to tenant for not paying rent");
        }
        else if(AppState.category.equals("Acknowledgement Letter")){
            sampleList.add("Interview Acknowledgement Letter");
            sampleList.add("Payment Acknowledgement Letter");
            sampleList.add("acknowledgement of receipt of payment");
        }
        else if(AppState.category.equals("Request Letter")){
            sampleList.add("Salary Request Letter");
            sampleList.add("Payment Request Letter");
            sampleList.add("Request Letter for Admission");
            sampleList.add("Request Letter for Certificate");
        }
        else if(AppState.category.equals("Reference Letter")){
            sampleList.add("Business Reference Letter");
            sampleList.add("Reference Letter For a Job");
            sampleList.add("Reference Letter for Internship Student");
        }
        else if(AppState.category.equals("Appointment Letter")){
            sampleList.add("Sample Appointment letter");
            sampleList.add("Doctor Appointment Letter");
            sampleList.add("Appointment letter for employee");
        }
        else
        {
            // An unmatched category, even one differing only in case or spacing, gets one blank
            // row; tapping it gives an empty title and a file name built from an empty string.
            sampleList.add("");

        }
        // The adapter shows the same list object the click listener indexes, so positions on
        // screen and in sampleList always agree.
        TemplateAdapter adapter = new TemplateAdapter(SelectTemplateActivity.this,sampleList);

        templateList.setAdapter(adapter);
        templateList.setOnItemClickListener((adapterView, view, i, l) -> {
            // Only spaces are removed and the result is lowercased: "Job Offer Letter" becomes
            // "JobOfferLetter", then "jobofferletter", before being passed with ".html" to
            // AdUtils.concat.
            String compactName = sampleList.get(i).replaceAll(" ","");
            // AppState fields are static, so each tap overwrites what an earlier tap wrote; all
            // three are set before startActivity.
            AppState.templateTitle =sampleList.get(i);
            AppState.templateFile = AdUtils.concat(compactName.toLowerCase(),".html");
            AppState.selectedId = "-1";
            Intent intent = new Intent(SelectTemplateActivity.this, LatterActivity.class);
            startActivity(intent);
        });

    }

    /**
     * Order of checks: REMOVE_ADS, then ConsentHelper.canLoadAds, then for EEA users
     * ADS_CONSENT_SET; missing consent triggers requestConsent and setupAds is not called on this
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        PrefsManager prefs = PrefsManager.getInstance();
        boolean removeAds = prefs.getBoolean("REMOVE_ADS", false);

        if (!removeAds) {
            if (ConsentHelper.canLoadAds(this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        setupAds();
                    } else {
                        ConsentHelper.requestConsent(this, SelectTemplateActivity.this);
                    }
                } else {
                    setupAds();
                }
            } else {
                hideBannerAd();
            }
        } else {
            hideBannerAd();
        }
    }

    /**
     * Banner and interstitial are set up only with GOOGLE_PLAY_STORE_USER_ONLY; both get npa=1
     * extras only when SHOW_NON_PERSONALIZE_ADS is set, each through its own builder.
     */
    public final void setupAds() {
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            Bundle extras = AdUtils.bundleOf("npa", "1");
            nf0.a adBuilder = new nf0.a();
            if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adBuilder = AdUtils.builderWithExtras(AdMobAdapter.class, extras);
            }
            bannerRequest = new nf0(adBuilder);
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            BaseAdView adView = new AdView(this);
            // The size comes from the current screenWidthDp, read again on every call.
            adView.setAdSize(of0.a(this, getResources().getConfiguration().screenWidthDp));
            adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
            adView.a(bannerRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // A failure while building or requesting the interstitial is only printed; the banner
            // added above stays.
            try {
                Bundle interstitialExtras = new Bundle();
                interstitialExtras.putString("npa", "1");
                nf0.a interstitialBuilder = new nf0.a();
                if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    interstitialBuilder.a(AdMobAdapter.class, interstitialExtras);
                }
                interstitialRequest = new nf0(interstitialBuilder);
                // interstitialAd is not assigned here, so while nothing else sets it, back just
                // finishes.
                qq0.a(this, EUGeneralHelper.interstitialAdUnitId, interstitialRequest, new TemplateInterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideBannerAd();
        }
    }

    /**
     * Looks the layout up each time, so it works even when setupAds never assigned adLayout.
     */
    public final void hideBannerAd() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }



}

/*
 * Shows two swipeable pages from PoetryPagerAdapter under a pair of tabs. On every resume it
 * decides from stored preferences whether to show a banner ad. Tab taps and page swipes both
 * update the tab text colours and selector markers, so the tabs follow the pager whichever way the
 * page changes. onResume checks the REMOVE_ADS, EEA_USER and ADS_CONSENT_SET flags together with
 * ConsentHelper, and then either calls loadAd, asks for consent or hides the ad area. loadAd also
 * requires GOOGLE_PLAY_STORE_USER_ONLY before it builds a banner.
 */
package com.jalmevan.letterwriting;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import common.AdUtils;
import common.ConsentHelper;
import common.PoetryPagerAdapter;
import common.PrefsManager;
import o.nf0;
import o.of0;

public class MyLetterWorkActivity extends AppCompatActivity {

    public LinearLayout pictureTab, quotesTab;
    public TextView pictureTabText, quotesTabText;
    public ImageView pictureSelector, quotesSelector;
    public PoetryPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public ImageView backImage;

    public Animation pushAnimation;

    public RelativeLayout adLayout;
    public nf0 adRequest;

    /**
     * Finishes the screen at once without a confirmation, after ActivityTracker.track has run.
     */
    @Override
    public void onBackPressed() {

        ActivityTracker.track();

        String id = EUGeneralHelper.backPressId;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_letter_work);

        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        backImage = findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                onBackPressed();
            }
        });

        pictureTab = findViewById(R.id.picture_tab);
        quotesTab = findViewById(R.id.quotes_tab);

        pictureTabText = findViewById(R.id.picture_txt);
        quotesTabText = findViewById(R.id.quotes_txt);

        pictureSelector = findViewById(R.id.p_selector);
        quotesSelector = findViewById(R.id.q_selector);

        pagerAdapter = new PoetryPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.poetrypager);
        viewPager.setAdapter(pagerAdapter);

        // A tap sets the colours and selectors and then moves the pager. onPageSelected then
        // applies the same state again, but uses R.color.black instead of R.color.txt for the
        // active tab.
        pictureTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureTabText.setTextColor(getResources()
                        .getColor(R.color.txt));
                pictureSelector.setVisibility(View.VISIBLE);

                quotesTabText.setTextColor(getResources()
                        .getColor(R.color.gray));
                quotesSelector.setVisibility(View.GONE);

                viewPager.setCurrentItem(0);
            }
        });

        quotesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureTabText.setTextColor(getResources()
                        .getColor(R.color.gray));
                pictureSelector.setVisibility(View.GONE);

                quotesTabText.setTextColor(getResources()
                        .getColor(R.color.txt));
                quotesSelector.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(1);
            }
        });

        // Keeps the tabs in step with swipes. Only positions 0 and 1 are handled, so any other
        // position leaves the tabs unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    pictureTabText.setTextColor(getResources()
                            .getColor(R.color.black));
                    pictureSelector.setVisibility(View.VISIBLE);

                    quotesTabText.setTextColor(getResources()
                            .getColor(R.color.gray));
                    quotesSelector.setVisibility(View.GONE);

                } else if (position == 1) {
                    pictureTabText.setTextColor(getResources()
                            .getColor(R.color.gray));
                    pictureSelector.setVisibility(View.GONE);

                    quotesTabText.setTextColor(getResources()
                            .getColor(R.color.black));
                    quotesSelector.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Runs on every resume, so the ad decision is made again each time the screen returns. If
     * REMOVE_ADS is set, the ad area is hidden. If consent is not required, the ad area is also
     * hidden. If consent is required, a non-EEA user, or an EEA user with ADS_CONSENT_SET, goes to
     * loadAd. An EEA user without that flag is sent to ConsentHelper.requestConsent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (ConsentHelper.isConsentRequired(this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false))
                        loadAd();
                    else
                        ConsentHelper.requestConsent(this, this);
                } else
                    loadAd();
            } else {
                hideAdLayout();
            }
        } else {
            hideAdLayout();
        }
    }


    /**
     * Builds an ad request and a new banner, then swaps the banner into ad_layout. With
     * SHOW_NON_PERSONALIZE_ADS set, the request is built with AdMobAdapter extras made from npa=1;
     * otherwise a default request is used. The banner size comes from of0.a, given the current
     * screen width in dp. Without GOOGLE_PLAY_STORE_USER_ONLY no banner is built and the area is
     * hidden.
     */
    public final void loadAd() {
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            Bundle extras = AdUtils.createBundle("npa", "1");
            if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
                adRequest = new nf0(AdUtils.createAdRequestBuilder(AdMobAdapter.class, extras));
            else
                adRequest = new nf0(new nf0.a());

            adLayout = findViewById(R.id.ad_layout);

            adLayout.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);
            adView.setAdSize(of0.a(this, getResources().getConfiguration().screenWidthDp));
            adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
            adView.a(adRequest);

            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
        } else {
            hideAdLayout();
        }
    }


    /**
     * Looks up ad_layout again instead of using the field, because the field is only assigned in
     * loadAd and may still be null here.
     */
    public final void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);

        adLayout.setVisibility(View.GONE);
    }
}

/*
 * Displays the file at AppState.pdfPath in a PDFView and runs a banner and an interstitial around
 * it. onCreate fills a PDFView.b configurator, giving this activity for three of its slots since
 * it implements w80, v80 and x80, copies the settings onto the view and posts o80 with the
 * configurator. onResume decides through preferences and ConsentHelper whether setupAds runs;
 * setupAds places a banner and requests an interstitial with InterstitialLoadCallback.
 * onBackPressed hands over to the interstitial only when the store-user flag is on, ads are not
 * removed, interstitialAd is non-null and the state read is at least STARTED; every other case
 * finishes.
 */
package com.jalmevan.letterwriting;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;

import common.AdUtils;
import common.AppState;
import common.ConsentHelper;
import common.FullScreenCallback;
import common.InterstitialLoadCallback;
import common.PrefsManager;
import o.d90;
import o.jj;
import o.nf0;
import o.o80;
import o.of0;
import o.qq0;
import o.v80;
import o.vj;
import o.w80;
import o.x80;

public class PDFReaderActivity extends AppCompatActivity implements w80, v80, x80 {

    /**
     * Copied into configurator.e and from there passed to PDFView.j; 0 is the first index.
     */
    public final static int defaultPage = 0;

    public ImageView backButton;
    public PDFView pdfView;
    public TextView pageCountText, titleText;

    public Animation pushAnimation;

    // ======= RELATED TO ADS  ==================================
    public RelativeLayout adLayout;
    /**
     * Both requests are rebuilt on every setupAds call.
     */
    public nf0 bannerRequest, interstitialRequest;
    public qq0 interstitialAd;
    // ==========================================================

    @Override
    public void onBackPressed() {
        TaskHelper.cancelPendingTasks();
        PrefsManager prefs = PrefsManager.getInstance();
        boolean inAppAds = prefs.getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (inAppAds) {
            PrefsManager prefs1 = PrefsManager.getInstance();
            boolean removeAdsValue = prefs1.getBoolean("REMOVE_ADS", false);
            if (!removeAdsValue) {
                if (interstitialAd != null) {
                    // Enum order decides: STARTED and any constant after it pass, earlier states
                    // finish the screen instead.
                    jj.b currentState = vj.k.q.b_3;
                    boolean isResumed = currentState.compareTo(jj.b.STARTED) >= 0;
                    if (isResumed) {
                        if(interstitialAd!=null){
                            interstitialAd.b(new FullScreenCallback(this));
                        }
                        // On this path finish is not called here; FullScreenCallback, built with
                        // this activity, is the hook set for what follows.
                        interstitialAd.d(PDFReaderActivity.this);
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
        setContentView(R.layout.activity_pdfreader);

        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        backButton = findViewById(R.id.back_img);
        backButton.setOnClickListener(view -> {
            view.startAnimation(pushAnimation);
            onBackPressed();
        });
        pdfView = findViewById(R.id.pdfView);
        pageCountText = findViewById(R.id.numberofpage);
        titleText = findViewById(R.id.title_txt);
        // AppState.pdfPath must be set before this screen starts; new File throws
        // NullPointerException on a null path.
        Uri uri = Uri.fromFile(new File(AppState.pdfPath));
        // Of the slots set to this activity, only c and d are copied onto the view below; b
        // reaches nothing here except through the configurator handed to o80.
        PDFView.b configurator = pdfView.new b(new d90(uri), null );
        configurator.e = defaultPage;
        configurator.c = this;
        configurator.g = true;
        configurator.b = this;
        configurator.h = new DefaultScrollHandle(this);
        configurator.f = false;
        configurator.i = 10;
        configurator.d = this;
        PDFView targetView = pdfView;
        targetView.v();
        PDFView.a(targetView, null);
        PDFView.d(targetView, null);
        PDFView.e(targetView, configurator.c);
        PDFView.f(targetView, null);
        PDFView.g(targetView, null);
        PDFView.h(targetView, null);
        PDFView.i(targetView, configurator.d);
        targetView.r.o = true;
        targetView.r.m.setOnDoubleTapListener(targetView.r);
        PDFView.j(targetView, configurator.e);
        // The flag is inverted: f = false gives setSwipeVertical(true).
        targetView.setSwipeVertical(!configurator.f);
        PDFView.k(targetView, configurator.h);
        targetView.f0 = configurator.g;
        targetView.g0 = true;
        PDFView.b(targetView, configurator.i);
        PDFView.c(targetView, -1);
        // post queues o80 on the view's message queue, so it runs after onCreate returns and after
        // every setting above.
        targetView.post(new o80(configurator));
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsManager prefs = PrefsManager.getInstance();
        boolean removeAds = prefs.getBoolean("REMOVE_ADS", false);

        // Removed ads or a false canLoadAds hide the banner; EEA users need ADS_CONSENT_SET before
        // setupAds, otherwise consent is requested and nothing loads on this resume.
        if (!removeAds) {
            if (ConsentHelper.canLoadAds(this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        setupAds();
                    } else {
                        ConsentHelper.requestConsent(this, PDFReaderActivity.this);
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
            adView.setAdSize(of0.a(this, getResources().getConfiguration().screenWidthDp));
            adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
            adView.a(bannerRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // The interstitial has its own builder and Bundle; the Bundle is filled even when
            // unused, and any exception is only printed, leaving the banner in place.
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
                qq0.a(this, EUGeneralHelper.interstitialAdUnitId, interstitialRequest, new InterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideBannerAd();
        }
    }

    /**
     * Looks the layout up each time, so it works when setupAds never ran.
     */
    public final void hideBannerAd() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }



}

/*
 * Lists five letter-writing guide topics and opens the description screen for the one tapped,
 * optionally behind a full-screen ad. A tap or back press first records its intent in
 * pendingAction; for store-only users without REMOVE_ADS it then goes through showInterstitial,
 * and navigateAfterAd carries out the recorded action directly whenever no ad can be shown.
 * onResume runs the consent checks and, through loadAd, places a banner and requests an
 * interstitial with a callback given this activity. The chosen title and position reach
 * DescriptionActivity through AppState.
 */
package com.jalmevan.letterwriting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import o.AdUtils;
import o.AppState;
import o.ConsentHelper;
import o.GuideAdapter;
import o.GuideFullScreenCallback;
import o.GuideInterstitialLoadCallback;
import o.PrefsManager;
import o.jj;
import o.nf0;
import o.of0;
import o.qq0;
import o.vj;

public class GuideActivity extends AppCompatActivity {

    public Animation clickAnimation;
    public ImageView backImage;

    public qq0 interstitialAd;
    public nf0 bannerRequest, interstitialRequest;
    public RelativeLayout adLayout;

    /**
     * pendingAction holds the action deferred behind an interstitial; it is matched
     * case-insensitively against backAction and itemAction and starts as back.
     */
    public String pendingAction = "back",
            backAction = "back",
            itemAction = "item_description";


    /**
     * guideImages and guideTitles are parallel arrays for GuideAdapter; all five rows share one
     * drawable, and the title order fixes the positions that DescriptionActivity maps to headings.
     */
    public Integer[] guideImages = {
            R.drawable.guide,
            R.drawable.guide,
            R.drawable.guide,
            R.drawable.guide,
            R.drawable.guide,
    };

    public String [] guideTitles={"Introduction of Letter writing","Basic Step of writing","Make Letter effective","Improve letter writing skill","Importance of letter writing"};

    public ListView listView;
    public String title = "";
    public static final int initialPosition = 0;

    public final void hideAd(){
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }
    /**
     * A pendingAction matching neither known value does nothing, leaving the user on this screen.
     */
    public final void navigateAfterAd(){
        // Carry out the action that was waiting for the interstitial
        if(pendingAction.equalsIgnoreCase(backAction)) {
            String logTag = EUGeneralHelper.logTag;
            finish();
        } else if(pendingAction.equalsIgnoreCase(itemAction))
            openDescription();

    }
    public final void showInterstitial() {
        if(interstitialAd != null) {
            // The ad is shown only when the state read here compares at least STARTED; otherwise,
            // as with a null interstitialAd, the pending action runs at once so the tap or back
            // press is not dropped.
            if (vj.k.q.b_3.compareTo(jj.b.STARTED) >= 0) {
                //At least started State
                interstitialAd.b(new GuideFullScreenCallback(this));
                interstitialAd.d(this);
                String logTag = EUGeneralHelper.logTag;
            } else {
                //Inactive State
                navigateAfterAd();
            }
        } else {
            navigateAfterAd();
        }
    }
    @Override
    public void onBackPressed() {
        ActivityTracker.trackBack();
        // Recorded before the ad check, so that after an interstitial navigateAfterAd finishes
        // instead of repeating an earlier item tap.
        pendingAction = backAction;
        // Interstitials apply only to store-only users without REMOVE_ADS; in both other cases the
        // activity finishes immediately.
        if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if(!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                showInterstitial();
            } else{
                String logTag = EUGeneralHelper.logTag;
                finish();
            }
        } else{
            String logTag = EUGeneralHelper.logTag;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(clickAnimation);
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        GuideAdapter adapter = new GuideAdapter(this,guideTitles,guideImages);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pendingAction = itemAction;
                // The title is the adapter item turned into text with String.valueOf, and the
                // position goes into AppState before any ad, so both are in place when
                // DescriptionActivity starts.
                title = String.valueOf(parent.getItemAtPosition(position));
                AppState.selectedPosition=position;
                if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if(!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        showInterstitial();
                    } else
                        openDescription();
                } else {
                    openDescription();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        if(!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if(ConsentHelper.canRequestAds(this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        loadAd();
                    } else
                        ConsentHelper.showConsentForm(this, this);
                } else {
                    loadAd();
                }
            } else {
                hideAd();
            }
        } else {
            hideAd();
        }
    }

    public final void loadAd(){

        if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            //Load Banner Ad
            final boolean ShowNPAds = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            Bundle extras = AdUtils.createBundle("npa", "1");
            if (ShowNPAds) {
                bannerRequest = new nf0(AdUtils.builderWithExtras(AdMobAdapter.class, extras));
            } else {
                bannerRequest = new nf0(new nf0.a());
            }
            adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            final BaseAdView adView= new AdView(this);
            // This banner takes its size from a static field, not from the screen width as
            // DescriptionActivity does.
            of0 adSize= of0.e;
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.bannerUnitId);
            adView.a(bannerRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // The interstitial request is built apart from the banner request, with the npa extra
            // attached the same way; any exception here is only printed, so the banner stays and
            // interstitialAd keeps its previous value.
            try {
                Bundle extras2 = new Bundle();
                extras2.putString("npa", "1");
                if (ShowNPAds) {
                    nf0.a builder = new nf0.a();
                    builder.a(AdMobAdapter.class, extras2);
                    interstitialRequest = new nf0(builder);
                } else {
                    interstitialRequest = new nf0(new nf0.a());
                }
                qq0.a(this, EUGeneralHelper.interstitialUnitId, interstitialRequest, new GuideInterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            hideAd();
        }

    }
    /**
     * Copies the field title into AppState.selectedTitle, which DescriptionActivity uses as its
     * window title, and also sends it as the STEP extra; the position was already stored at tap
     * time.
     */
    public void openDescription() {
        AppState.selectedTitle = title;
        Intent resultIntent = new Intent(this, DescriptionActivity.class);
        resultIntent.putExtra("STEP", title);
        startActivity(resultIntent);
    }

}

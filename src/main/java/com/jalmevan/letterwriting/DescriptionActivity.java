/*
 * Shows the description screen for the guide topic chosen earlier. onCreate reads the title and
 * position that GuideActivity left in AppState, fills a one-row list through TitleAdapter, and
 * picks a heading from the position. Each onResume re-checks the ad preferences and consent, then
 * either places a banner in ad_layout or hides that layout. Back, from the back image or the
 * system, finishes the activity.
 */
package com.jalmevan.letterwriting;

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

import o.AdUtils;
import o.AppState;
import o.ConsentHelper;
import o.PrefsManager;
import o.TitleAdapter;
import o.nf0;
import o.of0;

public class DescriptionActivity extends AppCompatActivity {
    public Animation clickAnimation;
    public ImageView backImage;
    public ListView listView;
    public TextView titleText;
    public RelativeLayout adLayout;
    public nf0 adRequest;
    /**
     * Parallel arrays passed to TitleAdapter; entry i of titles pairs with entry i of subtitles,
     * so both must keep the same length.
     */
    public String[]
            titles = {"Introduction of Chess"},
            subtitles = {"Chess Guide"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        // AppState.selectedTitle is written by GuideActivity.openDescription just before this
        // screen starts, and becomes the window title, not the heading set below.
        setTitle(AppState.selectedTitle);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(clickAnimation);
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.desclist);
        titleText = (TextView) findViewById(R.id.titletxt);
        TitleAdapter titleAdapter=new TitleAdapter(this,titles,subtitles);
        listView.setAdapter(titleAdapter);

        // selectedPosition is the row tapped in GuideActivity, so 0 to 4 follow its guideTitles
        // order; any other value leaves the heading as the layout defines it.
        if (AppState.selectedPosition==0){
            titleText.setText("Introduction of Letter writing");
        }else if (AppState.selectedPosition==1){
            titleText.setText("Basic Step of writing");
        }else if (AppState.selectedPosition==2){
            titleText.setText("Make Letter effective");
        }else if (AppState.selectedPosition==3){
            titleText.setText("Improve letter writing skill");
        }else if (AppState.selectedPosition==4){
            titleText.setText("Importance of letter writing");
        }


    }

    @Override
    public void onBackPressed() {
        ActivityTracker.trackBack();
        String logTag = EUGeneralHelper.logTag;
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // EEA users without a stored consent choice get the consent form instead of an ad; refused
        // ad requests and REMOVE_ADS both hide the ad area.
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

        // Only store-only users get a banner; everyone else reaches hideAd even after onResume
        // decided to load.
        if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            //Load Adaptive Ad
            final boolean ShowNPAds = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            // The npa extra is built every time but attached to the request only when
            // non-personalized ads are asked for.
            Bundle extras = AdUtils.createBundle("npa", "1");
            if (ShowNPAds) {
                adRequest = new nf0(AdUtils.builderWithExtras(AdMobAdapter.class, extras));
            } else {
                adRequest = new nf0(new nf0.a());
            }

            adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            final BaseAdView adView = new AdView(this);
            // The size is derived from the current screen width in dp, so a 360 dp wide screen
            // passes 360.
            of0 adSize = of0.a(this, getResources().getConfiguration().screenWidthDp);
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.adaptiveBannerUnitId);
            adView.a(adRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);

        }
        else
            hideAd();
    }

    /**
     * Looks the layout up again instead of relying on adLayout, since this can run before loadAd
     * ever assigned it.
     */
    public final void hideAd(){
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

}

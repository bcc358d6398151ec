/*
 * Main menu whose three buttons open the letter template list, the notes screen and the
 * saved-letter screen. Each button, like back, stores its action in pendingAction and then either
 * opens the target at once or, for store-only users without REMOVE_ADS, goes through
 * showInterstitial, with navigateAfterAd performing the stored action whenever no ad is shown.
 * onCreate also empties the app's letterWriting external files folder. onResume repeats the
 * consent checks before loading a banner and requesting an interstitial.
 */
package com.jalmevan.letterwriting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;

import o.AdUtils;
import o.AppState;
import o.ConsentHelper;
import o.HomeFullScreenCallback;
import o.HomeInterstitialLoadCallback;
import o.PrefsManager;
import o.jj;
import o.nf0;
import o.of0;
import o.qq0;
import o.vj;

public class HomeActivity extends AppCompatActivity {


    public Animation clickAnimation;

    public ImageView backImage;
    public LinearLayout writeLetterButton, myNotesButton, savedTemplateButton;
    public TextView savedTemplateText, myNotesText, writeLetterText;

    public qq0 interstitialAd;
    public nf0 bannerRequest, interstitialRequest;
    public RelativeLayout adLayout;

    /**
     * Action names stored in pendingAction; navigateAfterAd matches them case-insensitively, so
     * each must stay distinct, and the default is back.
     */
    public String pendingAction = "back",
            backAction = "back",writeLetterAction="write letter",
            myNotesAction = "my notes",savedTemplateAction="saved template";
    public static final int initialPosition = 0;
    /**
     * Resets the shared AppState.editMode flag to false before opening TemplateListActivity.
     */
    public void openWriteLatter() {
        AppState.editMode = false;
        Intent intent = new Intent(this, TemplateListActivity.class);
        startActivity(intent);
    }
    public void openNotes() {

        Intent intent = new Intent(this, com.jalmevan.letterwriting.NoteActivity.class);

        startActivity(intent);
    }


    public void openSavedTemplates() {
        Intent intent = new Intent(this, MyLetterWorkActivity.class);
        startActivity(intent);

    }
    public final void hideAd(){
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }
    /**
     * An unknown pendingAction falls through every branch and leaves the user on the menu.
     */
    public final void navigateAfterAd(){
        // Carry out the action that was waiting for the interstitial
        if(pendingAction.equalsIgnoreCase(backAction)) {
            String logTag = EUGeneralHelper.logTag;
            finish();
        } else if(pendingAction.equalsIgnoreCase(writeLetterAction))
            openWriteLatter();
        else if(pendingAction.equalsIgnoreCase(myNotesAction))
            openNotes();
        else if(pendingAction.equalsIgnoreCase(savedTemplateAction))
            openSavedTemplates();

    }
    public final void showInterstitial() {
        if(interstitialAd != null) {
            // A null interstitialAd or a state below STARTED skips the ad and runs the stored
            // action immediately.
            if (vj.k.q.b_3.compareTo(jj.b.STARTED) >= 0) {
                //At least started State
                if(interstitialAd != null)
                    interstitialAd.b(new HomeFullScreenCallback(this));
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
        // Set before the ad check so that after an interstitial navigateAfterAd finishes instead
        // of repeating an earlier button's action.
        pendingAction = backAction;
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
        setContentView(R.layout.activity_home);

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(clickAnimation);
                onBackPressed();
            }
        });

        writeLetterButton = (LinearLayout) findViewById(R.id.write_latter);
        myNotesButton = (LinearLayout) findViewById(R.id.my_note);
        savedTemplateButton = (LinearLayout) findViewById(R.id.saved_templete);
        savedTemplateText = (TextView) findViewById(R.id.saved_templete_txt);
        myNotesText = (TextView) findViewById(R.id.my_note_txt);
        writeLetterText = (TextView) findViewById(R.id.write_latter_txt);

        // One typeface from the bundled assets is shared by all three button labels.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/GADUGI_0_small.TTF");

        savedTemplateText.setTypeface(typeface);
        myNotesText.setTypeface(typeface);
        writeLetterText.setTypeface(typeface);


        writeLetterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(clickAnimation);
                // Each button records its own action first so the shared ad path knows where to go
                // afterwards; the three listeners differ only in that action and the method they
                // call.
                pendingAction = writeLetterAction;
                if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if(!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        showInterstitial();
                    } else
                        openWriteLatter();
                } else {
                    openWriteLatter();
                }
            }
        });

        myNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(clickAnimation);
                pendingAction = myNotesAction;
                if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if(!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        showInterstitial();
                    } else
                        openNotes();
                } else {
                    openNotes();
                }
            }
        });

        savedTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(clickAnimation);
                pendingAction = savedTemplateAction;
                if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if(!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        showInterstitial();
                    } else
                        openSavedTemplates();
                } else {
                    openSavedTemplates();
                }
            }
        });

        // The app-specific letterWriting folder is emptied on each creation of this activity, so
        // files left there do not outlast the next visit to this menu.
        File direct = getExternalFilesDir("letterWriting");

        // A missing folder is created; an existing one is emptied and mkdirs is called again,
        // which does nothing while the folder still exists.
        if (!direct.exists()) {
            direct.mkdirs();
        } else {
            File dir = getExternalFilesDir("letterWriting");
            if (dir.isDirectory()) {
                String[] children = dir.list();
                // Only top-level entries are deleted; File.delete does not remove a subfolder that
                // still has contents.
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
            direct.mkdirs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // REMOVE_ADS or refused ad requests hide the banner area, EEA users without a saved
        // consent choice see the consent form, and everyone else goes to loadAd.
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

        // Non-store users also reach hideAd here, so they get neither a banner nor an interstitial
        // request.
        if(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            //Load Banner Ad
            final boolean ShowNPAds = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            // The npa extra is attached to the banner only when SHOW_NON_PERSONALIZE_ADS is set;
            // otherwise an empty builder is used.
            Bundle extras = AdUtils.createBundle("npa", "1");
            if (ShowNPAds) {
                bannerRequest = new nf0(AdUtils.builderWithExtras(AdMobAdapter.class, extras));
            } else {
                bannerRequest = new nf0(new nf0.a());
            }
            adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            final BaseAdView adView= new AdView(this);
            of0 adSize= of0.e;
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.bannerUnitId);
            adView.a(bannerRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // The interstitial is requested after the banner is in place; an exception is printed
            // and swallowed, leaving the banner shown and interstitialAd as it was, so while it is
            // null later taps navigate directly.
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
                qq0.a(this, EUGeneralHelper.interstitialUnitId, interstitialRequest, new HomeInterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            hideAd();
        }

    }


}

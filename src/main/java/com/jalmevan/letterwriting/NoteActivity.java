/*
 * Shows the saved notes in reverse of their stored order, lets the user add a note through a
 * dialog, and shows or hides a banner according to stored preferences. onCreate and the static
 * loadNotes both read every note from a NoteStore, reverse the list and bind a NoteAdapter, so
 * other code can refresh the list without holding this activity. The note list, the list view, the
 * empty-list text and the running instance are static fields shared by all instances; onCreate
 * sets them and onDestroy clears them only for the instance that set them last. onResume runs the
 * ad checks each time the screen returns, ending in setupAds or hideBannerAd.
 */
package com.jalmevan.letterwriting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.util.ArrayList;
import java.util.Collections;

import common.AdUtils;
import common.CancelDialogListener;
import common.ConsentHelper;
import common.NoteAdapter;
import common.NoteItem;
import common.NoteStore;
import common.PrefsManager;
import common.SaveNoteListener;
import o.nf0;
import o.of0;

public class NoteActivity extends AppCompatActivity {

    public RelativeLayout addButton;
    public ImageView backButton;

    // ===== Notes Data =====
    public static ArrayList<NoteItem> notes = new ArrayList<>();
    public NoteStore noteStore;
    /**
     * Static so loadNotes can reach it; onCreate sets it and onDestroy nulls it, so loadNotes
     * dereferences null when no NoteActivity is alive.
     */
    public static ListView noteListView;
    public static TextView emptyListText;
    public static NoteActivity instance;

    // ===== Animation =====
    public Animation pushAnimation;

    // ===== Ads =====
    public RelativeLayout adLayout;
    public nf0 adRequest;

    @Override
    public void onBackPressed() {
        // Pending work is cancelled before finish, and the default back handling is never called.
        TaskHelper.cancelPendingTasks();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views belong to this screen; a newer one keeps its own.
        if (instance == this) {
            instance = null;
            noteListView = null;
            emptyListText = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // Back button animation
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        backButton = findViewById(R.id.back_img);
        backButton.setOnClickListener(v -> {
            v.startAnimation(pushAnimation);
            onBackPressed();
        });

        // Initialize fields
        instance = this;
        noteStore = new NoteStore(this);
        noteListView = findViewById(R.id.Notelist);
        emptyListText = findViewById(R.id.noList);
        addButton = findViewById(R.id.addbtn);

        // Add new note button
        addButton.setOnClickListener(view -> {
            // A new dialog is built on each tap; SaveNoteListener gets the name field and the
            // dialog, CancelDialogListener gets the dialog, and nothing here dismisses it.
            Dialog noteDialog = new Dialog(NoteActivity.this, R.style.TransparentBackground);
            noteDialog.setContentView(R.layout.notedialog);

            TextView dialogTitle = noteDialog.findViewById(R.id.dialogtitletxt);
            EditText noteNameInput = noteDialog.findViewById(R.id.file_Name);
            TextView saveButton = noteDialog.findViewById(R.id.Save_btn);
            TextView cancelButton = noteDialog.findViewById(R.id.No_btn);

            saveButton.setOnClickListener(new SaveNoteListener(NoteActivity.this, noteNameInput, noteDialog));
            cancelButton.setOnClickListener(new CancelDialogListener(NoteActivity.this, noteDialog));

            noteDialog.show();
        });

        // Load existing notes
        NoteStore store = new NoteStore(this);
        notes.clear();
        notes = (ArrayList<NoteItem>) store.getNotes();
        // Shown in reverse of the store's order: stored [a, b, c] lists as c, b, a.
        Collections.reverse(notes);

        // With no notes only the empty text shows and no adapter is set at all.
        if (notes.size() == 0) {
            emptyListText.setVisibility(View.VISIBLE);
        } else {
            emptyListText.setVisibility(View.GONE);
            NoteAdapter adapter = new NoteAdapter(NoteActivity.this, notes);
            noteListView.setAdapter(adapter);
        }
    }

    /**
     * Same load as onCreate for callers outside this screen; the adapter gets the activity passed
     * in, while the views are the static ones from the last onCreate.
     */
    public static void loadNotes(Activity activity) {
        NoteStore store = new NoteStore((activity));
        notes.clear();
        notes = (ArrayList<NoteItem>) store.getNotes();
        Collections.reverse(notes);

        if (notes.size() == 0) {
            emptyListText.setVisibility(View.VISIBLE);
        } else {
            emptyListText.setVisibility(View.GONE);
        }
        // Set for an empty list too, so the list shown is never the old, cleared one.
        NoteAdapter adapter = new NoteAdapter(activity, notes);
        noteListView.setAdapter(adapter);
    }

    /**
     * Checks in order: REMOVE_ADS hides the banner; ConsentHelper.canLoadAds returning false hides
     * it too; EEA users without ADS_CONSENT_SET go to requestConsent and get no banner on this
     * resume; all others reach setupAds.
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
                        ConsentHelper.requestConsent(this, NoteActivity.this);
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
     * Only GOOGLE_PLAY_STORE_USER_ONLY leads to a banner; otherwise the layout is hidden.
     * SHOW_NON_PERSONALIZE_ADS swaps the plain builder for one carrying the npa=1 extras for
     * AdMobAdapter.
     */
    public final void setupAds() {
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            Bundle extras = AdUtils.bundleOf("npa", "1");

            nf0.a adBuilder = new nf0.a();
            if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adBuilder = AdUtils.builderWithExtras(AdMobAdapter.class, extras);
            }
            adRequest = new nf0(adBuilder);

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);

            BaseAdView adView = new AdView(this);
            adView.setAdSize(of0.a(this, getResources().getConfiguration().screenWidthDp));
            adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
            adView.a(adRequest);
            // Each resume loads a banner; the previous one is removed, not stacked.
            adLayout.removeAllViews();
            adLayout.addView(adView);
        } else {
            hideBannerAd();
        }
    }

    /**
     * Looks the layout up each time, so it works before setupAds has ever set adLayout.
     */
    public final void hideBannerAd() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

}

/*
 * Shows the saved notes from DbHelper in a two-column grid, opens GenrateNoteActivity to create a
 * note or edit a tapped one, and deletes notes in place. onResume reloads the notes, builds a new
 * interstitial manager and only then picks the ad slot, so the ad choice sees the current note
 * count. Both back paths run through BackPressed, which closes the screen through the interstitial
 * success callback when a manager exists and through BackScreen directly otherwise.
 */
package com.jalmevan.letterwriting.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.NotesAdapter;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.classes.Note;
import com.jalmevan.letterwriting.databases.DbHelper;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class CreatedNotesListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RelativeLayout fabAdd;
    private NotesAdapter adapter;
    private DbHelper databaseHelper;
    private List<Note> notesList;
    ImageView btnBack;
    RelativeLayout ad_layout, rel_banner;
    FrameLayout frame_native_layout;
    TextView emptyText;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * An ad is loaded only when all three checks pass: nothing purchased, device online, and a
     * Google Play user; if any check fails, the whole ad container is hidden.
     */
    private void AdMobConsent() {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (EUGeneralClass.isOnline(CreatedNotesListActivity.this)) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    LoadBannerOrNativeAd();
                } else {
                    HideViews();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Only the outer container is hidden; the banner and native child views keep whatever
     * visibility they had.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }

    private void LoadInterstitialAd() {
        // A fresh manager replaces the previous one on every resume; the failure callback is
        // empty, so only a successful interstitial closes the screen from here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    private void BackScreen() {
        // The shared flag is set before finishing, and passing 0 for both transitions turns off
        // the closing animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * When an interstitial manager exists, leaving waits for its success callback to call
     * BackScreen; otherwise the screen closes at once. The back button and system back both come
     * here.
     */
    @Override
    public void onBackPressed() {
        BackPressed();
    }

    /**
     * Public so the toolbar back button can share the same ad-then-close path as system back.
     */
    public void BackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_notes_list);

        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        frame_native_layout = findViewById(R.id.native_ad_layout);

        recyclerView = findViewById(R.id.recyclerView);
        fabAdd = findViewById(R.id.fabAdd);
        btnBack = findViewById(R.id.btnBack);
        emptyText = findViewById(R.id.noList);
        databaseHelper = new DbHelper(this);
        notesList = new ArrayList<>();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Each callback gets the note and its adapter position; a tap opens the editor in update
        // mode with the note's fields, and delete goes to deleteNote with that position.
        adapter = new NotesAdapter(this, notesList, new NotesAdapter.OnNoteClickListener() {
            @Override
            public void onNoteClick(Note note, int position) {
                Intent intent = new Intent(CreatedNotesListActivity.this, GenrateNoteActivity.class);
                // These extra keys must match the ones GenrateNoteActivity reads in onCreate.
                intent.putExtra("note_id", note.getId());
                intent.putExtra("title", note.getTitle());
                intent.putExtra("content", note.getContent());
                intent.putExtra("date", note.getDate());
                intent.putExtra("is_update", true);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(Note note, int position) {
                deleteNote(note, position);
            }
        });
        recyclerView.setAdapter(adapter);
        loadNotes();

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreatedNotesListActivity.this, GenrateNoteActivity.class);
                // With is_update false the editor inserts a new row when saved.
                intent.putExtra("is_update", false);
                startActivity(intent);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The native ad is paused and destroyed in step with this screen's lifecycle.
        AdNetworkClass.DestroyNativeAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows notes the editor inserted or updated, because the editor finishes
        // and returns to this screen after a successful save.
        loadNotes();
        LoadInterstitialAd();
        AdMobConsent();
    }

    private void loadNotes() {
        // The same list object handed to the adapter is cleared and refilled, then the whole grid
        // is refreshed; an empty result shows the empty text and a toast.
        notesList.clear();
        notesList.addAll(databaseHelper.getAllNotes());
        adapter.notifyDataSetChanged();

        if (notesList.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No notes yet. Create your first note!", Toast.LENGTH_SHORT).show();
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void deleteNote(Note note, int position) {
        // The row is removed from the database before the list, and position must still be the
        // note's current index in notesList or the wrong item would be dropped from the grid.
        databaseHelper.deleteNote(note.getId());
        notesList.remove(position);
        adapter.notifyItemRemoved(position);
        Toast.makeText(this, "Note deleted", Toast.LENGTH_SHORT).show();

        if (notesList.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The slot is chosen from the count at resume time: 0 notes shows a native ad and hides the
     * banner, while 3 notes shows a banner and hides the native frame. Deleting notes later does
     * not switch the slot until the next resume.
     */
    private void LoadBannerOrNativeAd() {
        if (notesList.size() == 0) {
            LoadNativeAd();
            rel_banner.setVisibility(View.GONE);
            frame_native_layout.setVisibility(View.VISIBLE);
        } else {
            LoadBannerAd();
            frame_native_layout.setVisibility(View.GONE);
            rel_banner.setVisibility(View.VISIBLE);
        }

    }

    private void LoadBannerAd() {
        rel_banner = findViewById(R.id.rel_banner);
        AdNetworkClass.ShowBannerAd(CreatedNotesListActivity.this, rel_banner);
    }

    private void LoadNativeAd() {
        // This local ad_layout hides the field of the same name but looks up the same view id.
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        frame_native_layout = findViewById(R.id.native_ad_layout);
        // The native ad view is inflated without a parent; ShowNativeAd receives the frame and
        // container to place it in.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(CreatedNotesListActivity.this, frame_native_layout, ad_layout, adView);
    }
}

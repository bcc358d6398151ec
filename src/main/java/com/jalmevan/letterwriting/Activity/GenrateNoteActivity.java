/*
 * Edits a single note in a title and content form: when opened in update mode it fills the fields
 * from intent extras and saving updates that row, otherwise saving inserts a new one. A successful
 * save finishes the screen directly, while back navigation goes through the interstitial manager
 * built in onCreate and closes only from its success callback.
 */
package com.jalmevan.letterwriting.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.databases.DbHelper;

public class GenrateNoteActivity extends AppCompatActivity {

    private EditText editTitle, editContent;
    private ImageView btnBack;
    private RelativeLayout fabSave;
    private DbHelper databaseHelper;
    /**
     * Defaults mean insert mode; -1 marks that no existing note id was passed.
     */
    private boolean isUpdate = false;
    private int noteId = -1;

    MyInterstitialAdsManager interstitialAdManager;

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    private void LoadInterstitialAd() {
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

    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genrate_notes);

        LoadInterstitialAd();
        editTitle = findViewById(R.id.editTitle);
        editContent = findViewById(R.id.editContent);
        btnBack = findViewById(R.id.btnBack);
        fabSave = findViewById(R.id.fabSave);
        databaseHelper = new DbHelper(this);

        // A missing is_update extra reads as false, so the screen inserts.
        isUpdate = getIntent().getBooleanExtra("is_update", false);
        if (isUpdate) {
            // If is_update is true but note_id is missing, noteId stays -1 and saveNote falls
            // through to inserting a new note.
            noteId = getIntent().getIntExtra("note_id", -1);
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");

            // Null checks leave the fields empty when an extra is absent.
            if (title != null) {
                editTitle.setText(title);
            }
            if (content != null) {
                editContent.setText(content);
            }
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void saveNote() {
        // Trimming makes whitespace-only input count as empty, for example "   " becomes "" and
        // fails the check below.
        String title = editTitle.getText().toString().trim();
        String content = editContent.getText().toString().trim();

        // The title is checked first, so when both fields are empty only the title shows an error
        // and gets focus.
        if (TextUtils.isEmpty(title)) {
            editTitle.setError("Please enter a title");
            editTitle.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            editContent.setError("Please enter some content");
            editContent.requestFocus();
            return;
        }

        // Both database results count as success only when positive; on failure the screen stays
        // open with the typed text kept.
        if (isUpdate && noteId != -1) {
            int result = databaseHelper.updateNote(noteId, title, content);
            if (result > 0) {
                Toast.makeText(this, "Note updated successfully", Toast.LENGTH_SHORT).show();
                // Finishing here skips the interstitial and does not set the open-ad flag that
                // BackScreen sets.
                finish();
            } else {
                Toast.makeText(this, "Failed to update note", Toast.LENGTH_SHORT).show();
            }
        } else {
            long result = databaseHelper.insertNote(title, content);
            if (result > 0) {
                Toast.makeText(this, "Note saved successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Failed to save note", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

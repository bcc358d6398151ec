/*
 * Hosts the letter editor. It reads the source kind, draft id, title, asset path and letter text
 * from the launching intent, then waits for the rich editor's page to report ready before filling
 * it from a draft file, a passed HTML string or an asset template. Toolbar buttons apply
 * formatting through the editor and set isDraftModified, which onBackPressed reads to choose
 * between the save-changes prompt and the leave prompt. Saving first fetches the editor HTML. It
 * then branches either to a PDF export, which opens the viewer and finishes the template screens,
 * or to a draft record written through DbHelper.
 */
package com.jalmevan.letterwriting.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.AppHelper;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.classes.PdfView;
import com.jalmevan.letterwriting.databases.DbHelper;
import com.jalmevan.letterwriting.richeditor.RichEditor;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class EditLetterActivity extends AppCompatActivity {
    /**
     * Static handle to the current editor, set in onCreate; the PDF export success path finishes
     * the editor through it.
     */
    public static EditLetterActivity editLetterActivity;
    public RichEditor mEditor;
    ImageView back_img, my_note_btn, print_img, Save_As_PDF, textsize, action_undo, action_redo, action_bold, action_italic, action_underline, action_txt_color, action_indent, action_outdent, action_align_left, action_align_center, action_align_right, action_insert_bullets, action_insert_numbers;
    TextView title_txt;
    RelativeLayout keyboard;
    MyInterstitialAdsManager interstitialAdManager;
    Animation push_animation;
    DbHelper dbHelper;
    /**
     * Last colour chosen in the picker. It starts as black and preselects the picker the next time
     * it opens.
     */
    int select_color = Color.BLACK;
    SeekBar seek_textsize;
    /**
     * Value passed to the editor's setFontSize by the text-size dialog. The seek bar overwrites it
     * as it moves, and it keeps the last value between dialogs, starting at 1.
     */
    int size = 1;
    /**
     * Filled from intent extras in onCreate. LetterFrom picks both the content source and the save
     * path, and equals is called on it, so it must be non-null. DraftId is a numeric string, where
     * "-1" means there is no record to update.
     */
    String DraftId, LetterFrom, LetterName, LetterPath, LetterDetail;
    /**
     * Kept in a field so saveDialog can see whether an earlier save prompt is still showing.
     */
    private Dialog saveDialog;
    /**
     * Set by every formatting action, text edit, undo and redo; cleared only after a draft insert
     * or update succeeds.
     */
    private boolean isDraftModified = false;
    private ProgressBar editorLoader;
    boolean editorReady = false;

    /**
     * Leaves the editor. It sets the shared open-ad flag before finishing and passes 0,0 to
     * overridePendingTransition, so the screen closes without an exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Created once in onCreate. Only the success callback closes the screen, and BackDialog relies
     * on that callback to finish after the ad.
     */
    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onFailedInterstitialAd() {
            }

            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }
        };
    }

    /**
     * Sends the editor's web content to the system print service with default attributes, using
     * the app name followed by " Print Test" as the job name. Any exception during setup is caught
     * and reported with a toast.
     */
    private void createWebPrintJob(WebView webView) {
        try {
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("MyDocument");
            String jobName = getString(R.string.app_name) + " Print Test";
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "printing is already pending", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Exports the editor to a PDF named after nm in a folder under the public Documents directory;
     * for example, nm "Sample letter 7" gives "Sample letter 7.pdf". A progress dialog stays up
     * until PdfView reports back, and every exit path dismisses it: success, failure, or an
     * exception while starting.
     */
    private void createWebPrintJob(final RichEditor richEditor, final String nm) {
        // The folder constant is trimmed so surrounding spaces do not reach the directory path.
        // mkdirs runs only when the folder is absent.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + AppConstants.app_folder_name.trim());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String pdfFileName = nm + ".pdf";
        // This holds the folder path, not the PDF path. success refreshes the gallery for the
        // folder and hands the file path it receives to the viewer.
        final String FinalDestFile = dir.getAbsolutePath();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        try {
            PdfView.createWebPrintJob(this, richEditor, dir, pdfFileName, new PdfView.Callback() {
                @Override
                public void failure() {
                    progressDialog.dismiss();
                    Toast.makeText(EditLetterActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(String path) {
                    progressDialog.dismiss();
                    if (FinalDestFile.length() > 0) {
                        File f = new File(FinalDestFile);
                        AppConstants.RefreshGallery(EditLetterActivity.this, f);
                    }
                    if (SelectTemplateActivity.selectTemplate != null) {
                        SelectTemplateActivity.selectTemplate.finish();
                    }
                    // editLetterActivity is set to this activity in onCreate, so this line also
                    // finishes the editor. The other finishes clear the template screens, so
                    // pressing back from the PDF viewer does not return into this chain.
                    if (editLetterActivity != null) {
                        editLetterActivity.finish();
                    }
                    if (TemplateListActivity.tempActivity != null) {
                        TemplateListActivity.tempActivity.finish();
                    }
                    // The viewer is started after the finish calls. finish only marks activities
                    // to close, so this context can still start the new screen.
                    Intent intent = new Intent(EditLetterActivity.this, PDFViewerActivity.class);
                    intent.putExtra("PdfPath", path);
                    intent.putExtra("PdfTitle", nm);
                    intent.putExtra("isfromfolder", false);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // This catch covers only exceptions thrown while the job is being started. A later
            // failure arrives through failure(), which shows the same message.
            progressDialog.dismiss();
            Toast.makeText(this, "Something Wrong...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the draft's HTML file inside the app-specific external files folder, under a
     * subfolder named by the draft_nm string, and creates that subfolder if needed. For example,
     * draftName "Letter A" maps to that subfolder's "Letter A.html".
     */
    private File getDraftFile(String draftName) {
        String draftFolderName = getString(R.string.draft_nm);
        File draftsDir = new File(getExternalFilesDir(null), draftFolderName);
        if (!draftsDir.exists()) {
            draftsDir.mkdirs();
        }
        return new File(draftsDir, draftName + ".html");
    }

    /**
     * Reads the inner HTML of the page element with id editor by running a script. The result
     * arrives later through callback, not as a return value.
     */
    private void getEditorHtml(ValueCallback<String> callback) {
        mEditor.evaluateJavascript(
                "(function(){ return document.getElementById('editor').innerHTML; })();",
                callback
        );
    }

    /**
     * Shows or hides the keyboard view by comparing the window's visible height on each layout
     * pass. A drop of more than 250 pixels counts as the soft keyboard opening and a rise of more
     * than 250 as it closing. Smaller changes leave the view as it is.
     */
    private void initKeyBoardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on each callback so no Rect is allocated per layout pass.
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                // The first pass only records a height, since there is nothing to compare yet.
                // Example: last 1800, now 1000; 1800 > 1000 + 250, so the view is shown. Going
                // back from 1000 to 1800 gives 1000 + 250 < 1800, so it is hidden.
                if (lastVisibleDecorViewHeight != 0) {
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 250) {
                        Log.d("KeyboardState", "SHOW");
                        keyboard.setVisibility(View.VISIBLE);

                    } else if (lastVisibleDecorViewHeight + 250 < visibleDecorViewHeight) {
                        Log.d("KeyboardState", "HIDE");
                        keyboard.setVisibility(View.GONE);
                    }
                }

                // Stored on every pass, even when no threshold was crossed. Each comparison is
                // therefore against the previous layout, not against the last show or hide.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * Wires every toolbar button. Each editing action calls the matching RichEditor method and
     * then marks the letter modified, so a later back press asks about saving.
     */
    private void initListner() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the toolbar back button and the system back key
                // share the same prompts.
                onBackPressed();
            }
        });
        print_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press animation plays on the tapped view, then the print confirmation opens.
                view.startAnimation(push_animation);
                PrintDialog();
            }
        });
        action_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo and redo count as changes too, even when they bring the text back to its
                // saved state.
                mEditor.undo();
                isDraftModified = true;
            }
        });
        textsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextSizeDialog();
            }
        });

        action_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.redo();
                isDraftModified = true;
            }
        });
        action_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setBold();
                isDraftModified = true;
            }
        });
        action_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setItalic();
                isDraftModified = true;
            }
        });
        action_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setUnderline();
                isDraftModified = true;
            }
        });
        my_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notes list on top of the editor without finishing it, so returning
                // comes back to the same unsaved letter.
                Intent intent = new Intent(EditLetterActivity.this, CreatedNotesListActivity.class);
                startActivity(intent);
            }
        });

        action_txt_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the preset palette with custom colours, alpha and shades
                // allowed, preselecting the last colour chosen.
                final ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setDialogTitle(0)
                        .setAllowPresets(true)
                        .setAllowCustom(true)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(select_color);
                ColorPickerDialog colorPickerDialog = builder.create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, @ColorInt int color) {
                        // Stored before it is applied, so the next picker opens on this colour.
                        select_color = color;
                        mEditor.setTextColor(select_color);
                        isDraftModified = true;
                    }

                    // Dismissing the picker without a choice changes nothing.
                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                colorPickerDialog.show(getSupportFragmentManager(), "default_color");
            }
        });
        action_indent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setIndent();
                isDraftModified = true;
            }
        });
        action_outdent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setOutdent();
                isDraftModified = true;
            }
        });

        action_align_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignLeft();
                isDraftModified = true;
            }
        });
        action_align_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignCenter();
                isDraftModified = true;
            }
        });
        action_align_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignRight();
                isDraftModified = true;
            }
        });
        action_insert_bullets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setBullets();
                isDraftModified = true;
            }
        });
        action_insert_numbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setNumbers();
                isDraftModified = true;
            }
        });
        Save_As_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save checks the live HTML first. A null or empty result gives a toast, and no
                // save prompt appears.
                mEditor.getHtml(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        if (html == null || html.isEmpty()) {
                            Toast.makeText(EditLetterActivity.this, "Nothing to save", Toast.LENGTH_SHORT).show();
                        } else {
                            saveDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the views and creates the database helper; this must run before initListner and
     * initializeEditor, which use these fields. The title text comes from a shared helper field,
     * not from the intent.
     */
    private void initViews() {
        back_img = findViewById(R.id.btnBack);
        print_img = findViewById(R.id.print_img);
        dbHelper = new DbHelper(this);
        Save_As_PDF = findViewById(R.id.Save_As_PDF);
        textsize = findViewById(R.id.textsize);
        action_undo = findViewById(R.id.action_undo);
        action_redo = findViewById(R.id.action_redo);
        action_bold = findViewById(R.id.action_bold);
        action_italic = findViewById(R.id.action_italic);
        action_underline = findViewById(R.id.action_underline);
        action_txt_color = findViewById(R.id.action_txt_color);
        action_indent = findViewById(R.id.action_indent);
        action_outdent = findViewById(R.id.action_outdent);
        action_align_left = findViewById(R.id.action_align_left);
        action_align_center = findViewById(R.id.action_align_center);
        action_align_right = findViewById(R.id.action_align_right);
        action_insert_bullets = findViewById(R.id.action_insert_bullets);
        action_insert_numbers = findViewById(R.id.action_insert_numbers);
        editorLoader = findViewById(R.id.editorLoader);
        my_note_btn = findViewById(R.id.my_note_btn);
        keyboard = findViewById(R.id.keyboard);
        title_txt = findViewById(R.id.title_txt);
        title_txt.setText(AppHelper.title_latter);
        mEditor = findViewById(R.id.editor);
    }


    /**
     * Hides the editor behind the loader, sets the default size, colour, padding and placeholder,
     * and registers listeners. Content is loaded only from the ready callback, so it reaches a
     * page that has finished loading.
     */
    private void initializeEditor() {
        mEditor = findViewById(R.id.editor);
        editorLoader = findViewById(R.id.editorLoader); // Find the ProgressBar

        // Show loader and hide editor initially
        editorLoader.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the editor's space in the layout while its page loads.
        mEditor.setVisibility(View.INVISIBLE);

        // Configure the editor with default settings
        mEditor.setEditorFontSize(22);
        // Black, matching the initial value of select_color.
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("Insert text here...");

        // Set text change listener
        mEditor.setOnTextChangeListener(text -> {
            isDraftModified = true;
        });

        // Set initial load listener
        mEditor.setOnInitialLoadListener(isReady -> {
            // If readiness is reported as false, the loader stays up and no content is loaded.
            if (isReady) {
                // Now it's safe to load content
                loadContent();

                // Hide loader and show editor
                editorLoader.setVisibility(View.GONE);
                mEditor.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Picks the content source from LetterFrom. A draft is read by its name from the drafts
     * folder, an AI letter uses the HTML from the Detail extra, and any other value is treated as
     * an asset template path.
     */
    private void loadContent() {
        if (LetterFrom.equals(AppHelper.Draft)) {
            loadDraftFile(LetterName);
        } else if (LetterFrom.equals(AppHelper.Ai)) {
            mEditor.setHtml(LetterDetail);
        } else {
            loadHtmlFromAssets(LetterPath);
        }
    }

    /**
     * A missing file and a read error both end in a toast without calling setHtml.
     */
    private void loadDraftFile(String draftName) {
        try {
            File draftFile = getDraftFile(draftName);
            if (draftFile.exists()) {
                FileInputStream fis = new FileInputStream(draftFile);
                String html = readInputStream(fis);
                mEditor.setHtml(html);
                fis.close();
            } else {
                Toast.makeText(this, "Draft not found", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading draft", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads an HTML template at assetPath from the app's assets into the editor. A missing or
     * unreadable asset shows a toast instead.
     */
    private void loadHtmlFromAssets(String assetPath) {
        try {

            InputStream inputStream = getAssets().open(assetPath);
            String html = readInputStream(inputStream);
            mEditor.setHtml(html);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading template", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads an asset into the editor with a single read into a buffer sized by available(),
     * decoding the bytes as UTF-8. Failures are only logged, with no toast.
     */
    private void loadHtmlToEditor(String assetPath) {
        try {
            InputStream inputStream = getAssets().open(assetPath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String htmlContent = new String(buffer, "UTF-8");
            mEditor.setHtml(htmlContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the whole stream in 1024-byte chunks until read returns -1, then decodes all the
     * bytes as UTF-8 at once. A multi-byte character split across two chunks therefore still
     * decodes correctly. The caller closes the stream.
     */
    private String readInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }
        return byteArrayOutputStream.toString("UTF-8");
    }

    /**
     * Wraps the editor HTML in a page head with stylesheet links and millisecond created and
     * changed stamps, then stores it under filename. A letter opened from a draft updates its
     * record by numeric id; any other source inserts a new record. Success shows a toast and
     * clears isDraftModified, while a failed write leaves it set so the back prompt still asks.
     */
    private void saveDraft(final String filename) {
        mEditor.getHtml(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String html) {
                if (html != null && !html.isEmpty()) {
                    // Both stamps come from separate clock reads taken a moment apart.
                    String finalhtml = "<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "<head>\n" +
                            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                            "    <link rel=\"stylesheet\" type=\"text/css\" href=\"normalize.css\">\n" +
                            "    <link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">\n" +
                            "    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>\n" +
                            "    <title></title>\n" +
                            "    <meta name=\"generator\" content=\"LibreOffice 5.1.6.2 (Linux)\"/>\n" +
                            "    <meta name=\"created\" content=\"" + Calendar.getInstance().getTimeInMillis() + "\"/>\n" +
                            "    <meta name=\"changed\" content=\"" + Calendar.getInstance().getTimeInMillis() + "\"/>\n" +
                            "</head>\n" +
                            "<body lang=\"en-IN\" dir=\"ltr\">\n" +
                            "<div align=\"justify\" id=\"editor\" dir=\"ltr\" contentEditable=\"true\">" + html;
                    try {
                        if (LetterFrom.equals(AppHelper.Draft)) {
                            // "-1" means there is no stored record, so no update is attempted. A
                            // non-numeric id makes parseInt throw, and the catch below reports
                            // that as a save error.
                            if (!DraftId.equals("-1")) {
                                int Draftid = Integer.parseInt(DraftId);
                                boolean isUpdated = dbHelper.UpdateDATAItem_draft(Draftid, filename, finalhtml);
                                if (isUpdated) {
                                    Toast.makeText(EditLetterActivity.this, "Draft Updated Successfully", Toast.LENGTH_SHORT).show();
                                    isDraftModified = false;
                                } else {
                                    Toast.makeText(EditLetterActivity.this, "Failed to update draft", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            long id = dbHelper.addDataItem_draft(filename, finalhtml);
                            // An insert id of zero or less is treated as a failure.
                            if (id > 0) {
                                Toast.makeText(EditLetterActivity.this, "Draft Saved Successfully", Toast.LENGTH_SHORT).show();
                                isDraftModified = false;
                            } else {
                                Toast.makeText(EditLetterActivity.this, "Failed to save draft", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("DraftSave", "Error saving draft: " + e.getMessage());
                        Toast.makeText(EditLetterActivity.this, "Error saving draft", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(EditLetterActivity.this, "Nothing to save", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces the editor element's content by script. Single quotes are escaped because the HTML
     * sits inside a single-quoted script string, so it's becomes it\'s.
     */
    private void setEditorHtml(String html) {
        // Escape single quotes
        String escapedHtml = html.replace("'", "\\'");
        mEditor.evaluateJavascript(
                "document.getElementById('editor').innerHTML = '" + escapedHtml + "';",
                null
        );
    }

    /**
     * Prompt used by onBackPressed for a modified draft. Save opens the draft dialog, which keeps
     * the existing draft name. Don't Save finishes directly rather than through BackScreen, so the
     * open-ad flag and the no-animation exit are not applied.
     */
    private void showUnsavedChangesDialog() {
        Dialog dialogs = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
        // Nothing is built or shown once the activity is finishing.
        if (isFinishing()) {
        } else {
            if (dialogs.isShowing()) {
            } else {
                dialogs.setContentView(R.layout.savedialog);
                TextView dialog_title = dialogs.findViewById(R.id.dialogtitletxt);
                TextView yes = dialogs.findViewById(R.id.Yes);
                TextView No = dialogs.findViewById(R.id.No);
                dialog_title.setText("Save Changes?");
                yes.setText("Save");
                No.setText("Don't Save");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DraftDialog();
                        dialogs.dismiss();
                    }
                });
                No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        dialogs.dismiss();
                    }
                });
                dialogs.show();
            }
        }
    }

    /**
     * Leave prompt. Yes closes at once for plain templates and AI letters. For other sources it
     * shows an interstitial when the manager exists, and the screen then closes from the ad's
     * success callback; without a manager it closes at once.
     */
    public void BackDialog() {
        Dialog dialog = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
        if (isFinishing()) {
        } else {
            if (dialog.isShowing()) {
            } else {
                dialog.setContentView(R.layout.backdialog);
                TextView yes = dialog.findViewById(R.id.yes_btn);
                TextView No = dialog.findViewById(R.id.No_btn);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LetterFrom.equals(AppHelper.PlainTemplate)) {
                            BackScreen();
                        } else if (LetterFrom.equals(AppHelper.Ai)) {
                            BackScreen();
                        } else if (interstitialAdManager != null) {
                            interstitialAdManager.ShowInterstitialAd(EditLetterActivity.this);
                        } else {
                            BackScreen();
                        }
                        // The dialog is dismissed after whichever branch ran, including while the
                        // ad is being shown.
                        dialog.dismiss();
                    }
                });
                No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Asks for a draft name and saves. For a draft being edited, the field shows its current name
     * and is disabled, so saving updates that record. Otherwise the field offers an editable
     * default of "Draft letter " followed by the current time in milliseconds.
     */
    public void DraftDialog() {
        final Dialog DraftDialog = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
        DraftDialog.setContentView(R.layout.draftdialog);
        TextView title_dialog = DraftDialog.findViewById(R.id.title_dialog);
        final EditText file_Name = DraftDialog.findViewById(R.id.file_Name);
        TextView Save_btn = DraftDialog.findViewById(R.id.Save_btn);
        TextView No_btn = DraftDialog.findViewById(R.id.No_btn);
        if (LetterFrom.equals(AppHelper.Draft)) {
            title_dialog.setText("Update Draft Letter");
            file_Name.setText(LetterName);
            file_Name.setEnabled(false);
        } else {
            title_dialog.setText("Enter Draft Letter Name");
            String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
            file_Name.setEnabled(true);
            file_Name.setText("Draft letter " + time);
        }
        Save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInputs rejects only an empty field. A name made of spaces passes it,
                // becomes empty after trim, and gets the toast below. The dialog stays open in
                // both cases so the name can be corrected.
                if (!validateInputs(file_Name)) {
                    return;
                }
                String filename = file_Name.getText().toString().trim();
                if (filename.isEmpty()) {
                    Toast.makeText(EditLetterActivity.this, "Please enter a draft name", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes at once; saveDraft reports its result later with a toast,
                    // once the HTML arrives.
                    saveDraft(filename);
                    DraftDialog.dismiss();
                }
            }

            private boolean validateInputs(EditText file_Name) {
                // Check if name is empty
                if (TextUtils.isEmpty(file_Name.getText())) {
                    file_Name.setError("Enter File Name");
                    return false;
                }
                return true;
            }
        });
        No_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DraftDialog.dismiss();
            }
        });
        DraftDialog.show();
    }

    /**
     * Asks for a PDF file name, defaulting to "Sample letter " followed by the current time in
     * milliseconds, then starts the export and closes.
     */
    public void PdfDialog() {
        final Dialog dialog = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
        if (isFinishing()) {
        } else {
            if (dialog.isShowing()) {
            } else {
                dialog.setContentView(R.layout.namedialog);
                final EditText file_Name = dialog.findViewById(R.id.file_Name);
                TextView Save_btn = dialog.findViewById(R.id.Save_btn);
                TextView No_btn = dialog.findViewById(R.id.No_btn);
                String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                file_Name.setText("Sample letter " + time);
                Save_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!validateInputs()) {
                            return;
                        }
                        mEditor.clearFocusEditor();
                        // The typed name is used as given, without trimming, as the base of the
                        // .pdf file name and the viewer title.
                        final String nm = file_Name.getText().toString();
                        createWebPrintJob(mEditor, nm);
                        dialog.dismiss();
                    }

                    private boolean validateInputs() {
                        // Check if name is empty
                        if (TextUtils.isEmpty(file_Name.getText())) {
                            file_Name.setError("Enter File Name");
                            return false;
                        }
                        return true;
                    }

                });
                No_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Print confirmation. Yes passes the editor to the single-argument overload, which prints
     * through the system print service.
     */
    public void PrintDialog() {
        final Dialog dialog = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
        if (isFinishing()) {
        } else {
            if (dialog.isShowing()) {
            } else {
                dialog.setContentView(R.layout.printdialog);
                TextView yes = dialog.findViewById(R.id.yes_btn);
                TextView No = dialog.findViewById(R.id.No_btn);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createWebPrintJob(mEditor);
                        dialog.dismiss();
                    }
                });
                No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Sets the value passed to the editor's setFontSize. The seek bar runs from 0 to 15 and
     * updates size as it moves, and Done applies the current value. Example: drag to 7 and press
     * Done, and setFontSize(7) is called. Pressing Done without moving the bar uses the value left
     * from last time, 1 at first.
     */
    public void TextSizeDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
        if (isFinishing()) {
        } else {
            if (dialog.isShowing()) {
            } else {
                dialog.setContentView(R.layout.addduration_layout);

                seek_textsize = dialog.findViewById(R.id.seek_textsize);
                ImageView donebtn = dialog.findViewById(R.id.donebtn);
                seek_textsize.setMax(15);

                seek_textsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Stored on every change, whether or not the user made it.
                        size = progress;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                donebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the letter as changed even when the size is the same as before.
                        mEditor.setFontSize(size);
                        isDraftModified = true;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Only a modified letter opened from a draft gets the save-changes prompt. Every other case,
     * modified or not, gets the leave prompt.
     */
    @Override
    public void onBackPressed() {
        if (isDraftModified) {
            if (LetterFrom.equals(AppHelper.Draft)) {
                showUnsavedChangesDialog();
            } else {
                BackDialog();
            }
        } else {
            BackDialog();
        }
    }

    /**
     * Order matters here. Intent extras are read before the editor is set up, because the ready
     * callback reads them through loadContent, and views are found before listeners are attached
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_letter);
        // With this mode the window pans to keep the focused field visible instead of resizing
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LoadInterstitialAd();
        editLetterActivity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        LetterFrom = getIntent().getStringExtra("From");
        DraftId = getIntent().getStringExtra("DraftNo");
        LetterName = getIntent().getStringExtra("Title");
        LetterPath = getIntent().getStringExtra("Path");
        LetterDetail = getIntent().getStringExtra("Detail");
        initViews();
        initializeEditor();
        initListner();
        initKeyBoardListener();
    }

    /**
     * Choice shown after Save finds content: Yes leads to the PDF name dialog and No to the draft
     * name dialog. It cannot be cancelled by back or an outside tap, so one of the two buttons
     * must be pressed.
     */
    public void saveDialog() {
        if (isFinishing()) {
        } else {
            // A prompt that is already showing is left alone rather than opened a second time.
            if (saveDialog != null && saveDialog.isShowing()) {
            } else {
                saveDialog = new Dialog(EditLetterActivity.this, R.style.TransparentBackground);
                saveDialog.setContentView(R.layout.savedialog);
                saveDialog.setCancelable(false);
                TextView dialog_title = saveDialog.findViewById(R.id.dialogtitletxt);
                TextView yes = saveDialog.findViewById(R.id.Yes);
                TextView No = saveDialog.findViewById(R.id.No);
                yes.setOnClickListener(view -> {
                    PdfDialog();
                    saveDialog.dismiss();
                });
                No.setOnClickListener(view -> {
                    DraftDialog();
                    saveDialog.dismiss();
                });
                saveDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while the static still refers to this instance, so a newer editor created
        // before this one is destroyed keeps its handle.
        if (editLetterActivity == this) editLetterActivity = null;
    }
}

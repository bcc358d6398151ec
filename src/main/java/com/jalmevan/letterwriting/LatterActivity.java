/*
 * Hosts a rich-text letter editor. onCreate connects a RichEditor to a toolbar of formatting
 * buttons, and it loads either a saved draft HTML file from app-specific external storage or a
 * bundled asset template, depending on the shared AppState flags. Formatting actions go straight
 * to the editor, either through its setter methods or by running RE.* JavaScript in the page. The
 * print, save, text-size and exit prompts are dialogs whose buttons are handled by listener
 * classes; these listeners receive this activity, and its fields are public. Saving a draft goes
 * through showSaveNameDialog, which hands the editor to PdfHelper to write a PDF into a public
 * Documents subfolder.
 */
package com.jalmevan.letterwriting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.letterwriting.richeditor.RichEditor;

import java.io.File;
import java.util.Calendar;

import common.AppState;
import common.PdfHelper;
import common.NoteStore;
import common.GlobalLayoutListener;
import common.SaveYesListener;
import common.SaveNoListener;
import common.PdfSaveCallback;
import common.TextSizeSeekListener;
import common.TextSizeDoneListener;
import common.PrintYesListener;
import common.PrintNoListener;
import common.ExitYesListener;
import common.ExitNoListener;
import common.AdUtils;
import o.ec7;
import o.xb7;
import o.zb7;

public class LatterActivity extends AppCompatActivity {

    /**
     * This single editor instance receives every toolbar action and the template or draft load. It
     * is also what the PDF export renders.
     */
    public RichEditor editor;

    public RelativeLayout keyboardLayout;

    public ImageView backImage, printImage;
    public TextView titleText, previewText;
    /**
     * In this class it is assigned only when the text-size dialog opens. It stays null until that
     * button has been tapped at least once.
     */
    public SeekBar textSizeSeekBar;

    public LinearLayout saveAsPdfButton, undoButton, redoButton, boldButton, italicButton, underlineButton, textColorButton, indentButton, outdentButton,
            alignLeftButton, alignCenterButton, alignRightButton, bulletsButton, numbersButton, myNoteButton, textSizeButton;

    /**
     * Holds the last colour chosen in the picker. It starts as black to match the editor font
     * colour set in onCreate, and it is passed back to the picker as its starting colour.
     */
    public int textColor = Color.BLACK;

    public Animation pushAnimation;

    public NoteStore fileHelper;

    public int editorMode = 1;

    /**
     * Replaces the default back action with an exit confirmation. What happens on yes or no is
     * decided by ExitYesListener and ExitNoListener, which receive both this activity and the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.backdialog);
        TextView yes_btn = dialog.findViewById(R.id.yes_btn);
        TextView No_btn = dialog.findViewById(R.id.No_btn);

        yes_btn.setOnClickListener(new ExitYesListener(this, dialog));
        No_btn.setOnClickListener(new ExitNoListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latter);

        // Pans the window instead of resizing it when the soft keyboard opens, so the editor's
        // layout size is left as it is.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Loaded once and reused as press feedback on the back and print icons.
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        backImage = findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the press animation, then shows the same exit confirmation that the
                // hardware back key shows.
                v.startAnimation(pushAnimation);
                onBackPressed();
            }
        });

        printImage = findViewById(R.id.print_img);
        printImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                // A new print confirmation dialog is built on every tap. Its outcome is left to
                // PrintYesListener and PrintNoListener.
                final Dialog dialog = new Dialog(LatterActivity.this, R.style.TransparentBackground);
                dialog.setContentView(R.layout.printdialog);
                TextView yes_btn = dialog.findViewById(R.id.yes_btn);
                TextView No_btn = dialog.findViewById(R.id.No_btn);

                yes_btn.setOnClickListener(new PrintYesListener(LatterActivity.this, dialog));
                No_btn.setOnClickListener(new PrintNoListener(LatterActivity.this, dialog));

                dialog.show();
            }
        });

        fileHelper = new NoteStore(this);

        saveAsPdfButton = findViewById(R.id.Save_As_PDF);

        textSizeButton = findViewById(R.id.textsize);
        undoButton = findViewById(R.id.action_undo);
        redoButton = findViewById(R.id.action_redo);
        boldButton = findViewById(R.id.action_bold);
        italicButton = findViewById(R.id.action_italic);
        underlineButton = findViewById(R.id.action_underline);
        textColorButton = findViewById(R.id.action_txt_color);
        indentButton = findViewById(R.id.action_indent);
        outdentButton = findViewById(R.id.action_outdent);
        alignLeftButton = findViewById(R.id.action_align_left);
        alignCenterButton = findViewById(R.id.action_align_center);
        alignRightButton = findViewById(R.id.action_align_right);
        bulletsButton = findViewById(R.id.action_insert_bullets);
        numbersButton = findViewById(R.id.action_insert_numbers);
        myNoteButton = findViewById(R.id.my_note_btn);

        keyboardLayout = findViewById(R.id.keyboard);
        previewText = findViewById(R.id.preview);
        titleText = findViewById(R.id.title_txt);

        // Read once here, so later changes to AppState.title do not update the heading.
        titleText.setText(AppState.title);

        editor = findViewById(R.id.editor);
        editor.setEditorFontSize(22);
        editor.setEditorFontColor(Color.BLACK);
        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder("Insert text here...");
        editor.getSettings().setAllowFileAccess(true);

        if (AppState.fromDraft) {
            File file = getExternalFilesDir(getResources().getString(R.string.draft_nm));
            StringBuilder string = new StringBuilder();
            string.append("file:///");
            string.append(file.getAbsolutePath());
            string.append("/");
            String filename = AdUtils.buildPath(string, AppState.draftName, ".html");
            editor.loadUrl(filename);

        } else {

            StringBuilder string = new StringBuilder();
            string.append("file:///android_asset/");
            string.append(AppState.templateFile);
            editor.loadUrl(string.toString());

        }

        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {});

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo runs the page's RE.undo script instead of a Java setter, and redo below
                // does the same with RE.redo.
                editor.runJavascript("javascript:RE.undo();");
            }
        });

        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and seek bar are built on every tap. The seek bar is stored in the
                // field, and both listeners can reach it through the activity they are given.
                final Dialog dialog = new Dialog(LatterActivity.this, R.style.TransparentBackground);
                dialog.setContentView(R.layout.addduration_layout);

                textSizeSeekBar = dialog.findViewById(R.id.seek_textsize);
                ImageView donebtn = dialog.findViewById(R.id.donebtn);
                // The range is 0 to 15, since a SeekBar starts at 0. How a position maps to a font
                // size is decided by TextSizeSeekListener.
                textSizeSeekBar.setMax(15);

                textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(LatterActivity.this)
                );
                donebtn.setOnClickListener(new TextSizeDoneListener(LatterActivity.this, dialog)
                );

                dialog.show();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.runJavascript("javascript:RE.redo();");

            }
        });

        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setBold();

            }
        });

        italicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setItalic();

            }
        });

        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setUnderline();

            }
        });

        myNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the notes screen on top of the editor without finishing this activity.
                Intent in = new Intent(LatterActivity.this, NoteActivity.class);
                startActivity(in);
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is configured only through its argument Bundle: starting colour,
                // preset palette, alpha, custom and preset modes, shades, shape, and the text
                // resource ids for its three buttons. The keys must match the ones the dialog
                // reads.
                int aColorSingle = ec7.cpv_presets;
                int cpv_custom = ec7.cpv_custom;
                int cpv_select = ec7.cpv_select;
                int[] presets = xb7.k;

                xb7 colorDialog = new xb7();

                // Starts from the last picked colour, so reopening the picker shows the current
                // choice.
                int currentColor = textColor;

                Bundle mBundle = new Bundle();
                mBundle.putInt("id", 0);
                mBundle.putInt("dialogType", 1);
                mBundle.putInt("color", currentColor);
                mBundle.putIntArray("presets", presets);
                mBundle.putBoolean("alpha", true);
                mBundle.putBoolean("allowCustom", true);
                mBundle.putBoolean("allowPresets", true);
                mBundle.putInt("dialogTitle", 0);
                mBundle.putBoolean("showColorShades", true);
                mBundle.putInt("colorShape", 1);
                mBundle.putInt("presetsButtonText", aColorSingle);
                mBundle.putInt("customButtonText", cpv_custom);
                mBundle.putInt("selectedButtonText", cpv_select);
                colorDialog.setArguments(mBundle);
                // The callback is set directly on the dialog rather than through its arguments. d
                // stores the picked colour and applies it to the editor; b does nothing.
                colorDialog.l = new zb7() {
                    @Override
                    public void d(int dialogId, int color) {
                        textColor = color;
                        editor.setTextColor(textColor);
                    }

                    @Override
                    public void b(int dialogId) {
                    }
                };
                colorDialog.show(getFragmentManager(), "default_color");

            }
        });

        indentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setIndent();

            }
        });

        outdentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setOutdent();

            }
        });

        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setAlignLeft();

            }
        });

        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setAlignCenter();

            }
        });

        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setAlignRight();

            }
        });

        bulletsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setBullets();

            }
        });

        numbersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setNumbers();

            }
        });

        saveAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A draft goes straight to naming and PDF export. A template first shows a save
                // confirmation, whose buttons are handled by SaveYesListener and SaveNoListener.
                if (AppState.fromDraft) {
                    showSaveNameDialog();
                } else {
                    final Dialog dialog = new Dialog(LatterActivity.this, R.style.TransparentBackground);
                    dialog.setContentView(R.layout.savedialog);
                    TextView dialogtext = dialog.findViewById(R.id.dialogtitletxt);
                    TextView Yes_btn = dialog.findViewById(R.id.Yes);
                    TextView No_btn = dialog.findViewById(R.id.No);
                    // The font is loaded from assets on every tap and applied to the title and
                    // both buttons.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font/GADUGI_0_small.TTF");

                    dialogtext.setTypeface(tf);
                    Yes_btn.setTypeface(tf);
                    No_btn.setTypeface(tf);

                    Yes_btn.setOnClickListener(new SaveYesListener(LatterActivity.this, dialog));
                    No_btn.setOnClickListener(new SaveNoListener(LatterActivity.this, dialog));

                    dialog.show();
                }
            }
        });

        // GlobalLayoutListener receives this activity and the window's decor view. It runs after
        // each global layout pass of the window.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, decorView)
        );
    }

    /**
     * Asks for a file name and exports the editor content as a PDF with that name. The box is
     * pre-filled with "Sample letter " plus the current time in milliseconds, for example "Sample
     * letter 123456789", so repeated saves get different default names.
     */
    public void showSaveNameDialog() {

        final Dialog dialog = new Dialog(LatterActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.namedialog);

        final EditText nameBox = dialog.findViewById(R.id.file_Name);
        TextView saveButton = dialog.findViewById(R.id.Save_btn);
        TextView nonSaveButton = dialog.findViewById(R.id.No_btn);

        String imageName = "" + String.valueOf(Calendar.getInstance().getTimeInMillis());
        nameBox.setText("Sample letter " + imageName);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs RE.blurFocus in the page before the editor is handed to the PDF export.
                editor.runJavascript("javascript:RE.blurFocus();");
                final String editedName = nameBox.getText().toString();

                final RichEditor richEditor = editor;
                // The target is LetterWritingTemplates under the public Documents directory.
                // mkdirs also creates any missing parent folders.
                final File pdfDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + "LetterWritingTemplates");
                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }

                // withExtension receives the typed name and ".pdf". The plain typed name is passed
                // on separately to PdfSaveCallback.
                final String fileName = AdUtils.withExtension(editedName, ".pdf");
                final String fileDirPath = pdfDir.getAbsolutePath();
                // The progress dialog is shown before the export starts and is passed to
                // PdfSaveCallback. Only the catch block below dismisses it directly.
                final ProgressDialog progressDialog = new ProgressDialog(LatterActivity.this);
                progressDialog.setMessage("Please wait");
                progressDialog.show();
                try {
                    PdfHelper.saveAsPdf(LatterActivity.this, richEditor, pdfDir, fileName, new PdfSaveCallback(LatterActivity.this, progressDialog, fileDirPath, editedName));

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(LatterActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }

                // The name dialog closes whether or not the export call threw.
                dialog.dismiss();
            }
        });

        nonSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}

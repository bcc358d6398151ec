/*
 * Follows a letter from the start screen through the type and template lists into the rich-text
 * editor, then out to drafts, PDF export and the PDF viewer. Two shadows stand between the app and
 * Android printing. The WebView's print adapter writes a fixed one-page PDF, and the print manager
 * records the job name and adapter it is handed, so tests can check names and file bytes.
 * Navigation is followed by reading each activity's next started intent and building the target
 * with it. Editor content is supplied by answering the WebView's pending JavaScript callback.
 * Static activity references and AppHelper fields are cleared before each test.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PdfPrintHelper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.Activity.CreatedNotesListActivity;
import com.jalmevan.letterwriting.Activity.EditLetterActivity;
import com.jalmevan.letterwriting.Activity.MyLetterWorkActivity;
import com.jalmevan.letterwriting.Activity.PDFViewerActivity;
import com.jalmevan.letterwriting.Activity.SelectTemplateActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;
import com.jalmevan.letterwriting.Activity.TemplateListActivity;
import com.jalmevan.letterwriting.adapters.LetterTemplateAdapter;
import com.jalmevan.letterwriting.adapters.PdfDocumentAdapter;
import com.jalmevan.letterwriting.adapters.SelectAdapterTempletreList;
import com.jalmevan.letterwriting.classes.DraftClass;
import com.jalmevan.letterwriting.classes.PdfView;
import com.jalmevan.letterwriting.databases.DbHelper;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Template list, editor, save, drafts, PDF export and the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LettersTest.PrintableWebView.class, LettersTest.RecordingPrintManager.class})
public class LettersTest {

    // A minimal one-page PDF. ISO-8859-1 maps each character to one byte, so the text and the
    // written file compare equal.
    static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";

    /** Stands in for Android's WebView print adapter, which Robolectric cannot render: writes PDF. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        /**
         * The name passed when the adapter was created. It stays null until something asks the
         * WebView to print.
         */
        static String documentName;

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            documentName = name;
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attrs, CancellationSignal s, LayoutResultCallback cb, Bundle b) {
                    // Reports one page, with content changed.
                    cb.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor fd, CancellationSignal s, WriteResultCallback cb) {
                    // Writes the fixed bytes to the descriptor the caller supplied, then reports
                    // all pages written. Any I/O error goes to onWriteFailed instead.
                    try (FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
                        out.write(PDF.getBytes(StandardCharsets.ISO_8859_1));
                        cb.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    } catch (Exception e) {
                        cb.onWriteFailed(e.toString());
                    }
                }
            };
        }
    }

    /** Android's print spooler is absent under Robolectric: record what is handed to it. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Job name and adapter from the latest print call. Tests drive the adapter themselves. The
         * returned PrintJob is null.
         */
        static String job;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter a, PrintAttributes attrs) {
            job = name;
            adapter = a;
            return null;
        }
    }

    @Before
    public void reset() {
        // These static fields outlive a single test, so earlier screens and titles are cleared to
        // keep them from leaking into the next one.
        TemplateListActivity.tempActivity = null;
        SelectTemplateActivity.selectTemplate = null;
        EditLetterActivity.editLetterActivity = null;
        AppHelper.templetetype = "";
        AppHelper.title_latter = "";
        RecordingPrintManager.job = null;
        RecordingPrintManager.adapter = null;
        PrintableWebView.documentName = null;
    }

    private static void idle() {
        // Half a second of virtual time lets posted UI work and short delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls first so the position is bound. An unbound position has no view holder, and
        // reading itemView would throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
    }

    // Checks every row in order and returns the first whose title matches exactly. If none
    // matches, it fails with the title it sought.
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title(row).equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails fast if the intent targets another screen, before that screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static TemplateListActivity templateList() {
        Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        // The "write letter" button opens the template type list.
        home.findViewById(R.id.writerletter_btn).performClick();
        return start(TemplateListActivity.class, next(home));
    }

    /**
     * Plays the editor page's load: in Robolectric 4.18.1 performSuccessfulPageLoadClientCallbacks
     * only acts on later loads, and RichEditor loads its page in its constructor.
     */
    private static void pageLoaded(EditLetterActivity editor) {
        ShadowWebView web = shadowOf(editor.mEditor);
        web.getWebViewClient().onPageFinished(editor.mEditor, web.getLastLoadedUrl());
    }

    private static String lastJs(EditLetterActivity editor) {
        // Every editor command goes through evaluateJavascript, so the last script shows what a
        // tap sent.
        return shadowOf(editor.mEditor).getLastEvaluatedJavascript();
    }

    /** Answers the editor's pending evaluateJavascript (getHtml) with a JSON value. */
    private static void answerHtml(EditLetterActivity editor, String json) {
        ShadowWebView web = shadowOf(editor.mEditor);
        // Answers only a pending getHtml call. The JSON text "\"\"" or "null" is an empty editor.
        assertTrue(web.getLastEvaluatedJavascript().contains("getElementById('editor').innerHTML"));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(json);
        idle();
    }

    private static Dialog dialog() {
        // getLatestDialog keeps returning a closed dialog, so this also checks that one is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Start screen, "write letter", then the type and template tapped: the editor's intent. */
    private static Intent choose(String type, String template) {
        TemplateListActivity list = templateList();
        rowTitled(list.findViewById(R.id.recyclerView_template_list), type).performClick();
        // A null template is for a type that opens the editor directly, such as "Plain Letter".
        if (template == null) return next(list);
        SelectTemplateActivity select = start(SelectTemplateActivity.class, next(list));
        rowTitled(select.findViewById(R.id.recyclerView_template_list), template).performClick();
        return next(select);
    }

    private static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File documents() {
        // The public Documents folder plus the app's folder name, where exported PDFs are written.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), AppConstants.app_folder_name);
    }

    //#region Template list
    @Test
    public void templateListFiltersAndOpensTheChosenType() {
        TemplateListActivity list = templateList();
        RecyclerView grid = list.findViewById(R.id.recyclerView_template_list);
        // The type list holds 20 entries with the search empty.
        assertEquals(20, grid.getAdapter().getItemCount());

        ((EditText) list.findViewById(R.id.searchEditText)).setText("aPP");
        idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) shown.add(title(row(grid, i)));
        assertEquals(List.of("Job Application Letter", "Application Letter", "Appointment Letter"), shown);
        rowTitled(grid, "Application Letter").performClick();
        SelectTemplateActivity select = start(SelectTemplateActivity.class, next(list));
        assertEquals("Application Letter", text(select, R.id.title_txt));
        RecyclerView templates = select.findViewById(R.id.recyclerView_template_list);
        assertEquals(3, templates.getAdapter().getItemCount());
        rowTitled(templates, "Application letter for Promotion").performClick();
        Intent letter = next(select);
        assertEquals(EditLetterActivity.class.getName(), letter.getComponent().getClassName());
        // The template chooser marks the editor's source as a template and names the asset file to
        // load.
        assertEquals(AppHelper.Template, letter.getStringExtra("From"));
        assertEquals("applicationletterforpromotion.html", letter.getStringExtra("Path"));

        ((EditText) list.findViewById(R.id.searchEditText)).setText("");
        idle();
        assertEquals(20, grid.getAdapter().getItemCount());
        rowTitled(grid, "Plain Letter").performClick();
        Intent plain = next(list);
        assertEquals(EditLetterActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals(AppHelper.PlainTemplate, plain.getStringExtra("From"));
        assertEquals("editor.html", plain.getStringExtra("Path"));
    }

    /** An adapter refreshed with the very list it was given keeps every row. */
    @Test
    public void adaptersKeepRowsWhenRefreshedWithTheirOwnList() {
        // Both adapters are given the same list, and a row is added to it before the refresh.
        ArrayList<String> names = new ArrayList<>(List.of("Plain Letter", "Leave Letter"));
        LetterTemplateAdapter types = new LetterTemplateAdapter(RuntimeEnvironment.getApplication(), names);
        SelectAdapterTempletreList templates = new SelectAdapterTempletreList(Robolectric.buildActivity(Activity.class).get(), names);
        names.add("Offer Letter");
        types.updateData(names);
        // Two rows plus the added one gives 3.
        assertEquals(3, types.getItemCount());
        templates.updateData(names);
        // The other adapter's refresh leaves the shared list with all three entries in order.
        assertEquals(List.of("Plain Letter", "Leave Letter", "Offer Letter"), names);
    }

    /** Every template of every type names an asset that exists, and no two share a file. */
    @Test
    public void everyTemplateOfEveryTypeOpensAnAsset() throws Exception {
        TemplateListActivity list = templateList();
        RecyclerView grid = list.findViewById(R.id.recyclerView_template_list);
        Set<String> files = new HashSet<>();
        // Skips position 0 and opens each of the other 19 types in turn.
        for (int t = 1; t < grid.getAdapter().getItemCount(); t++) {
            row(grid, t).performClick();
            SelectTemplateActivity select = start(SelectTemplateActivity.class, next(list));
            RecyclerView templates = select.findViewById(R.id.recyclerView_template_list);
            assertTrue(templates.getAdapter().getItemCount() >= 3);
            for (int i = 0; i < templates.getAdapter().getItemCount(); i++) {
                row(templates, i).performClick();
                Intent letter = next(select);
                String path = letter.getStringExtra("Path");
                // The Title extra is the file stem, so the path is that stem plus ".html".
                assertEquals(letter.getStringExtra("Title") + ".html", path);
                assertTrue(path, asset(path).contains("<p>"));
                // Set.add returns false for a path already seen, which fails on a shared file.
                assertTrue(path, files.add(path));
            }
        }
        // Across the 19 types there are 60 distinct template files.
        assertEquals(60, files.size());
    }
    //#endregion

    //#region Editor
    @Test
    public void editorLoadsTheTemplateAndItsButtonsDriveIt() throws Exception {
        EditLetterActivity editor = start(EditLetterActivity.class, choose("Leave Letter", "Formal leave letter"));
        assertEquals("Formal leave letter", text(editor, R.id.title_txt));
        // The editor stays hidden until its page reports finished.
        assertEquals(View.INVISIBLE, editor.mEditor.getVisibility());
        pageLoaded(editor);
        // The template's HTML is URL-encoded and passed to RE.setHtml.
        assertEquals("javascript:RE.setHtml('" + URLEncoder.encode(asset("formalleaveletter.html"), "UTF-8") + "');", lastJs(editor));
        assertEquals(View.VISIBLE, editor.mEditor.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.editorLoader).getVisibility());
        idle();

        // Each button at index i must send the JavaScript command at the same index in the array
        // below.
        int[] buttons = {R.id.action_undo, R.id.action_redo, R.id.action_bold, R.id.action_italic, R.id.action_underline,
                R.id.action_indent, R.id.action_outdent, R.id.action_align_left, R.id.action_align_center,
                R.id.action_align_right, R.id.action_insert_bullets, R.id.action_insert_numbers};
        String[] js = {"undo", "redo", "setBold", "setItalic", "setUnderline", "setIndent", "setOutdent",
                "setJustifyLeft", "setJustifyCenter", "setJustifyRight", "setBullets", "setNumbers"};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            assertEquals("javascript:RE." + js[i] + "();", lastJs(editor));
        }

        editor.findViewById(R.id.textsize).performClick();
        Dialog size = dialog();
        ((SeekBar) size.findViewById(R.id.seek_textsize)).setProgress(5);
        click(size, R.id.donebtn);
        // Seek position 5 is passed to setFontSize unchanged.
        assertEquals("javascript:RE.setFontSize('5');", lastJs(editor));

        editor.findViewById(R.id.action_txt_color).performClick();
        idle();
        ColorPickerDialog picker = (ColorPickerDialog) editor.getSupportFragmentManager().findFragmentByTag("default_color");
        AlertDialog pickerDialog = (AlertDialog) picker.getDialog();
        GridView presets = pickerDialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        // Taps the preset in the second grid cell.
        ColorPanelView red = presets.getChildAt(1).findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view);
        red.performClick();
        pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Masking with 0xFFFFFF drops alpha, and %06X prints six uppercase hex digits. For
        // example, 0xFF123456 gives "#123456".
        assertEquals(String.format("javascript:RE.setTextColor('#%06X');", red.getColor() & 0xFFFFFF), lastJs(editor));

        editor.findViewById(R.id.my_note_btn).performClick();
        assertEquals(CreatedNotesListActivity.class.getName(), next(editor).getComponent().getClassName());

        editor.findViewById(R.id.print_img).performClick();
        idle();
        click(dialog(), R.id.yes_btn);
        // Confirming print passes the WebView's adapter, created as "MyDocument", to the print
        // manager under the job name "Letter Writing Print Test".
        assertEquals("Letter Writing Print Test", RecordingPrintManager.job);
        assertEquals("MyDocument", PrintableWebView.documentName);
        assertNotNull(RecordingPrintManager.adapter);

        editor.findViewById(R.id.btnBack).performClick();
        idle();
        Dialog back = dialog();
        // Leaving an unsaved editor asks for confirmation first.
        assertNotNull(back.findViewById(R.id.yes_btn));
        click(back, R.id.yes_btn);
        assertTrue(editor.isFinishing());
    }

    /** The editor shows the ad that the template list loaded; closing it leaves the editor, not the list. */
    @Test
    public void interstitialCloseLeavesTheScreenThatShowedIt() {
        // The template list's interstitial load fills at once, so an ad is ready by the time the
        // editor opens.
        Interstitials.playUserInForeground(0);
        try {
            Intent letter = choose("Leave Letter", "Formal leave letter");
            Interstitials.playUserInForeground(60_000); // the editor's own load is still pending
            EditLetterActivity editor = start(EditLetterActivity.class, letter);
            editor.findViewById(R.id.btnBack).performClick();
            click(dialog(), R.id.yes_btn);
            assertTrue(editor.isFinishing());
            // The ad closes on the looper's next turn, which the click's idle runs. That close
            // finishes only the editor.
            assertFalse(TemplateListActivity.tempActivity.isFinishing());
        } finally {
            // Clears the fill delay and the static ad so the next test starts with none loaded.
            Interstitials.reset();
        }
    }

    @Test
    public void saveNeedsContentThenOffersPdfOrDraft() {
        EditLetterActivity editor = start(EditLetterActivity.class, choose("Plain Letter", null));
        pageLoaded(editor);
        // %3C is URL-encoded "<", so the plain template's HTML was sent to setHtml.
        assertTrue(lastJs(editor).startsWith("javascript:RE.setHtml('%3C"));
        idle();
        for (String empty : new String[]{"\"\"", "null"}) {
            // Resets the toast record so each pass checks its own toast.
            ShadowToast.reset();
            editor.findViewById(R.id.Save_As_PDF).performClick();
            answerHtml(editor, empty);
            assertEquals("Nothing to save", ShadowToast.getTextOfLatestToast());
            // No dialog has been shown in this test, so the latest is null.
            assertNull(ShadowDialog.getLatestDialog());
        }
        editor.findViewById(R.id.Save_As_PDF).performClick();
        answerHtml(editor, "\"<p>Dear Sir</p>\"");
        Dialog save = dialog();
        assertNotNull(save.findViewById(R.id.Yes));
        // Yes leads to PDF export and No to saving a draft.
        assertNotNull(save.findViewById(R.id.No));
    }
    //#endregion

    //#region Drafts
    private static Dialog draftDialog(EditLetterActivity editor, String html) {
        editor.findViewById(R.id.Save_As_PDF).performClick();
        answerHtml(editor, html);
        // "No" means save as draft. The draft name dialog that follows is returned.
        click(dialog(), R.id.No);
        return dialog();
    }

    @Test
    public void draftIsSavedThenReopenedFromMyWorkAndUpdatedInPlace() throws Exception {
        EditLetterActivity editor = start(EditLetterActivity.class, choose("Plain Letter", null));
        pageLoaded(editor);
        idle();
        Dialog name = draftDialog(editor, "\"<p>Dear Sir</p>\"");
        assertEquals("Enter Draft Letter Name", ((TextView) name.findViewById(R.id.title_dialog)).getText().toString());
        EditText field = name.findViewById(R.id.file_Name);
        field.setText("");
        click(name, R.id.Save_btn);
        // An empty field sets an error on the field.
        assertEquals("Enter File Name", field.getError().toString());
        field.setText("   ");
        click(name, R.id.Save_btn);
        // A name made only of spaces passes the empty check but is rejected after trimming, with a
        // toast. The dialog stays open.
        assertEquals("Please enter a draft name", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        field.setText("Job letter");
        click(name, R.id.Save_btn);
        // Saving requests the HTML again, so a second getHtml must be answered before the draft is
        // stored.
        answerHtml(editor, "\"<p>Dear Sir</p>\"");
        assertEquals("Draft Saved Successfully", ShadowToast.getTextOfLatestToast());
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        List<DraftClass> drafts = db.getDraftList();
        assertEquals(1, drafts.size());
        String id = drafts.get(0).row_draft_id;
        assertEquals("Job letter", drafts.get(0).draft_title);
        // The stored draft wraps the content in an editable element, not the bare fragment.
        assertTrue(drafts.get(0).draft_data.contains("contentEditable=\"true\"><p>Dear Sir</p>"));

        MyLetterWorkActivity work = start(MyLetterWorkActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyLetterWorkActivity.class));
        work.findViewById(R.id.draft_tab).performClick();
        idle();
        RecyclerView list = work.findViewById(R.id.DraftList);
        row(list, 0).performClick();
        Intent reopen = null;
        // The draft row starts the editor off the main thread, so this polls for up to 250 × 20
        // ms, five seconds of real time.
        for (int i = 0; i < 250 && reopen == null; i++) {
            Thread.sleep(20);
            idle();
            reopen = shadowOf(work).getNextStartedActivity();
        }
        EditLetterActivity draft = start(EditLetterActivity.class, reopen);
        pageLoaded(draft);
        // The reopened editor loads the saved content, URL-encoded.
        assertTrue(lastJs(draft).contains(URLEncoder.encode("<p>Dear Sir</p>", "UTF-8")));
        idle();
        // Bold marks the draft as changed, so Back offers to save.
        draft.findViewById(R.id.action_bold).performClick();
        draft.findViewById(R.id.btnBack).performClick();
        Dialog changes = dialog();
        assertEquals("Save Changes?", ((TextView) changes.findViewById(R.id.dialogtitletxt)).getText().toString());
        click(changes, R.id.Yes);
        Dialog update = dialog();
        assertEquals("Update Draft Letter", ((TextView) update.findViewById(R.id.title_dialog)).getText().toString());
        // Updating keeps the draft's name, and the field cannot be edited.
        assertFalse(update.findViewById(R.id.file_Name).isEnabled());
        click(update, R.id.Save_btn);
        answerHtml(draft, "\"<p>Dear Madam</p>\"");
        assertEquals("Draft Updated Successfully", ShadowToast.getTextOfLatestToast());
        drafts = db.getDraftList();
        assertEquals(1, drafts.size());
        // An update rewrites the same row: still one draft, same id, new content.
        assertEquals(id, drafts.get(0).row_draft_id);
        assertTrue(drafts.get(0).draft_data.contains("<p>Dear Madam</p>"));
    }
    //#endregion

    //#region PDF
    @Test
    public void pdfExportWritesTheNamedFileAndOpensTheViewer() throws Exception {
        EditLetterActivity editor = start(EditLetterActivity.class, choose("Leave Letter", "School leave letter"));
        pageLoaded(editor);
        idle();
        editor.findViewById(R.id.Save_As_PDF).performClick();
        answerHtml(editor, "\"<p>Dear Sir</p>\"");
        click(dialog(), R.id.Yes);
        Dialog name = dialog();
        EditText field = name.findViewById(R.id.file_Name);
        field.setText("");
        click(name, R.id.Save_btn);
        assertEquals("Enter File Name", field.getError().toString());
        // No adapter was created, so the empty name did not reach the print path.
        assertNull(PrintableWebView.documentName);

        field.setText("My letter");
        click(name, R.id.Save_btn);
        File pdf = new File(documents(), "My letter.pdf");
        // The file name becomes the print adapter's document name, and the bytes the adapter
        // writes land in that file.
        assertEquals("My letter.pdf", PrintableWebView.documentName);
        assertEquals(PDF, new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
        Intent viewer = next(editor);
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("PdfPath"));
        // After export, the editor and both list screens are finishing, so Back from the viewer
        // leaves the letter flow.
        assertTrue(editor.isFinishing());
        assertTrue(SelectTemplateActivity.selectTemplate.isFinishing());
        assertTrue(TemplateListActivity.tempActivity.isFinishing());

        boolean[] failed = {false};
        // An adapter over a path that does not exist must reach failure(). The array lets the
        // anonymous callback write the result.
        PdfView.print(editor, new PdfDocumentAdapter(editor, "/missing.pdf"), documents(), "Broken.pdf", new PdfView.Callback() {
            @Override
            public void success(String path) {
            }

            @Override
            public void failure() {
                failed[0] = true;
            }
        });
        // Checked with no idle in between, so failure() was called before print returned.
        assertTrue(failed[0]);
    }

    private static PDFViewerActivity viewer(File pdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class);
        intent.putExtra("PdfPath", pdf.getAbsolutePath());
        // Opens the viewer as it is opened after export, not from the folder list.
        intent.putExtra("isfromfolder", false);
        return start(PDFViewerActivity.class, intent);
    }

    @Test
    public void pdfViewerShowsPrintsSharesAndLeaves() throws Exception {
        File pdf = new File(documents(), "Letter.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), PDF.getBytes(StandardCharsets.ISO_8859_1));
        PDFViewerActivity viewer = viewer(pdf);
        // A valid file loads without any error toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.pdf_viewer_rel_print).performClick();
        // The job is named after the file without its ".pdf" suffix.
        assertEquals("Letter", RecordingPrintManager.job);
        assertTrue(RecordingPrintManager.adapter instanceof PdfDocumentAdapter);
        File printed = new File(viewer.getCacheDir(), "printed.pdf");
        boolean[] ok = {false};
        // Runs the recorded adapter through layout and write into a cache file, so the bytes it
        // prints can be compared.
        PdfPrintHelper.print(RecordingPrintManager.adapter, new PrintAttributes.Builder().build(), printed, done -> ok[0] = done);
        assertTrue(ok[0]);
        assertEquals(PDF, new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1));

        // On a device Documents sits in the external storage directory; Robolectric puts them
        // apart. FileProvider keeps the roots it first computed in a static cache.
        ShadowEnvironment.setExternalStorageDirectory(documents().getParentFile().getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        viewer.findViewById(R.id.share_layout).performClick();
        Intent chooser = next(viewer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.jalmevan.letterwriting.provider", uri.getAuthority());
        // The shared content URI carries a read grant for the app that receives it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the resolver returns the original bytes, proving it maps back to
        // the file.
        try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
            assertEquals(PDF, new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }

        viewer.findViewById(R.id.back_img).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The header check refuses missing, short and non-PDF files; a file that fails to load is reported. */
    @Test
    public void pdfViewerRefusesBadFilesAndReportsLoadErrors() throws Exception {
        File bad = new File(documents(), "Bad.pdf");
        bad.getParentFile().mkdirs();
        // 200 zero bytes have no PDF header.
        Files.write(bad.toPath(), new byte[200]);
        PDFViewerActivity viewer = viewer(bad);
        // The load error for a non-PDF file surfaces as this toast.
        assertEquals("Password is incorrect!", ShadowToast.getTextOfLatestToast());

        // Each print attempt uses one of three files: zeros, the first 60 characters of the valid
        // PDF, or a deleted file.
        byte[][] contents = {new byte[200], PDF.substring(0, 60).getBytes(StandardCharsets.ISO_8859_1), null};
        for (byte[] content : contents) {
            ShadowToast.reset();
            if (content == null) assertTrue(bad.delete());
            else Files.write(bad.toPath(), content);
            viewer.findViewById(R.id.pdf_viewer_rel_print).performClick();
            assertEquals("Invalid or corrupted PDF file", ShadowToast.getTextOfLatestToast());
        }
        // None of the three reached the print manager.
        assertNull(RecordingPrintManager.job);
    }
    //#endregion
}


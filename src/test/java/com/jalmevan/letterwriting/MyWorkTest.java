/*
 * Robolectric tests drive the My Work screen, which lists PDF files from a documents folder on one
 * ViewPager page and database drafts on the other. Each test seeds files through pdf() or drafts
 * through DbHelper, builds the activity with open(), then clicks tabs, rows, row menus and dialog
 * buttons. It checks the started intents, the files on disk, the row texts and which views are
 * visible. The helpers run the main looper before any state is read, and waitFor repeats that
 * until a condition holds or ten seconds pass. setUp clears static state that would otherwise
 * carry over from one test to the next.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalmevan.letterwriting.Activity.EditLetterActivity;
import com.jalmevan.letterwriting.Activity.MyLetterWorkActivity;
import com.jalmevan.letterwriting.Activity.PDFViewerActivity;
import com.jalmevan.letterwriting.Fragment.PDFFragment;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.databases.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** My Work: saved PDFs and drafts in two tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    /**
     * The app folder inside the public Documents directory; pdf() writes there, and the PDF tab is
     * expected to list .pdf files from it and from its subfolders.
     */
    private File folder;
    /**
     * Drafts added through this helper are what the draft tab is expected to show.
     */
    private DbHelper db;

    @Before
    public void setUp() throws Exception {
        // The interstitial field is static, so clearing it keeps an ad loaded by an earlier test
        // out of this one.
        MyInterstitialAdsManager.mInterstitialAd = null;
        // As on a device: public directories sit in external storage, where FileProvider's external-path points.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it first computed (another test's folders) in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private; after reading the static map, clearing it makes the next
        // FileProvider lookup compute its roots from this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), AppConstants.app_folder_name);
        db = new DbHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pdfTabListsNewestFirstOpensSharesAndDeletes() throws Exception {
        // Times are in milliseconds: Newest at 3,000,000 > Middle at 2,000,000 > Old at 1,000,000
        // gives the expected order, while notes.txt at 4,000,000 is newer still but must not
        // appear because it is not a PDF.
        File old = pdf("Old letter.pdf", 1_000_000L);
        File newest = pdf("sub/Newest.pdf", 3_000_000L);
        File mid = pdf("Middle.pdf", 2_000_000L);
        pdf("notes.txt", 4_000_000L);
        MyLetterWorkActivity a = open().get();
        RecyclerView rv = a.findViewById(R.id.pdf_list);
        assertEquals(Arrays.asList("Newest.pdf", "Middle.pdf", "Old letter.pdf"), texts(rv, R.id.Nametext));
        // Row 1 is Middle.pdf, so its date text must be its 2,000,000 ms modification time
        // formatted as day-month-year with 24-hour time in the default zone.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(2_000_000L));
        assertEquals(date, texts(rv, R.id.dateText).get(1));

        // Row 0 is Newest.pdf inside sub/, so the viewer must receive that nested absolute path.
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), open.getStringExtra("PdfPath"));

        // Sharing row 1 must wrap a send intent in a chooser, with the stream as a content URI
        // under the app's provider authority rather than a file path.
        menu(rv, 1, R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
        assertEquals("application/pdf", share.getType());

        // A No answer leaves the file in place; a Yes answer removes it once the looper runs, and
        // only that row leaves the list.
        menu(rv, 1, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.No_del).performClick();
        assertTrue(mid.exists());
        menu(rv, 1, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        idle();
        assertFalse(mid.exists());
        assertEquals(Arrays.asList("Newest.pdf", "Old letter.pdf"), texts(rv, R.id.Nametext));
        assertTrue(old.exists());
    }

    @Test
    public void draftTabListsNewestFirstOpensEditorAndDeletes() {
        db.addDataItem_draft("First", "<p>one</p>");
        // The id returned here is later expected, as a string, in the DraftNo extra.
        long second = db.addDataItem_draft("Second", "<p>two</p>");
        MyLetterWorkActivity a = open().get();
        // Switching to the draft tab moves the pager to page 1 and swaps the selected and
        // unselected text colours of the two tabs.
        a.findViewById(R.id.draft_tab).performClick();
        idle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.poetrypager)).getCurrentItem());
        assertEquals(ContextCompat.getColor(a, R.color.tab_selected_txt), ((TextView) a.findViewById(R.id.draft_txt)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(a, R.color.tab_unselected_txt), ((TextView) a.findViewById(R.id.pdf_txt)).getCurrentTextColor());

        RecyclerView rv = a.findViewById(R.id.DraftList);
        assertEquals(Arrays.asList("Second", "First"), texts(rv, R.id.Nametext));
        // Row 1 shows First, and its date must equal that of entry 0 from getDraftList.
        assertEquals(db.getDraftList().get(0).draft_date, texts(rv, R.id.dateText).get(1));

        // The edit intent is polled with waitFor because it is not started within a single idle
        // pass; by then the draft's HTML must be written under the draft_nm folder of the app's
        // external files directory.
        rv.getChildAt(0).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] edit = new Intent[1];
        waitFor(() -> (edit[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(EditLetterActivity.class.getName(), edit[0].getComponent().getClassName());
        assertEquals(AppHelper.Draft, edit[0].getStringExtra("From"));
        assertEquals(String.valueOf(second), edit[0].getStringExtra("DraftNo"));
        assertEquals("Second", edit[0].getStringExtra("Title"));
        File html = new File(a.getExternalFilesDir(null), a.getString(R.string.draft_nm) + "/Second.html");
        assertEquals("<p>two</p>", read(html));

        menu(rv, 1, R.id.edit);
        waitFor(() -> (edit[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("First", edit[0].getStringExtra("Title"));

        // Row 0 is Second; after No, the database still holds both drafts, and after Yes, both the
        // database and the list keep only First.
        menu(rv, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.No_del).performClick();
        assertEquals(2, db.getDraftList().size());
        menu(rv, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        assertEquals(Arrays.asList("First"), texts(rv, R.id.Nametext));
        assertEquals(1, db.getDraftList().size());
    }

    @Test
    public void deleteAllClearsShownTabAndHidesWhileShownListIsEmpty() throws Exception {
        File one = pdf("One.pdf", 1_000_000L);
        File two = pdf("Two.pdf", 2_000_000L);
        ActivityController<MyLetterWorkActivity> c = open();
        MyLetterWorkActivity a = c.get();
        // The delete-all button should be visible only while the shown tab has items: here the PDF
        // tab has two files and the draft tab has none.
        View fab = a.findViewById(R.id.fabDelete);
        assertEquals(View.VISIBLE, fab.getVisibility());
        a.findViewById(R.id.draft_tab).performClick();
        idle();
        assertEquals(View.GONE, fab.getVisibility());
        a.findViewById(R.id.pdf_tab).performClick();
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        // A pause and resume on the PDF page must not hide the button.
        c.pause().resume();
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Delete all on the PDF tab: No keeps the files; Yes removes both, shows the nofile
        // placeholder and hides the button.
        fab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.No_del).performClick();
        assertTrue(one.exists());
        fab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        idle();
        assertFalse(one.exists() || two.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nofile).getVisibility());
        assertEquals(View.GONE, fab.getVisibility());

        // A fresh activity with one draft and one PDF: delete all on the draft tab must clear only
        // drafts, so Kept.pdf survives.
        db.addDataItem_draft("Kept", "<p>k</p>");
        File kept = pdf("Kept.pdf", 3_000_000L);
        a = open().get();
        fab = a.findViewById(R.id.fabDelete);
        a.findViewById(R.id.draft_tab).performClick();
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        idle();
        assertEquals(0, db.getDraftList().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noList).getVisibility());
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(kept.exists());
        ((ViewPager) a.findViewById(R.id.poetrypager)).setCurrentItem(0); // as a swipe does
        // The page change alone must mark the PDF tab as selected and show the button again, since
        // Kept.pdf is still listed.
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(ContextCompat.getColor(a, R.color.tab_selected_txt), ((TextView) a.findViewById(R.id.pdf_txt)).getCurrentTextColor());
    }

    /** A draft saved after the tab opened empty shows on return; a new PDF view lists each file once. */
    @Test
    public void listsRefreshOnReturnWithoutRepeats() throws Exception {
        // The draft is saved after the activity opened with no drafts, so only the pause and
        // resume can make it appear.
        pdf("Only.pdf", 1_000_000L);
        ActivityController<MyLetterWorkActivity> c = open();
        MyLetterWorkActivity a = c.get();
        db.addDataItem_draft("Saved later", "<p>s</p>");
        c.pause().resume();
        a.findViewById(R.id.draft_tab).performClick();
        idle();
        assertEquals(Arrays.asList("Saved later"), texts(a.findViewById(R.id.DraftList), R.id.Nametext));

        // Detaching and reattaching the PDF fragment rebuilds its view; after its loading dialog
        // closes, the list must hold Only.pdf exactly once.
        Fragment pdfs = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PDFFragment).findFirst().get();
        a.getSupportFragmentManager().beginTransaction().detach(pdfs).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(pdfs).commitNow();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Only.pdf"), texts(pdfs.getView().findViewById(R.id.pdf_list), R.id.Nametext));
    }

    /** Back leaves at once with no interstitial loaded, else once the one shown is closed. */
    @Test
    public void backLeavesAfterTheInterstitial() {
        // With the -1 setting, back finishes the activity immediately; with 0, it finishes only
        // after the looper runs. The finally block resets the setting so later tests do not
        // inherit it.
        Interstitials.playUserInForeground(-1);
        try {
            MyLetterWorkActivity a = open().get();
            a.findViewById(R.id.btnBack).performClick();
            assertTrue(a.isFinishing());

            Interstitials.playUserInForeground(0);
            a = open().get();
            a.findViewById(R.id.btnBack).performClick();
            assertFalse(a.isFinishing());
            idle();
            assertTrue(a.isFinishing());
        } finally {
            Interstitials.reset();
        }
    }

    /**
     * Writes only a PDF header line, then sets the modification time on the file and on its parent
     * directory; for sub/Newest.pdf, both the file and sub carry 3,000,000 ms.
     */
    private File pdf(String name, long modified) throws Exception {
        File f = new File(folder, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        f.setLastModified(modified);
        f.getParentFile().setLastModified(modified);
        return f;
    }

    /**
     * An I/O failure becomes an AssertionError, so the test fails with the cause attached.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setup() takes the activity through create, start and resume; the wait then holds until the
     * latest dialog is no longer showing, so lists have loaded before the test reads them.
     */
    private ActivityController<MyLetterWorkActivity> open() {
        ActivityController<MyLetterWorkActivity> c = Robolectric.buildActivity(MyLetterWorkActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    /**
     * Runs every task queued on the main looper, such as click handlers, dialog dismissals and
     * adapter updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each pass runs the looper before checking, then sleeps 10 ms; once ten seconds have passed
     * without success, the assertion fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static List<String> texts(RecyclerView rv, int id) {
        idle();
        // An exact 1080 by 4000 pixel layout makes the RecyclerView bind its rows into child
        // views; only rows that fit in that height become children and are read below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Opens a row's menu and clicks the item. */
    private static void menu(RecyclerView rv, int row, int item) {
        rv.getChildAt(row).findViewById(R.id.menu_btn).performClick();
        idle();
        // The row menu opens as a popup whose content is a ListView of MenuItems; each item whose
        // id matches is clicked by position.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == item) list.performItemClick(null, i, i);
        }
        idle();
    }
}

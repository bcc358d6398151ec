/*
 * Robolectric tests drive the notes list and the note editor end to end against a real DbHelper
 * database. They check that adding, editing, copying and confirmed deleting show up both in the
 * database and in the list rows. Each test builds activities through Robolectric and follows the
 * Intent the list starts in order to open the editor. The list is then paused and resumed so it
 * reloads from the database. The texts and menu helpers drain the main looper and force a layout
 * of the RecyclerView, because rows exist as child views only once laid out. setUp clears the
 * static interstitial, and tearDown undoes any ad arrangement a test made.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.Activity.CreatedNotesListActivity;
import com.jalmevan.letterwriting.Activity.GenrateNoteActivity;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.classes.Note;
import com.jalmevan.letterwriting.databases.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notes: the list (CreatedNotesListActivity) and the note screen (GenrateNoteActivity). */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Opened on the test application context, so it reads the same database the activities write
     * to; tests use it to seed notes and to check stored rows.
     */
    private DbHelper db;

    @Before
    public void setUp() {
        // With no static interstitial left from an earlier test, the first back click in
        // backShowsInterstitialThenLeaves is expected to finish the list at once.
        MyInterstitialAdsManager.mInterstitialAd = null;
        db = new DbHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Undoes what Interstitials.playUserInForeground arranged, so a loaded ad does not carry
        // into later tests.
        Interstitials.reset();
    }

    @Test
    public void addNoteFromEmptyListAndSeeItListed() {
        // setup() runs create, start and resume, so the list has already queried the still-empty
        // database and shows noList.
        ActivityController<CreatedNotesListActivity> list = Robolectric.buildActivity(CreatedNotesListActivity.class).setup();
        CreatedNotesListActivity a = list.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noList).getVisibility());

        a.findViewById(R.id.fabAdd).performClick();
        // The FAB's started Intent is captured and fed to a new controller, so the editor receives
        // the same extras it would get in the app.
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(GenrateNoteActivity.class.getName(), add.getComponent().getClassName());
        GenrateNoteActivity note = Robolectric.buildActivity(GenrateNoteActivity.class, add).setup().get();
        EditText title = note.findViewById(R.id.editTitle);
        EditText content = note.findViewById(R.id.editContent);
        // Concatenating both fields checks with one assertion that a new note starts with no title
        // and no text.
        assertEquals("", title.getText().toString() + content.getText());
        title.setText("Groceries");
        content.setText("Milk, bread");
        note.findViewById(R.id.fabSave).performClick();
        // A successful save finishes the editor; the list only picks up the new row once it is
        // resumed below.
        assertTrue(note.isFinishing());

        // Pausing and resuming is what makes the list reread the database; without it the
        // RecyclerView would still show the empty state.
        list.pause().resume();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, a.findViewById(R.id.noList).getVisibility());
        assertEquals(Arrays.asList("Groceries"), texts(rv, R.id.tvTitle));
        assertEquals(Arrays.asList("Milk, bread"), texts(rv, R.id.tvContent));
        // The shown date must equal the stored one, and the next line requires it to be non-empty
        // so an empty stored date cannot pass by matching.
        assertEquals(Arrays.asList(db.getAllNotes().get(0).getDate()), texts(rv, R.id.tvDate));
        assertFalse(texts(rv, R.id.tvDate).get(0).isEmpty());
    }

    @Test
    public void emptyTitleOrContentShowsErrorAndSavesNothing() {
        // Built without an Intent, so this editor is adding a new note rather than editing one.
        GenrateNoteActivity note = Robolectric.buildActivity(GenrateNoteActivity.class).setup().get();
        EditText title = note.findViewById(R.id.editTitle);
        EditText content = note.findViewById(R.id.editContent);
        View save = note.findViewById(R.id.fabSave);

        content.setText("Body");
        // A whitespace-only title counts as empty, so the error appears even though the field is
        // not blank.
        title.setText("   ");
        save.performClick();
        assertEquals("Please enter a title", String.valueOf(title.getError()));
        title.setText("Title");
        content.setText("");
        // With the title fixed, only the content error is left; neither click saves a note, and
        // the editor stays open.
        save.performClick();
        assertEquals("Please enter some content", String.valueOf(content.getError()));
        assertEquals(0, db.getAllNotes().size());
        assertFalse(note.isFinishing());
    }

    @Test
    public void tappingNoteEditsThatNoteInsteadOfAddingOne() {
        // The list shows the newest note first, so "Old title", inserted first, ends up at row 1
        // and also at index 1 of getAllNotes.
        db.insertNote("Old title", "Old text");
        db.insertNote("Other", "Other text");
        ActivityController<CreatedNotesListActivity> list = Robolectric.buildActivity(CreatedNotesListActivity.class).setup();
        CreatedNotesListActivity a = list.get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Other", "Old title"), texts(rv, R.id.tvTitle));
        // The id is captured before the edit so the test can prove the save updated this row
        // instead of inserting another one.
        int id = db.getAllNotes().get(1).getId();

        // Row 1 is "Old title"; its click starts the editor with that note's data in the Intent.
        rv.getChildAt(1).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        GenrateNoteActivity note = Robolectric.buildActivity(GenrateNoteActivity.class, edit).setup().get();
        EditText title = note.findViewById(R.id.editTitle);
        assertEquals("Old title", title.getText().toString());
        assertEquals("Old text", ((EditText) note.findViewById(R.id.editContent)).getText().toString());
        title.setText("New title");
        note.findViewById(R.id.fabSave).performClick();
        assertTrue(note.isFinishing());

        List<Note> notes = db.getAllNotes();
        // Still two notes, with the same id at the same index: the save was an update, not an
        // insert.
        assertEquals(2, notes.size());
        assertEquals(id, notes.get(1).getId());
        assertEquals("New title", notes.get(1).getTitle());
        list.pause().resume();
        assertEquals(Arrays.asList("Other", "New title"), texts(rv, R.id.tvTitle));
    }

    @Test
    public void menuCopiesContentAndDeletesAfterConfirmation() {
        db.insertNote("Only", "Copy me");
        CreatedNotesListActivity a = Robolectric.buildActivity(CreatedNotesListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);

        menu(rv, R.id.copy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the note's content, not its title, on the system clipboard.
        assertEquals("Copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());

        menu(rv, R.id.delete);
        // No closes the confirmation without deleting, so one note remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.No_del).performClick();
        assertEquals(1, db.getAllNotes().size());
        menu(rv, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        // Yes deletes the note, and the row and noList update without a resume, so the list
        // refreshes itself after a delete.
        assertEquals(0, db.getAllNotes().size());
        assertEquals(0, texts(rv, R.id.tvTitle).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noList).getVisibility());
    }

    /** The back button and system back go through the interstitial, whose close leaves. */
    @Test
    public void backShowsInterstitialThenLeaves() {
        CreatedNotesListActivity a = Robolectric.buildActivity(CreatedNotesListActivity.class).setup().get();
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());

        // From here on an interstitial is set up for a Play user in the foreground with a load
        // delay of 0, so it is ready once the looper is idled.
        Interstitials.playUserInForeground(0);
        // The same checks run once for the on-screen back button and once for system back.
        for (boolean systemBack : new boolean[]{false, true}) {
            CreatedNotesListActivity shown = Robolectric.buildActivity(CreatedNotesListActivity.class).setup().get();
            // Lets the ad finish loading before back is pressed.
            idle();
            if (systemBack) shown.onBackPressed();
            else shown.findViewById(R.id.btnBack).performClick();
            // Back shows the ad instead of leaving; idling then closes the ad, and that close
            // finishes the screen.
            assertFalse(shown.isFinishing());
            idle();
            assertTrue(shown.isFinishing());
        }
    }

    private static void idle() {
        // Runs all queued main-thread work, such as list reloads and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of the given view id in each laid-out row, from top to bottom.
     */
    private static List<String> texts(RecyclerView rv, int id) {
        idle();
        // Robolectric does no real layout pass, so measuring and laying out at 1080 by 4000 pixels
        // makes the RecyclerView create child views for its rows. 4000 pixels is tall enough for
        // the few rows these tests use.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so a row outside the 4000-pixel height would be missing
        // from the result.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Opens the first row's menu and clicks the item. */
    private static void menu(RecyclerView rv, int item) {
        // Called for its layout side effect, so that row 0 exists as a child before its menu
        // button is clicked.
        texts(rv, R.id.tvTitle);
        rv.getChildAt(0).findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the chosen menu item. Idling afterwards
        // lets the follow-up work run, such as showing a dialog or refreshing the rows.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }
}

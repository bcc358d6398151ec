/*
 * Stores drafts (title, HTML, date) and notes (title, content, date) in two tables of one SQLite
 * database. Inserts and updates both build their values through row, which stamps the current time
 * as a formatted string, so each draft or note shows its last save time. Drafts are read oldest
 * first and notes newest first, both ordered by id rather than by date.
 */
package com.jalmevan.letterwriting.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmevan.letterwriting.classes.DraftClass;
import com.jalmevan.letterwriting.classes.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "letter_writing.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_DRAFTS = "drafts";
    private static final String TABLE_NOTES = "notes";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_HTML = "html";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_DATE = "date";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps the ids of deleted rows from being reused, so id order is insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE_DRAFTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_HTML + " TEXT, " + KEY_DATE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_CONTENT + " TEXT, " + KEY_DATE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String now() {
        // Day, short month name, year and 12-hour time with an AM or PM marker in the device
        // locale; as text it does not sort in time order, and the lists here sort by id.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
    }

    /** A draft or note row stamped with the current date. */
    private static ContentValues row(String title, String text_key, String text) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        // text_key picks the column: html for drafts, content for notes.
        values.put(text_key, text);
        values.put(KEY_DATE, now());
        return values;
    }

    //#region "Drafts"
    public long addDataItem_draft(String name, String html) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE_DRAFTS, null, row(name, KEY_HTML, html));
    }

    public boolean UpdateDATAItem_draft(int id, String name, String html) {
        // Rewrites title, html and date; true when a row with this id existed.
        return getWritableDatabase().update(TABLE_DRAFTS, row(name, KEY_HTML, html), KEY_ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void DeleteDataItem_draft(int id) {
        // A missing id deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_DRAFTS, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Oldest first; DraftFragment reverses it. */
    public ArrayList<DraftClass> getDraftList() {
        ArrayList<DraftClass> list = new ArrayList<>();
        // Ascending id follows creation order, so editing a draft refreshes its date without
        // moving it.
        try (Cursor c = getReadableDatabase().query(TABLE_DRAFTS, null, null, null, null, null, KEY_ID + " ASC")) {
            while (c.moveToNext()) {
                DraftClass draft = new DraftClass();
                // The integer id is turned into a string to fit DraftClass.
                draft.row_draft_id = String.valueOf(c.getInt(c.getColumnIndexOrThrow(KEY_ID)));
                draft.draft_title = c.getString(c.getColumnIndexOrThrow(KEY_TITLE));
                draft.draft_data = c.getString(c.getColumnIndexOrThrow(KEY_HTML));
                draft.draft_date = c.getString(c.getColumnIndexOrThrow(KEY_DATE));
                list.add(draft);
            }
        }
        return list;
    }
    //#endregion

    //#region "Notes"
    public long insertNote(String title, String content) {
        return getWritableDatabase().insert(TABLE_NOTES, null, row(title, KEY_CONTENT, content));
    }

    public int updateNote(int id, String title, String content) {
        // Returns the number of rows changed: 1 for an existing id, 0 otherwise.
        return getWritableDatabase().update(TABLE_NOTES, row(title, KEY_CONTENT, content), KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteNote(int id) {
        getWritableDatabase().delete(TABLE_NOTES, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Newest first. */
    public List<Note> getAllNotes() {
        List<Note> list = new ArrayList<>();
        // Descending id puts the newest insert first; updating a note refreshes its date without
        // moving it.
        try (Cursor c = getReadableDatabase().query(TABLE_NOTES, null, null, null, null, null, KEY_ID + " DESC")) {
            while (c.moveToNext()) {
                list.add(new Note(c.getInt(c.getColumnIndexOrThrow(KEY_ID)),
                        c.getString(c.getColumnIndexOrThrow(KEY_TITLE)),
                        c.getString(c.getColumnIndexOrThrow(KEY_CONTENT)),
                        c.getString(c.getColumnIndexOrThrow(KEY_DATE))));
            }
        }
        return list;
    }
    //#endregion
}

/*
 * Every read and update addresses row id 1 of the coins table, which is seeded when the database
 * is created. purchase_tokens records each credited token with its coin amount. addCoinsWithToken
 * changes the balance only when its token insert succeeds, and both happen inside one transaction.
 */
package com.jalmevan.letterwriting.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** One coin balance in one row, shared by every instance; purchase tokens are credited once. */
public class CoinsDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "coins.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_COINS = "coins";
    private static final String TABLE_TOKENS = "purchase_tokens";

    public CoinsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_COINS + " (id INTEGER PRIMARY KEY, balance INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_TOKENS + " (token TEXT PRIMARY KEY, coins INTEGER NOT NULL)");
        // Seeds the only balance row; without it every update below matches no row and
        // getRemainingCoins reads 0.
        db.execSQL("INSERT INTO " + TABLE_COINS + " (id, balance) VALUES (1, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getRemainingCoins() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT balance FROM " + TABLE_COINS + " WHERE id = 1", null)) {
            // 0 when the row is missing.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public int getTotalCoins() {
        // Same value as getRemainingCoins; no separate total is stored.
        return getRemainingCoins();
    }

    public void addCoins(int coins) {
        // The amount is a bound parameter; a negative amount lowers the balance.
        getWritableDatabase().execSQL("UPDATE " + TABLE_COINS + " SET balance = balance + ? WHERE id = 1", new Object[]{coins});
    }

    public void spendCoins(int coins) {
        // Callers must check the balance first, because nothing here stops it going below zero: 1
        // minus 2 leaves -1.
        getWritableDatabase().execSQL("UPDATE " + TABLE_COINS + " SET balance = balance - ? WHERE id = 1", new Object[]{coins});
    }

    /** A token already recorded adds nothing. */
    public void addCoinsWithToken(int coins, String purchaseToken) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction commits the token record and the balance change together or not at all.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("token", purchaseToken);
            values.put("coins", coins);
            // insertWithOnConflict returns -1 when the token is already stored, so the same token
            // credited with 10 twice moves the balance from 0 to 10, not 20.
            if (db.insertWithOnConflict(TABLE_TOKENS, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                db.execSQL("UPDATE " + TABLE_COINS + " SET balance = balance + ? WHERE id = 1", new Object[]{coins});
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as after an exception, endTransaction rolls back
            // both changes.
            db.endTransaction();
        }
    }
}

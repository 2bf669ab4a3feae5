/*
 * Stores one row per tab with its position, url, title and an active flag. saveTabs replaces every
 * row in a single transaction. loadTabs reads the rows back in position order and, as a side
 * effect, sets activeIndex, so read that field only after loadTabs. Both methods are synchronized
 * on this instance.
 */
package com.evvivel.statussaver.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.ImageSnapshot;

/**
 * The normal tabs of the last session, in order, and which of them was on screen.
 */
public class TabDatabase extends SQLiteOpenHelper {
    /** The active index read by the last loadTabs. */
    public int activeIndex;

    public TabDatabase(Context context) {
        super(context, "tabs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tabs (position INTEGER, url TEXT, title TEXT, active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each element is cast to ImageSnapshot. If a cast or insert throws, the transaction ends
     * without success and the previous rows remain. An activeIndex outside the list marks no row
     * active.
     */
    public synchronized void saveTabs(ArrayList tabs, int activeIndex) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing and reinserting inside one transaction means a reader never sees a
            // half-written set.
            db.delete("tabs", null, null);
            for (int i = 0; i < tabs.size(); i++) {
                ImageSnapshot tab = (ImageSnapshot) tabs.get(i);
                ContentValues values = new ContentValues();
                values.put("position", i);
                values.put("url", tab.url);
                values.put("title", tab.title);
                values.put("active", i == activeIndex ? 1 : 0);
                db.insert("tabs", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized ArrayList<ImageSnapshot> loadTabs() {
        ArrayList<ImageSnapshot> tabs = new ArrayList<>();
        // Reset so an empty table, or one with no active row, yields 0.
        activeIndex = 0;
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT url, title, active FROM tabs ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                ImageSnapshot tab = new ImageSnapshot();
                tab.url = cursor.getString(0) == null ? "" : cursor.getString(0);
                tab.title = cursor.getString(1) == null ? "" : cursor.getString(1);
                // If several rows are flagged, the last one wins. For flags 0,1,0 the result is 1.
                if (cursor.getInt(2) == 1) activeIndex = tabs.size();
                tabs.add(tab);
            }
        }
        return tabs;
    }
}

/*
 * SQLite helper for downloads.db at schema version 1; onCreate makes the downloads table on first
 * open. Every write goes through update(id, values), which changes only the columns put into
 * values for that one row and leaves the rest as they were. getDownloads reads all rows with the
 * largest id first.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import download.DownloadItem;

/**
 * The downloads table. Status 0 is running, 1 complete and 3 failed; progress is in percent.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, filename TEXT, "
                + "mime_type TEXT, date INTEGER, status INTEGER, progress INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateProgress(long id, long downloaded, long total, double speedBps) {
        ContentValues values = new ContentValues();
        // Progress is an integer percent done in long arithmetic, for example 12288 of 24576 bytes
        // gives 1228800 / 24576 = 50. A total of zero or below, an unknown length, stores 0.
        values.put("progress", total > 0 ? (int) (downloaded * 100 / total) : 0);
        update(id, values);
    }

    public void updateStatus(int status, long id) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Completion forces 100, so a finished row never keeps the last partial percentage.
        if (status == 1) values.put("progress", 100);
        update(id, values);
    }

    public void updateFilename(long id, String filename) {
        ContentValues values = new ContentValues();
        values.put("filename", filename);
        update(id, values);
    }

    public void update(long id, ContentValues values) {
        // The id is bound as a query argument, not pasted into the SQL.
        getWritableDatabase().update("downloads", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** All downloads, newest first, with the path of each file in dir. */
    public ArrayList<DownloadItem> getDownloads(File dir) {
        ArrayList<DownloadItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, url, filename, mime_type, status, progress FROM downloads ORDER BY id DESC", null)) {
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.id = cursor.getLong(0);
                item.url = cursor.getString(1);
                item.fileName = cursor.getString(2);
                // The path is built from the folder passed in plus the stored name, so it follows
                // that folder rather than being stored.
                item.filePath = new File(dir, item.fileName).getPath();
                item.mimeType = cursor.getString(3);
                item.status = cursor.getInt(4);
                item.progress = cursor.getInt(5);
                items.add(item);
            }
        }
        return items;
    }
}

package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.grid.WebsiteEntry;

/**
 * Speed-dial storage. Table affinity keeps the last partner feed, so it can be shown when the feed
 * cannot be downloaded; table speed_dials holds the user's own dials, which have ids and can be
 * edited and deleted.
 */
public class AffinityDatabase extends SQLiteOpenHelper {

    public AffinityDatabase(Context context, int version) {
        super(context, "affinity.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE affinity (title TEXT, url TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE speed_dials (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS affinity");
        db.execSQL("DROP TABLE IF EXISTS speed_dials");
        onCreate(db);
    }

    /** Replaces the saved feed with these entries. */
    public void saveEntries(List<WebsiteEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("affinity", null, null);
            for (WebsiteEntry entry : entries) {
                db.insert("affinity", null, values(entry));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<WebsiteEntry> getSavedEntries() {
        return read("SELECT NULL, title, url, icon FROM affinity ORDER BY rowid");
    }

    public List<WebsiteEntry> getSpeedDials() {
        return read("SELECT id, title, url, icon FROM speed_dials ORDER BY id");
    }

    /** Writes title, URL and icon of an entry with an id; false when no row was changed. */
    public boolean updateWebsite(WebsiteEntry entry) {
        return getWritableDatabase().update("speed_dials", values(entry), "id = ?", new String[]{entry.id}) > 0;
    }

    public boolean deleteWebsite(WebsiteEntry entry) {
        return getWritableDatabase().delete("speed_dials", "id = ?", new String[]{entry.id}) > 0;
    }

    public static ContentValues values(WebsiteEntry entry) {
        ContentValues values = new ContentValues();
        values.put("title", entry.title);
        values.put("url", entry.url);
        values.put("icon", entry.icon);
        return values;
    }

    public ArrayList<WebsiteEntry> read(String sql) {
        ArrayList<WebsiteEntry> entries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                WebsiteEntry entry = new WebsiteEntry();
                entry.id = cursor.getString(0);
                entry.title = cursor.getString(1);
                entry.url = cursor.getString(2);
                entry.icon = cursor.getString(3);
                entries.add(entry);
            }
        }
        return entries;
    }
}

package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The visited pages (history), how often each URL was visited (most_visited) and the searches the
 * user submitted (searches).
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE most_visited (url TEXT PRIMARY KEY, title TEXT, visits INTEGER)");
        db.execSQL("CREATE TABLE searches (id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

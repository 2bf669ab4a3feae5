package app.database;

import android.content.ContentValues;
import android.content.Context;

/**
 * Records submitted searches; as the history list's listener, fragment is the HistoryFragment.
 */
public final class SearchHistory {
    public final Context context;
    public Object fragment;

    public SearchHistory(Context context) {
        this.context = context;
    }

    public void record(String query) {
        HistoryDatabase database = new HistoryDatabase(context);
        ContentValues values = new ContentValues();
        values.put("query", query);
        values.put("date", System.currentTimeMillis());
        database.getWritableDatabase().insert("searches", null, values);
        database.close();
    }
}

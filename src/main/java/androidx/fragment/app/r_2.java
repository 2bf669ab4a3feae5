package androidx.fragment.app;

import android.content.ContentValues;
import android.content.Context;

import app.database.HistoryDatabase;

/**
 * Records submitted searches; as the history list's listener, b_2 is the HistoryFragment.
 */
public final class r_2 {
    public final Context context;
    public Object b_2;

    public r_2(Context context) {
        this.context = context;
    }

    public void v(String query) {
        HistoryDatabase database = new HistoryDatabase(context);
        ContentValues values = new ContentValues();
        values.put("query", query);
        values.put("date", System.currentTimeMillis());
        database.getWritableDatabase().insert("searches", null, values);
        database.close();
    }
}

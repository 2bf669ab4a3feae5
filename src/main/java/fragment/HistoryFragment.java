/*
 * Builds the history screen. onCreateView inflates a RecyclerView and takes the activity's shared
 * history store. It reads every row of the history table into items, newest id first, and copies
 * them all into filteredItems. It then binds a HistoryAdapter over filteredItems. A SearchHistory
 * listener is given a back-reference to this fragment. refreshList only tells the adapter to
 * redraw, so filteredItems must already hold the wanted rows when it is called.
 */
package fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.browser.callbacks.HolderCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.SearchHistory;
import app.menu.HistoryAdapter;
import model.HistoryItem;

/**
 * The history screen: the visited pages, newest first.
 */
public class HistoryFragment extends Fragment {
    public HolderCallback historyStore;
    public final List<HistoryItem> items = new ArrayList<>();
    public final List<HistoryItem> filteredItems = new ArrayList<>();
    public HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_history, container, false);
        // The store's target is cast to SQLiteDatabase below, so the activity must have set it up
        // before this view is created.
        historyStore = ((BrowserActivity) getActivity()).historyStore;
        SearchHistory listener = new SearchHistory(getActivity());
        listener.fragment = this;
        adapter = new HistoryAdapter(getActivity(), listener, filteredItems);
        // The try-with-resources closes the cursor even if reading a row throws; the
        // getLong/getString indexes 0, 1 and 2 follow the SELECT column order.
        try (Cursor cursor = ((SQLiteDatabase) historyStore.target).rawQuery("SELECT id, url, title FROM history ORDER BY id DESC", null)) {
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.id = cursor.getLong(0);
                item.url = cursor.getString(1);
                item.title = cursor.getString(2);
                items.add(item);
            }
        }
        // The list starts unfiltered, so a fresh screen shows every history row.
        filteredItems.addAll(items);
        list.setAdapter(adapter);
        return list;
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
}

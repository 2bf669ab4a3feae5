/*
 * Lists downloads as rows built from dbHelper, skipping any id held in pendingDeletes.
 * DeleteSnackbarCallback removes ids from that map once it deletes the file and the row.
 * refreshList needs dbHelper and list, so it only works after onCreateView. Each row opens a menu
 * whose clicks PopupMenuClickHandler receives together with that row's download.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvivel.statussaver.R;

import java.util.HashMap;
import java.util.Map;

import app.menu.PopupMenuClickHandler;
import download.DownloadItem;
import util.DatabaseHelper;
import util.DownloadTask;

/**
 * The downloads screen: one row per download, except those waiting for their delete to be undone;
 * a row's menu deletes, shares or renames the file.
 */
public class DownloadsFragment extends Fragment {
    /**
     * Keyed by download id. The long id autoboxes to Long for the lookup below.
     */
    public final Map<Long, DownloadItem> pendingDeletes = new HashMap<>();
    public DatabaseHelper dbHelper;
    public LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        list = view.findViewById(R.id.download_list);
        dbHelper = new DatabaseHelper(getContext());
        refreshList();
        return view;
    }

    public void refreshList() {
        // Clears old rows first so repeated calls don't stack duplicates.
        list.removeAllViews();
        for (DownloadItem download : dbHelper.getDownloads(DownloadTask.downloadDir(getContext()))) {
            if (pendingDeletes.containsKey(download.id)) continue;
            TextView row = new TextView(getContext());
            // Status 1 shows "Complete" and status 3 shows "Failed". Any other status shows the
            // progress, for example 42 shows "42 %".
            String state = download.status == 1 ? "Complete" : download.status == 3 ? "Failed" : download.progress + " %";
            row.setText(download.fileName + "\n" + state);
            // setPadding takes pixels, not dp.
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                PopupMenu menu = new PopupMenu(getContext(), v);
                menu.getMenu().add("Delete");
                menu.getMenu().add("Share");
                menu.getMenu().add("Rename");
                menu.setOnMenuItemClickListener(new PopupMenuClickHandler(this, 2, download));
                menu.show();
            });
            list.addView(row);
        }
    }
}

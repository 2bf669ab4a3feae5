package fragment;

import java.io.File;

import download.DownloadItem;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Deletes the file and the row of a download once its "Download deleted" bar goes away, unless it
 * went by its UNDO action (event 1).
 */
public final class DeleteSnackbarCallback extends BaseTransientBottomBar.BaseCallback {
    public final DownloadsFragment fragment;
    public final DownloadItem download;

    public DeleteSnackbarCallback(DownloadsFragment fragment, DownloadItem download) {
        this.fragment = fragment;
        this.download = download;
    }

    @Override
    public void onDismissed(BaseTransientBottomBar bar, int event) {
        if (event == 1) return;
        if (download.filePath != null) {
            new File(download.filePath).delete();
        }
        fragment.dbHelper.getWritableDatabase().delete("downloads", "id=?", new String[]{String.valueOf(download.id)});
        fragment.pendingDeletes.remove(download.id);
    }
}

package fragment;

import java.io.File;

import download.DownloadItem;
import snackbar.BarCallback;
import snackbar.TransientBar;

/**
 * Deletes the file and the row of a download once its "Download deleted" bar goes away, unless it
 * went by its UNDO action (event 1).
 */
public final class DeleteSnackbarCallback extends BarCallback {
    public final DownloadsFragment fragment;
    public final DownloadItem download;

    public DeleteSnackbarCallback(DownloadsFragment fragment, DownloadItem download) {
        this.fragment = fragment;
        this.download = download;
    }

    @Override
    public void onDismissed(TransientBar bar, int event) {
        if (event == 1) return;
        if (download.filePath != null) {
            new File(download.filePath).delete();
        }
        fragment.dbHelper.getWritableDatabase().delete("downloads", "id=?", new String[]{String.valueOf(download.id)});
        fragment.pendingDeletes.remove(download.id);
    }
}

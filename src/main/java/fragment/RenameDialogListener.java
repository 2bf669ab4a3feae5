/*
 * Handles the positive click of the rename dialog. It trims the typed name and renames the
 * download's file within its own folder. Only if that file-system rename succeeds does it store
 * the new name in the downloads table and refresh the fragment's list; otherwise it shows a toast.
 */
package fragment;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import download.DownloadItem;

/**
 * Kind 0: renames a downloaded file and its row to the name typed in the dialog.
 */
public final class RenameDialogListener implements DialogInterface.OnClickListener {
    public final DownloadsFragment fragment;
    public final EditText input;
    public final DownloadItem download;
    public final int kind;

    public RenameDialogListener(DownloadsFragment fragment, EditText input, DownloadItem download, int kind) {
        this.fragment = fragment;
        this.input = input;
        this.download = download;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming makes an all-space entry count as empty and keeps outer spaces out of the file
        // name.
        String newName = input.getText().toString().trim();
        // These cases return quietly with no toast: an empty name, the current name, or a row
        // without a path.
        if (newName.isEmpty() || newName.equals(download.fileName) || download.filePath == null) return;
        File file = new File(download.filePath);
        File renamed = new File(file.getParentFile(), newName);
        // The exists check keeps an existing file from being overwritten; the table is written
        // only after the rename, so the row and the disk never disagree on success.
        if (!renamed.exists() && file.renameTo(renamed)) {
            fragment.dbHelper.updateFilename(download.id, newName);
            fragment.refreshList();
        } else {
            Toast.makeText(fragment.getContext(), "Could not rename file", Toast.LENGTH_SHORT).show();
        }
    }
}

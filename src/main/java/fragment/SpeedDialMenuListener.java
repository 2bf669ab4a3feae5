/*
 * Reacts to the popup menu of one speed-dial entry. Edit builds a dialog with name and URL fields
 * prefilled from the entry, then hands the dialog, both fields and the entry to a
 * DialogShowListener. Delete removes the entry through the adapter's database and reloads the
 * adapter. Both return true to mark the click as consumed; any other item id returns false so it
 * is handled elsewhere.
 */
package fragment;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.evvivel.statussaver.R;

import app.grid.DialogShowListener;
import app.grid.GridAdapter;
import app.grid.WebsiteEntry;

/**
 * The speed-dial entry's menu: edit opens the name and URL dialog, delete removes the entry.
 */
public final class SpeedDialMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final GridAdapter adapter;
    public final WebsiteEntry entry;

    public SpeedDialMenuListener(GridAdapter adapter, WebsiteEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.edit_speed_dial) {
            // All views are made on the adapter's context, the same one the dialog is built on.
            LinearLayout fields = new LinearLayout(adapter.context);
            fields.setOrientation(LinearLayout.VERTICAL);
            EditText nameInput = new EditText(adapter.context);
            nameInput.setHint("Name");
            nameInput.setText(entry.title);
            EditText urlInput = new EditText(adapter.context);
            urlInput.setHint("URL");
            urlInput.setText(entry.url);
            fields.addView(nameInput);
            fields.addView(urlInput);
            // The save button gets its listener once shown, so a validation error keeps it open.
            AlertDialog dialog = new AlertDialog.Builder(adapter.context)
                    .setTitle("Edit website")
                    .setView(fields)
                    .setPositiveButton("Save", null)
                    .setNegativeButton("Cancel", null)
                    .create();
            // The show listener is set before show() so that it runs on this very first show.
            dialog.setOnShowListener(new DialogShowListener(adapter, dialog, nameInput, urlInput, entry));
            dialog.show();
            return true;
        }
        if (item.getItemId() == R.id.delete_speed_dial) {
            // The row is deleted before refreshData so that the reload no longer contains the
            // entry.
            adapter.database.deleteWebsite(entry);
            adapter.refreshData();
            return true;
        }
        return false;
    }
}

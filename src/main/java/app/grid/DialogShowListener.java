/*
 * Defers wiring of a dialog's positive button until the dialog is shown, then hands the button's
 * clicks to a BrowserClickListener built from the adapter, both text inputs, the entry and the
 * dialog.
 */
package app.grid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import app.browser.callbacks.BrowserClickListener;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final EditText nameInput; public final EditText urlInput; public final WebsiteEntry item; public final GridAdapter adapter; public final AlertDialog dialog;
    public DialogShowListener(GridAdapter adapter,AlertDialog dialog,EditText nameInput, EditText urlInput, WebsiteEntry item) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
        this.item = item;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // AlertDialog.getButton returns null before the dialog is shown, so this lookup has to
        // stay inside onShow.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new BrowserClickListener(adapter,nameInput,urlInput,item,dialog,1));
    }
}

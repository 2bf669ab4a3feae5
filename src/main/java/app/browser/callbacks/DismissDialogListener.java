/*
 * Dialog button listener that dismisses the dialog whatever action code it was built with.
 */
package app.browser.callbacks;

import android.content.DialogInterface;

/**
 * Dialog listener that simply dismisses the dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public DismissDialogListener(int action) {
        this.action = action;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every action value, including unknown ones, reaches the same dismiss call, so the stored
        // code does not change the result.
        switch (this.action) { case 0:
            dialog.dismiss();
            break; case 1:
                dialog.dismiss();
                break; default:
                    dialog.dismiss();
                    break;
        }
    }
}

package dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose confirm button plays the dustbin animation (callbacks.ActionClickListener kind 1).
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
    }
}

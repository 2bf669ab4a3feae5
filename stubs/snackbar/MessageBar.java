// Stand-in for Material's Snackbar: a TransientBar with a message and an optional action.
package snackbar;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class MessageBar extends TransientBar {
    /** The button and text styles of the bar; when both resolve the themed layout is used. */
    public static final int[] THEME_ATTRS = {android.R.attr.buttonStyle, android.R.attr.textViewStyle};
    public boolean hasAction;

    public MessageBar(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout contentViewCallback) {
        super(context, parent, content);
    }
}

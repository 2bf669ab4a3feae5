// Stand-in for Material's Snackbar: a BaseTransientBottomBar with a message and an optional action.
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.ViewGroup;

public final class Snackbar extends BaseTransientBottomBar {
    /** The button and text styles of the bar; when both resolve the themed layout is used. */
    public static final int[] SNACKBAR_CONTENT_STYLE_ATTRS = {android.R.attr.buttonStyle, android.R.attr.textViewStyle};
    public boolean hasAction;

    public Snackbar(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout contentViewCallback) {
        super(context, parent, content);
    }
}

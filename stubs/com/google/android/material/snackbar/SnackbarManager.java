// Stand-in for the types of Material's SnackbarManager: how the manager shows and dismisses a bar,
// and its record of a bar waiting or shown. The manager itself is the bar role of
// app.browser.callbacks.BrowserServices.
package com.google.android.material.snackbar;

import java.lang.ref.WeakReference;

public final class SnackbarManager {
    /** How the manager shows and dismisses a bar. */
    public interface Callback {
        void show();

        void dismiss(int event);
    }

    /** A bar waiting or shown, with its duration (-2 indefinite, -1 short, 0 long, or milliseconds). */
    public static final class SnackbarRecord {
        public final WeakReference<Callback> callbackRef;
        public int duration;

        public SnackbarRecord(int duration, Callback callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.duration = duration;
        }
    }
}

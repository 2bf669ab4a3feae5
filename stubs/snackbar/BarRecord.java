// Stand-in for Material's SnackbarManager.SnackbarRecord: a bar waiting or shown, with its duration
// (-2 indefinite, -1 short, 0 long, or milliseconds).
package snackbar;

import java.lang.ref.WeakReference;

public final class BarRecord {
    public final WeakReference<ManagerCallback> callbackRef;
    public int duration;

    public BarRecord(int duration, ManagerCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
        this.duration = duration;
    }
}

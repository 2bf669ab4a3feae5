// Stand-in for the AccessibilityManager timeout wrapper of Material's Snackbar: the time a long
// bar stays, as the accessibility settings recommend it.
package compat;

import android.view.accessibility.AccessibilityManager;

public final class TimeoutCompat {
    public static final int LONG_DURATION_MS = 2750;

    public static int getRecommendedTimeout(AccessibilityManager manager, int flags) {
        return manager.getRecommendedTimeoutMillis(LONG_DURATION_MS, flags);
    }
}

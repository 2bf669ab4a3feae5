package app.browser.callbacks;

import android.util.Log;

/**
 * Small helpers shared by the tab animations.
 */
public final class TabAnimationHelpers {
    /** (a - b) * t + d: a value moving from d by (a - b) over t from 0 to 1. */
    public static float interpolate(float a, float b, float t, float d) {
        return (a - b) * t + d;
    }

    public static void logValue(int value, String message, String tag) {
        Log.d(tag, message + value);
    }
}

/*
 * Holds a browser activity in a final field so it can be passed around or captured as a single
 * value.
 */
package app.browser.callbacks;

import com.evvivel.statussaver.activity.BrowserActivity;

/**
 * Final field holder for BrowserActivity.
 */
public final class BrowserHolder {
    public final BrowserActivity activity;
    public BrowserHolder(BrowserActivity activity) { this.activity = activity; }
}

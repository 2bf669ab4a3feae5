/*
 * Runnable that captures a boolean when built and passes it to the activity's applyFlag when run,
 * so the call can be posted and run later.
 */
package app.browser.callbacks;

import com.evvivel.statussaver.activity.BrowserActivity;

/**
 * Applies a boolean flag to the browser activity.
 */
public final class FlagApplyTask implements Runnable {
    public final BrowserActivity activity; public final boolean flag;
    public FlagApplyTask(BrowserActivity activity, boolean flag) { this.activity = activity; this.flag = flag; }
    @Override
    public void run() { activity.applyFlag(this.flag); }
}

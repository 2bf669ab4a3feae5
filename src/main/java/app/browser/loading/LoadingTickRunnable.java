package app.browser.loading;

import app.browser.callbacks.BrowserUiCallbacks;

import com.evvivel.statussaver.activity.BrowserActivity;

/**
 * One tick of the search bar's "Loading" hint: it adds a dot, up to three, and posts itself again
 * until a load callback removes it.
 */
public final class LoadingTickRunnable implements Runnable {
    public final BrowserUiCallbacks owner;
    public final int kind;
    public final int[] counter;

    public LoadingTickRunnable(BrowserUiCallbacks owner, int kind, int[] counter) {
        this.owner = owner;
        this.kind = kind;
        this.counter = counter;
    }

    @Override
    public void run() {
        BrowserActivity activity = owner.activity;
        activity.searchInput.setHint("Loading" + "...".substring(0, counter[0] % 4));
        counter[0]++;
        activity.handler.postDelayed(this, 300);
    }
}

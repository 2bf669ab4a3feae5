/*
 * When run, writes the given text into the browser activity's search field and then refreshes the
 * search UI, reaching the activity through its SuggestionFetcher owner.
 */
package app.browser.callbacks;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class BrowserReloadRunnable implements Runnable {

    public final int kind;
    public final SuggestionFetcher owner;
    public final String text;

    public BrowserReloadRunnable(SuggestionFetcher owner, String text, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
    }

    @Override public void run() {
        BrowserActivity activity = this.owner.activity;

        // The text is set before updateSearchUi so the refresh sees the new query.
        activity.setSearchText(text);
        activity.updateSearchUi();
    }
}

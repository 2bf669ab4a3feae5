package app.browser.search;

import app.browser.callbacks.BrowserSearchWatcher;

/**
 * Where fetched suggestions go: the activity of the search field's watcher.
 */
public final class SuggestionResultHandler {
    public final BrowserSearchWatcher watcher;

    public SuggestionResultHandler(BrowserSearchWatcher watcher) {
        this.watcher = watcher;
    }
}

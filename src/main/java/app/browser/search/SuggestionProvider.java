package app.browser.search;

import app.browser.callbacks.SuggestionFetcher;

/**
 * Fetches web suggestions for a query on a background thread; the results come back on the main
 * thread to the handler's activity.
 */
public final class SuggestionProvider {
    public void fetchSuggestions(String query, SuggestionResultHandler handler) {
        new SuggestionFetcher(handler.watcher.activity, query).start();
    }
}

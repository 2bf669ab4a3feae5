/*
 * Watches the search field and does its work only in onTextChanged. Kind 0 forwards the raw query
 * to the activity. Any other kind drives the search bar UI: it swaps the close button against the
 * action and extra buttons according to whether a trimmed query is present while the field has
 * focus, then either shows the local suggestions view or asks the suggestion provider for remote
 * suggestions.
 */
package app.browser.callbacks;

import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import app.browser.search.SuggestionResultHandler;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

public final class BrowserSearchWatcher implements android.text.TextWatcher {

    public final int kind;
    public final BrowserActivity activity;

    public BrowserSearchWatcher(BrowserActivity activity, int kind) {
        this.kind  = kind;
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0 -> onTextChangeHelper(start, before, count, s);
            default -> onTextChangePlaceholder(start, before, count, s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void onTextChangeHelper(int start, int before, int count, CharSequence s) {
        // The untrimmed text is passed, so the activity also sees leading and trailing spaces.
        String query = s.toString();
        activity.onQueryChanged(query);
    }

    private void onTextChangePlaceholder(int start, int before, int count, CharSequence s) {
        String query = s.toString().trim();
        ImageView closeBtn = activity.findViewById(R.id.btn_close_search_browser);

        // Input made only of spaces trims to empty, so the close button stays hidden although the
        // raw text is not empty.
        boolean showCloseButton = !query.isEmpty() && activity.searchInput.hasFocus();

        // The close button and the two side buttons are always set to opposite visibility; null
        // views are skipped.
        if (showCloseButton) {
            if (closeBtn != null) {
                closeBtn.setVisibility(View.VISIBLE);
            }
            // Hide the side buttons while the close button is shown
            if (activity.actionButton != null) activity.actionButton.setVisibility(View.GONE);
            if (activity.extraButton != null) activity.extraButton.setVisibility(View.GONE);

        } else {
            if (closeBtn != null) {
                closeBtn.setVisibility(View.GONE);
            }
            // Show the side buttons while the close button is hidden
            if (activity.actionButton != null) activity.actionButton.setVisibility(View.VISIBLE);
            if (activity.extraButton != null) activity.extraButton.setVisibility(View.VISIBLE);
        }

        // This uses the untrimmed length, so two spaces typed with focus still take this branch
        // and, in remote mode, start a fetch for the spaces.
        if (activity.searchInput.hasFocus() && s.length() > 0) {
            // Local mode only reveals the suggestions view and hides the placeholder; no fetch is
            // made.
            if (activity.searchMode == activity.localSearchMode) {
                if (activity.suggestionsView != null) activity.suggestionsView.setVisibility(View.VISIBLE);
                if (activity.placeholderView != null) activity.placeholderView.setVisibility(View.GONE);
            } else {
                // Fetch suggestions for the query
                activity.suggestionProvider.fetchSuggestions(s.toString(), new SuggestionResultHandler(this));
            }
        } else if (activity.searchMode == activity.localSearchMode && activity.searchInput.hasFocus()) {
            // Empty query in local mode: show the suggestions view
            if (activity.suggestionsView != null) activity.suggestionsView.setVisibility(View.VISIBLE);
            if (activity.placeholderView != null) activity.placeholderView.setVisibility(View.GONE);
        }

    }
}

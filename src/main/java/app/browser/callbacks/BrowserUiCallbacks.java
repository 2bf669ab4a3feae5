/*
 * Connects page loading and search events to the browser activity's UI, keeping all state on the
 * activity: handler, loadingRunnable, tintAnimator and the search views. startLoadingAnimation
 * posts a tick runnable and cycles the action button's tint through rainbow colors; onUrlLoaded
 * and onLoadError stop both and reset the tint, while onUrlChanged stops only the ticks. A
 * submitted search records eligible queries in history, loads the input and hides the keyboard and
 * suggestions. Kind changes behavior only in showIconForUrl, which draws a letter icon for kind 1
 * alone.
 */
package app.browser.callbacks;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.browser.loading.LoadingTickRunnable;
import app.browser.util.IconLoadCallback;
import app.browser.util.LetterIconFactory;
import app.browser.util.PermissionChangeListener;
import app.database.SearchHistory;
import app.menu.PopupPermissionListener;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class BrowserUiCallbacks implements PermissionChangeListener, IconLoadCallback, PopupPermissionListener {

    public final int kind;
    public final BrowserActivity activity;

    public BrowserUiCallbacks(BrowserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void showIconForUrl(String label, int color) {
        switch (kind) {
            // Other kinds ignore the call; the 128 px letter tile is drawn only when both the icon
            // view and the icon manager exist.
            case 1 -> {
                BrowserActivity activity = this.activity;
                if (activity.engineIcon != null && activity.iconManager != null) {
                    Bitmap bitmap = LetterIconFactory.create(color, 128, label);
                    activity.engineIcon.setImageBitmap(bitmap);
                }
            }
        }
    }


    @Override
    public void onSearchSubmitted(String query) {
        BrowserActivity activity = this.activity;

        // Input is passed to record before loading only when it is not blank, outside local mode and
        // only when it does not match WEB_URL.
        if (!query.isEmpty() && activity.searchMode != activity.localSearchMode && !android.util.Patterns.WEB_URL.matcher(query).matches()) {
            new SearchHistory(activity).record(query);
        }

        // The input is loaded whether or not it was recorded.
        activity.loadInput(query);
        activity.searchInput.clearFocus();

        View view = activity.searchInput;
        if (view != null) {
            // The keyboard is hidden through the search field's own window token.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        activity.suggestionsView.setVisibility(View.GONE);
    }

    @Override public void startLoadingAnimation() {
        BrowserActivity activity = this.activity;
        // A load that starts before the last one ended (a redirect) replaces its ticks and tint.
        if (activity.loadingRunnable != null) activity.handler.removeCallbacks(activity.loadingRunnable);
        if (activity.tintAnimator != null) activity.tintAnimator.cancel();
        // Start loading animation
        if (activity.searchInput != null) {
            if (activity.searchInput.getVisibility() != View.VISIBLE) {
                // A hidden search bar is shown with empty text so the loading ticks have a visible
                // field.
                activity.showSearchBar("", true, true);
            }
            // A one-element array gives the tick runnable a counter it can change, starting at 0;
            // a new array is made for every load.
            final int[] loadingCounter = {0};
            // Kept on the activity so the load-end callbacks can remove it from the handler.
            activity.loadingRunnable = new LoadingTickRunnable(this,1  ,loadingCounter);
            activity.handler.post(activity.loadingRunnable);
        }

        // Start tint color animation
        if (activity.actionButton == null)
            return;
        activity.tintAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                android.graphics.Color.rgb(255, 0, 0),    // red
                android.graphics.Color.rgb(255, 127, 0),  // orange
                android.graphics.Color.rgb(255, 255, 0),  // yellow
                android.graphics.Color.rgb(0, 255, 0),    // green
                android.graphics.Color.rgb(0, 0, 255),    // blue
                android.graphics.Color.rgb(75, 0, 130),   // indigo
                android.graphics.Color.rgb(148, 0, 211),  // violet
                android.graphics.Color.rgb(255, 0, 0)     // back to red
        );
        // Eight keyframes with red at both ends give seven segments of about 429 ms each, so each
        // 3000 ms loop ends on the color where the next one starts.
        activity.tintAnimator.setDuration(3000);
        activity.tintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame pushes the interpolated color to the action button as its image tint.
        activity.tintAnimator.addUpdateListener(new TintAnimationListener(activity.actionButton,0));
        activity.tintAnimator.start();
    }

    @Override public void onUrlLoaded(String finalUrl) {
        BrowserActivity activity = this.activity;
        if (activity.loadingRunnable != null) {
            activity.handler.removeCallbacks(activity.loadingRunnable);
        }
        if (activity.tintAnimator != null) {
            // Cancelling leaves the last animated tint on the button, so the tint list is cleared
            // next to restore the icon's own colors.
            activity.tintAnimator.cancel();
            if (activity.actionButton != null) {
                activity.actionButton.setImageTintList(null); // Reset tint
            }
        }

        // Show URL in search bar after loading
        if (activity.searchInput != null) {
            activity.searchInput.setHint("Search or type URL");
            // The hint is reset before the final URL is shown in the bar.
            activity.showSearchBar(finalUrl, true, true);
        }
    }

    @Override public void onLoadError(String error) {
        BrowserActivity activity = this.activity;
        if (activity.loadingRunnable != null) {
            activity.handler.removeCallbacks(activity.loadingRunnable);
        }
        if (activity.tintAnimator != null) {
            activity.tintAnimator.cancel();
            if (activity.actionButton != null) {
                activity.actionButton.setImageTintList(null); // Reset tint
            }
        }
        if (activity.searchInput != null) {
            activity.searchInput.setHint("Search or type URL");
        }
        // The error text is shown as given, after the animations are stopped.
        android.widget.Toast.makeText(activity, error, android.widget.Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onUrlChanged(String newUrl) {
        BrowserActivity activity = this.activity;
        // Remove the loading animation if it's running
        if (activity.loadingRunnable != null) {
            // Only the ticks are removed; the tint animation keeps running until onUrlLoaded or
            // onLoadError cancels it.
            activity.handler.removeCallbacks(activity.loadingRunnable);
        }

        // Expand the search bar if it's hidden, otherwise just update its text
        if (activity.searchInput != null) {
            // A hidden bar is expanded with the new URL; a visible one only gets its text
            // replaced.
            if (activity.searchInput.getVisibility() != View.VISIBLE) {
                activity.showSearchBar(newUrl, true, true);
            } else {
                activity.searchInput.setText(newUrl);
            }
        }
    }
    @Override
    public void onIconLoaded(Bitmap icon) {
        // Both branches set the same image, and a null engineIcon skips the update.
        switch (kind) {
            default:
                if (activity.engineIcon != null) {
                    activity.engineIcon.setImageBitmap(icon);
                }
            break;

            case  1:
                if (activity.engineIcon != null) {
                    activity.engineIcon.setImageBitmap(icon);
                }
                break;
        }
    }
}

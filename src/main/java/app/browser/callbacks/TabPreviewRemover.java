/*
 * Cleans up after a tab-switch animation ends. It hides the tab switcher, clears the preview's
 * image and removes the preview from its container. It then makes the web container visible and
 * opaque, refreshes the tab UI through updateTabUi and resets the toolbar's alpha to 1.
 */
package app.browser.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class TabPreviewRemover extends AnimatorListenerAdapter {
    public final BrowserActivity activity;
    public final ImageView preview;
    public final FrameLayout container;

    public TabPreviewRemover(BrowserActivity activity, ImageView preview, FrameLayout container) {
        super();
        this.activity = activity;
        this.preview = preview;
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BrowserActivity activity = this.activity;
        View view = activity.tabSwitcherView;
        if(view != null) {
            view.setVisibility(View.GONE);
        }

        // Clearing the drawable means the removed view no longer holds the bitmap.
        this.preview.setImageDrawable(null);
        this.container.removeView(this.preview);
        // Each activity view is checked for null, so the cleanup still runs when a view was never
        // created.
        view = activity.webContainer;
        if(view != null) {
            view.setAlpha(1f);
            activity.webContainer.setVisibility(View.VISIBLE);
        }

        activity.updateTabUi(null, true);
        view = activity.toolbarView;
        if(view != null) {
            view.setAlpha(1f);
        }
    }
}

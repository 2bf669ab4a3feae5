/*
 * Restores the browser screen when the tab-close animation stops; cancel forwards to the same
 * code. It hides the tab switcher, re-applies the current tab fragment's theme and removes the
 * temporary image view. It then shows the pager again and puts back the layout background, status
 * bar colour and window background captured at construction.
 */
package app.browser.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.fragments.BrowserTabFragment;

public final class TabCloseAnimationListener extends AnimatorListenerAdapter {

    public final BrowserActivity activity;
    public final ImageView imageView;
    public final FrameLayout layout;
    public final boolean hasBitmap;
    public final Bitmap bitmap;
    public final Drawable background;
    public final int statusBarColor;
    public final Drawable windowBackground;

    public TabCloseAnimationListener(BrowserActivity activity, ImageView imageView,
                                     FrameLayout layout, boolean hasBitmap, Bitmap bitmap,
                                     Drawable background, int statusBarColor, Drawable windowBackground) {
        this.activity = activity;
        this.imageView = imageView;
        this.layout = layout;
        this.hasBitmap = hasBitmap;
        this.bitmap = bitmap;
        this.background = background;
        this.statusBarColor = statusBarColor;
        this.windowBackground = windowBackground;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Animator.cancel also calls onAnimationEnd after onAnimationCancel, so for a cancelled
        // animation this restore body can run twice.
        onAnimationEnd(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BrowserActivity activity = this.activity;

        if (activity.tabSwitcherView != null) {
            activity.tabSwitcherView.setVisibility(View.GONE);
            // Alpha is reset after hiding, so the switcher is fully opaque the next time it is
            // made visible.
            activity.tabSwitcherView.setAlpha(1f);
        }

        androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof BrowserTabFragment) {
            BrowserTabFragment tabFragment = (BrowserTabFragment) fragment;
            activity.applyTabTheme(tabFragment.getThemeColor(), tabFragment.isDarkTheme());
        }

        // Clearing the drawable first drops the image view's reference to the snapshot before the
        // view leaves the layout.
        imageView.setImageDrawable(null);
        layout.removeView(imageView);

        // The bitmap is handed on only if one was flagged as present and it is not already
        // recycled. The work is posted to the layout's queue, so it runs after this callback
        // returns.
        if (hasBitmap && bitmap != null && !bitmap.isRecycled()) {
            layout.post(new MainThreadRunnable(9, bitmap));
        }

        // The pager is made opaque and visible again.
        activity.tabPager.setAlpha(1f);
        activity.tabPager.setVisibility(View.VISIBLE);
        layout.setBackground(background);
        activity.getWindow().setStatusBarColor(statusBarColor);
        activity.getWindow().setBackgroundDrawable(windowBackground);
    }
}

/*
 * Brackets the tab-switch animation. On start it shows the tab switcher fully opaque. On end it
 * drops the temporary image view, restores the status bar colour and window background, and sets
 * the activity's tabSwitchFinished flag. It then refreshes the switched tab's row in the adapter
 * that matches its list.
 */
package app.browser.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.menu.TabList;
import com.evvivel.statussaver.activity.BrowserActivity;

public final class TabSwitchAnimationListener extends AnimatorListenerAdapter {

    public final BrowserActivity activity;
    public final ImageView imageView;
    public final FrameLayout layout;
    /**
     * Single-element arrays: only index 0 is read, and the whole bitmap array is passed on.
     */
    public final boolean[] visibleFlags;
    public final Bitmap[] bitmaps;
    public final int statusBarColor;
    public final Drawable windowBackground;
    public final TabList tabList;
    public final int index;

    public TabSwitchAnimationListener(BrowserActivity activity, ImageView imageView,
                                      FrameLayout layout, boolean[] visibleFlags,
                                      Bitmap[] bitmaps, int statusBarColor,
                                      Drawable windowBackground, TabList tabList, int index) {
        this.activity = activity;
        this.imageView = imageView;
        this.layout = layout;
        this.visibleFlags = visibleFlags;
        this.bitmaps = bitmaps;
        this.statusBarColor = statusBarColor;
        this.windowBackground = windowBackground;
        this.tabList = tabList;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        imageView.setClipToOutline(false);
        imageView.setImageDrawable(null);
        layout.removeView(imageView);

        if (visibleFlags[0] && bitmaps[0] != null && !bitmaps[0].isRecycled()) {
            // Posted to the layout's queue, so the bitmap work runs after this callback returns.
            layout.post(new MainThreadRunnable(10, bitmaps));
        }

        activity.tabSwitcherView.setAlpha(1f);
        // This flag is set only here; Animator still calls onAnimationEnd after a cancel, so a
        // cancelled switch also sets it.
        activity.tabSwitchFinished = true;
        activity.getWindow().setStatusBarColor(statusBarColor);
        activity.getWindow().setBackgroundDrawable(windowBackground);

        // Any list other than the private one, or the private list while its adapter is null,
        // notifies the normal adapter if that exists.
        if (tabList == activity.privateTabs && activity.privateTabsAdapter != null) {
            activity.privateTabsAdapter.notifyItemChanged(index);
        } else if (activity.normalTabsAdapter != null) {
            activity.normalTabsAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // The switcher is shown as soon as the animation starts, so it is in place beneath the
        // moving image.
        activity.tabSwitcherView.setVisibility(View.VISIBLE);
        activity.tabSwitcherView.setAlpha(1f);
    }
}

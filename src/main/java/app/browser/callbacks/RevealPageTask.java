/*
 * Runnable that carries every value the tab-expand animation needs. When run, it prepares the
 * activity for the reveal, updates the tab UI with the given toolbar flag, makes the tab content
 * visible and sets up the reveal overlay. Only after that does it post a TabExpandAnimator with
 * the same values to the container's message queue.
 */
package app.browser.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.statussaver.activity.BrowserActivity;

import model.ImageSnapshot;

/**
 * Prepares the browser UI and then posts the tab-expand animation
 * on the container.
 */
public final class RevealPageTask implements Runnable {
    /**
     * Apart from hideToolbar, backgroundColor and container, the fields are only forwarded
     * unchanged to TabExpandAnimator.
     */
    public final BrowserActivity activity; public final boolean hideToolbar;
    public final int backgroundColor; public final FrameLayout container;
    public final ImageSnapshot overlay; public final int[] pixels;
    public final ImageView imageView; public final Bitmap bitmap;
    public final int width; public final int height;
    public final int left; public final int top;
    public final boolean animate; public final Drawable loadingDrawable;
    public final int padding; public final Drawable finalDrawable;

    public RevealPageTask(BrowserActivity activity, boolean hideToolbar,
                          int backgroundColor, FrameLayout container,
                          ImageSnapshot overlay, int[] pixels,
                          ImageView imageView, Bitmap bitmap,
                          int width, int height, int left, int top,
                          boolean animate, Drawable loadingDrawable,
                          int padding, Drawable finalDrawable) {
        this.activity = activity; this.hideToolbar = hideToolbar;
        this.backgroundColor = backgroundColor; this.container = container;
        this.overlay = overlay; this.pixels = pixels;
        this.imageView = imageView; this.bitmap = bitmap;
        this.width = width; this.height = height;
        this.left = left; this.top = top;
        this.animate = animate; this.loadingDrawable = loadingDrawable;
        this.padding = padding; this.finalDrawable = finalDrawable;
    }

    @Override
    public void run() {
        activity.prepareTabReveal();
        activity.updateTabUi(null, this.hideToolbar);
        // When there is no tab content view, this step is skipped and the rest of the setup still
        // runs.
        if (activity.tabContentView != null) {
            activity.tabContentView.setVisibility(View.VISIBLE);
        }
        // Alpha is zeroed before the colour is set, so the new colour does not show as it is
        // applied.
        activity.revealOverlay.setAlpha(0.0f);
        activity.revealOverlay.setBackgroundColor(this.backgroundColor);
        // Posting instead of calling directly starts the animation in a later message of the
        // container's queue, after this task's view changes have been made.
        container.post(new TabExpandAnimator(activity, overlay, pixels, hideToolbar,
                imageView, container, bitmap, width, height,
                left, top, animate, loadingDrawable, padding, finalDrawable));
    }
}

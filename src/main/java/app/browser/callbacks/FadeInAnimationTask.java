/*
 * Runnable that, when run, starts a 350 ms animator driving a value from 0 to 1. A
 * FadeUpdateListener built from the start position, image and end scale receives each frame, and a
 * TabPreviewRemover holding the activity, image and frame is registered for the animator's
 * lifecycle events.
 */
package app.browser.callbacks;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.evvivel.statussaver.activity.BrowserActivity;

/**
 * Animates the preview image and removes it when the animation ends.
 */
public final class FadeInAnimationTask implements Runnable {
    public final BrowserActivity activity; public final float startX;
    public final float startY; public final ImageView image;
    public final float endScale; public final android.widget.FrameLayout frame;
    public FadeInAnimationTask(BrowserActivity activity, float startX, float startY,
                               ImageView image, float endScale, android.widget.FrameLayout frame) {
        this.activity = activity; this.startX = startX; this.startY = startY;
        this.image = image; this.endScale = endScale; this.frame = frame;
    }
    @Override
    public void run() {
        // ValueAnimator needs a thread with a Looper, so this task is meant to run on the UI
        // thread.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(350);
        // A cubic Bezier with control points (0.2, 0) and (0, 1), which rises quickly and eases
        // slowly into the final value.
        anim.setInterpolator(new android.view.animation.PathInterpolator(0.2f, 0f, 0f, 1f));
        anim.addUpdateListener(new FadeUpdateListener(startX, startY, image, endScale));
        anim.addListener(new TabPreviewRemover(activity, image, frame));
        anim.start();
    }
}

/*
 * Updates a tab preview on each animation frame from a 0 to 1 fraction. It moves the ImageView's
 * scale from the start values to 1 and its translation from 0 to the given offsets, stores two
 * derived values under view tags and invalidates the outline so it is recomputed. The shared
 * bitmaps[0] slot is checked each frame, and a recycled bitmap cancels the animation.
 */
package app.browser.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evvivel.statussaver.R;

public final class TabPreviewAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final ImageView view;
    public final Bitmap[] bitmaps;
    public final float startScaleX;
    public final float startScaleY;
    public final float startTranslationX;
    public final float startTranslationY;
    public final int minTag;
    public final int maxTag;
    public final float counterStart;

    public TabPreviewAnimationListener(ImageView view, Bitmap[] bitmaps, float startScaleX, float startScaleY, float startTranslationX, float startTranslationY, int minTag, int maxTag, float counterStart) {
        this.view = view;
        this.bitmaps = bitmaps;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.startTranslationX = startTranslationX;
        this.startTranslationY = startTranslationY;
        this.minTag = minTag;
        this.maxTag = maxTag;
        this.counterStart = counterStart;
    }


    @Override public void onAnimationUpdate(android.animation.ValueAnimator animation) {
        // The animator must produce Float values; this one is used directly as the progress
        // fraction.
        float fraction = (float) animation.getAnimatedValue();
        final Bitmap b = bitmaps[0];
        // A null bitmap does not stop the animation; only a recycled one does.
        if (b != null && b.isRecycled()) {
            animation.cancel();
            return;
        }
        float curScaleX = TabAnimationHelpers.interpolate(startScaleX, 1f, fraction, 1f);
        float curScaleY = TabAnimationHelpers.interpolate(startScaleY, 1f, fraction, 1f);
        // Translation starts at 0 and reaches the stored offsets at fraction 1.
        float curTx = startTranslationX * fraction;
        float curTy = startTranslationY * fraction;
        // The result is kept between 1 and minTag, and the 0.0001 floor avoids dividing by a zero
        // scale; for minTag 20, maxTag 10, fraction 0.5 and scale 1, 15 divided by 1 gives 15.
        int curMax = (int) Math.max(1f, Math.min(minTag, (minTag + (maxTag - minTag) * fraction) / Math.max(0.0001f, curScaleY)));
        float curCounterStart = counterStart * fraction;
        view.setScaleX(curScaleX);
        view.setScaleY(curScaleY);
        view.setTranslationX(curTx);
        view.setTranslationY(curTy);
        view.setTag(R.id.tab_preview, curMax);
        // The counter value is divided by the current horizontal scale; counterStart 10 at
        // fraction 0.5 with scale 0.5 gives 5 divided by 0.5, which is 10.
        view.setTag(R.id.tab_counter, curCounterStart / curScaleX);
        view.invalidateOutline();

    }
}

/*
 * Drives each frame of the tab transition from the animator's current value. It scales and moves
 * the image view, then computes a height and an alpha value. These two are stored in the view's
 * tags, and the outline is invalidated so it is recomputed with them. The view's own alpha is kept
 * at 1.
 */
package app.browser.callbacks;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

public final class TabTransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BrowserActivity activity;
    public final float startScale;
    public final float startTranslationX;
    public final float startTranslationY;
    public final ImageView imageView;
    public final int startHeight;
    public final int endHeight;
    public final float startAlpha;

    public TabTransitionUpdateListener(BrowserActivity activity, float startScale, float startTranslationX,
                                       float startTranslationY, ImageView imageView,
                                       int startHeight, int endHeight, float startAlpha) {
        this.activity = activity;
        this.startScale = startScale;
        this.startTranslationX = startTranslationX;
        this.startTranslationY = startTranslationY;
        this.imageView = imageView;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.startAlpha = startAlpha;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        BrowserActivity activity = this.activity;

        // The animated value must be a Float; an int animator makes this cast throw
        // ClassCastException.
        float progress = (float) animator.getAnimatedValue();

        // Interpolate scale and translation between their start values and the target values
        float scale = TabAnimationHelpers.interpolate(1f, startScale, progress, startScale);
        float translateX = TabAnimationHelpers.interpolate(0f, startTranslationX, progress, startTranslationX);
        float translateY = TabAnimationHelpers.interpolate(0f, startTranslationY, progress, startTranslationY);

        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        imageView.setTranslationX(translateX);
        imageView.setTranslationY(translateY);

        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 56 dp in pixels, e.g. 168 at a display
        // density of 3.0.
        int density = (int) TypedValue.applyDimension(
                1, 56f, activity.getResources().getDisplayMetrics());

        float dynamicStartHeight = (float) (startHeight + density);
        // Example: startHeight 1000 plus 168 gives 1168; with endHeight 400, progress 0.5 and
        // scale 0.8, (768 * 0.5 + 400) / 0.8 = 980. Dividing by scale enlarges the result:
        // progress 0.9 with scale 0.6 gives about 1818, capped to 1168 by the next check.
        int scaledHeight = (int) (((dynamicStartHeight - endHeight) * progress + endHeight) / scale);
        if (scaledHeight > dynamicStartHeight) {
            scaledHeight = (int) dynamicStartHeight;
        }

        // Falls with progress and is divided by scale; with startAlpha 1, progress 0.5 and scale
        // 0.8 it is 0.625.
        float alpha = startAlpha * (1f - progress) / scale;

        imageView.setTag(R.id.tab_counter, alpha);
        imageView.setTag(R.id.tab_preview, scaledHeight);

        imageView.invalidateOutline();
        // Only the tag carries the computed alpha; the view itself stays fully opaque.
        imageView.setAlpha(1f);
    }
}

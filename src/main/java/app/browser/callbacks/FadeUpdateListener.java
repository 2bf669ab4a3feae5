package app.browser.callbacks;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Per-frame update of a page preview fading in: it moves from (startX, startY) to its place and
 * grows from 90 % to endScale while its alpha rises from 0 to 1.
 */
public final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float startX;
    public final float startY;
    public final ImageView image;
    public final float endScale;

    public FadeUpdateListener(float startX, float startY, ImageView image, float endScale) {
        this.startX = startX;
        this.startY = startY;
        this.image = image;
        this.endScale = endScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float scale = TabAnimationHelpers.interpolate(endScale, 0.9f, fraction, 0.9f);
        image.setAlpha(fraction);
        image.setScaleX(scale);
        image.setScaleY(scale);
        image.setTranslationX(startX * (1f - fraction));
        image.setTranslationY(startY * (1f - fraction));
    }
}

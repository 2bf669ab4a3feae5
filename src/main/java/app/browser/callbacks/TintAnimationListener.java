/*
 * Tints an ImageButton on each frame with the animator's current color, as startLoadingAnimation
 * sets up; both kind branches do the same.
 */
package app.browser.callbacks;

import android.widget.ImageButton;

public final class TintAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final ImageButton button;

    public TintAnimationListener(ImageButton button, int kind) {
        this.kind = kind;
        this.button = button;
    }


    @Override
    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
        switch (kind) {
            case 0 -> {
                // The animator must produce Integer colors, as an ArgbEvaluator does, and each
                // frame builds a single-color ColorStateList so every button state shows the same
                // tint.
                int animatedColor = (Integer) animation.getAnimatedValue();
                android.content.res.ColorStateList tintList = android.content.res.ColorStateList.valueOf(animatedColor);
                button.setImageTintList(tintList);
            }
            default -> {
                int animatedColor = (Integer) animation.getAnimatedValue();
                android.content.res.ColorStateList tintList = android.content.res.ColorStateList.valueOf(animatedColor);
                button.setImageTintList(tintList);
            }
        }
    }
}

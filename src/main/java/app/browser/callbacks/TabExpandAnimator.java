/*
 * Grows a tab preview image from its thumbnail rectangle to the bounds of the activity's web
 * container. It takes the target bounds saved on the ImageSnapshot, or measures and saves them,
 * and adds the preview to the overlay at those final bounds. A top-left pivot scale and
 * translation then draw the preview back at the start rectangle. A 350 ms ValueAnimator drives a
 * TabTransitionUpdateListener from that start transform, and a TabCloseAnimationListener gets the
 * end-state values for cleanup. The web container is made visible but fully transparent first, and
 * the preview is clipped by RoundedOutlineProvider mode 0 through tags set here.
 */
package app.browser.callbacks;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import model.ImageSnapshot;
import viewutil.ViewLayering;

public final class TabExpandAnimator implements Runnable {
    public final BrowserActivity activity;
    public final ImageSnapshot tab;
    /**
     * This screen position is subtracted from the web container's on-screen location, which gives
     * the margins used inside the overlay.
     */
    public final int[] rootLocation;
    public final boolean isStartPage;
    public final ImageView preview;
    public final FrameLayout overlay;
    public final Bitmap bitmap;
    /**
     * The start rectangle uses the same coordinates as the end margins. startWidth sets the scale,
     * and startHeight goes to the update listener.
     */
    public final int startWidth;
    public final int startLeft;
    public final int startTop;
    public final int startHeight;
    /**
     * These four values pass unchanged to TabCloseAnimationListener.
     */
    public final boolean onEndFlag;
    public final Drawable onEndDrawable;
    public final int onEndValue;
    public final Drawable onEndBackground;

    public TabExpandAnimator(BrowserActivity activity, ImageSnapshot tab, int[] rootLocation, boolean isStartPage, ImageView preview, FrameLayout overlay, Bitmap bitmap, int startWidth, int startLeft, int startTop, int startHeight, boolean onEndFlag, Drawable onEndDrawable, int onEndValue, Drawable onEndBackground) {
        this.activity = activity;
        this.tab = tab;
        this.rootLocation = rootLocation;
        this.isStartPage = isStartPage;
        this.preview = preview;
        this.overlay = overlay;
        this.bitmap = bitmap;
        this.startWidth = startWidth;
        this.startLeft = startLeft;
        this.startTop = startTop;
        this.startHeight = startHeight;
        this.onEndFlag = onEndFlag;
        this.onEndDrawable = onEndDrawable;
        this.onEndValue = onEndValue;
        this.onEndBackground = onEndBackground;
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.activity;
        ImageSnapshot tab = this.tab;
        int endLeft;
        int endWidth;
        int endTop;
        int endHeight;
        // Reuse the target bounds saved on the tab, or measure the web container and save them
        measure: {
            if(tab != null) {
                // Saved bounds are reused only when all four are present; a partial set is
                // measured again and overwritten in full.
                if(tab.endTop != null && tab.endHeight != null) {
                    Integer savedLeft = tab.endLeft;
                    if(savedLeft != null && tab.endWidth != null) {
                        endLeft = savedLeft;
                        endWidth = tab.endWidth;
                        endTop = tab.endTop;
                        endHeight = tab.endHeight;
                        Log.d("ExpandTab", "Using SAVED measurements from tab: endT=" + endTop + ", endH=" + endHeight + ", isStartPage=" + tab.isStartPage);
                        break measure;
                    }
                }
            }

            int[] location = new int[2];
            activity.webContainer.getLocationOnScreen(location);
            endLeft = location[0] - this.rootLocation[0];
            // Math.max(1, ...) keeps the width nonzero because it is a divisor below; getWidth
            // returns 0 before layout.
            endWidth = Math.max(1, activity.webContainer.getWidth());
            endTop = location[1] - this.rootLocation[1];
            endHeight = Math.max(1, activity.webContainer.getHeight());
            if(tab != null) {
                tab.endTop = endTop;
                tab.endHeight = endHeight;
                tab.endLeft = endLeft;
                tab.endWidth = endWidth;
                // Stored with the bounds, but the reuse check above reads only the four bounds.
                tab.isStartPage = this.isStartPage;
                Log.d("ExpandTab", "CALCULATED and SAVED: " + (this.isStartPage ? "START PAGE" : "WEBSITE") + ": endT=" + endTop + ", endH=" + endHeight);
            }
            else {
                Log.d("ExpandTab", "CALCULATED: " + (this.isStartPage ? "START PAGE" : "WEBSITE") + ": endT=" + endTop + ", endH=" + endHeight);
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(endWidth, endHeight);
        params.leftMargin = endLeft;
        params.topMargin = endTop;
        // The preview is laid out at its final size and position, so the animation only has to
        // bring scale and translation back to identity.
        this.preview.setLayoutParams(params);
        this.overlay.addView(this.preview);
        this.preview.setAlpha(1f);
        this.preview.bringToFront();
        this.preview.setAlpha(1f);
        ViewLayering.setDepth(this.preview, 0f);
        Bitmap bitmap = this.bitmap;
        // Scales the bitmap evenly so its width fills endWidth; a 540 px bitmap in a 1080 px
        // target gives a scale of 2.0. If the matrix throws, the image keeps its default matrix.
        if(bitmap != null && !bitmap.isRecycled()) {
            try {
                float bitmapScale = (float) endWidth / Math.max(1, bitmap.getWidth());
                Matrix matrix = new Matrix();
                matrix.setScale(bitmapScale, bitmapScale);
                this.preview.setImageMatrix(matrix);
            }
            catch(Exception ignored) {
            }
        }

        // A top-left pivot makes the transform simple: scaling by s and shifting by the
        // start-minus-end offset puts the preview's corner on the start point.
        this.preview.setPivotX(0f);
        this.preview.setPivotY(0f);
        activity.webContainer.setPivotX(0f);
        activity.webContainer.setPivotY(0f);
        // For example, startWidth 270 and endWidth 1080 give a scale of 0.25, and startLeft 40
        // with endLeft 0 gives translationX 40. The scale is uniform, so at the start the
        // preview's visible height is endHeight * 0.25.
        float startScale = (float) this.startWidth / endWidth;
        float translationX = (float) this.startLeft - endLeft;
        float translationY = (float) this.startTop - endTop;
        this.preview.setScaleX(startScale);
        this.preview.setScaleY(startScale);
        this.preview.setTranslationX(translationX);
        this.preview.setTranslationY(translationY);
        // Clears any leftover transform so the container sits at its natural place under the
        // preview; alpha 0 keeps it hidden until the listeners show it.
        activity.webContainer.setScaleX(1f);
        activity.webContainer.setScaleY(1f);
        activity.webContainer.setTranslationX(0f);
        activity.webContainer.setTranslationY(0f);
        activity.webContainer.setAlpha(0f);
        activity.webContainer.setVisibility(View.VISIBLE);
        // Converts 16 dp to pixels for the current density, for example 48 px at density 3.
        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, activity.getResources().getDisplayMetrics());
        this.preview.setClipToOutline(true);
        // These are the tag keys that RoundedOutlineProvider mode 0 reads. They are set before the
        // provider is attached, so the first outline already uses them.
        this.preview.setTag(R.id.tab_counter, Float.valueOf(cornerRadius));
        this.preview.setTag(R.id.tab_preview, Integer.valueOf(endHeight));
        this.preview.setOutlineProvider(new RoundedOutlineProvider(0));
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0f, 1f});
        animator.setDuration(350L);
        // The curve has control points (0.2, 0) and (0, 1), so it starts gently and slows sharply
        // toward the end.
        animator.setInterpolator(new PathInterpolator(0.20f, 0f, 0f, 1f));
        animator.addUpdateListener(new TabTransitionUpdateListener(activity, startScale, translationX, translationY, this.preview, endHeight, this.startHeight, cornerRadius));
        animator.addListener(new TabCloseAnimationListener(activity, this.preview, this.overlay, this.onEndFlag, this.bitmap, this.onEndDrawable, this.onEndValue, this.onEndBackground));
        animator.start();
    }
}

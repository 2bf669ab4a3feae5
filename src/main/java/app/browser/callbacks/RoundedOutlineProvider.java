/*
 * Gives a view a rounded-rectangle outline whose size and radius depend on the mode passed in.
 * Modes 0, 1 and 2 read the corner radius from the view's tab_counter tag as a Float, using 0 when
 * the tag is absent. Modes 0 and 2 also take the height from the tab_preview tag as an Integer and
 * fall back to the view's own height. Any other mode outlines the whole view with a fixed 12 px
 * radius.
 */
package app.browser.callbacks;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.evvivel.statussaver.R;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int mode;

    public RoundedOutlineProvider(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int height;
        switch(this.mode) {
            default: {
                // The 12 is in pixels, so this curve looks smaller on denser screens, unlike a
                // dp-based radius passed through the tag.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12f);
                return;
            }
            case 1: {
                // Only a null tag is handled; a tag holding another type throws
                // ClassCastException.
                Float radiusTag = (Float) view.getTag(R.id.tab_counter);
                float radius = radiusTag == null ? 0f : radiusTag.floatValue();
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                return;
            }
            case 2: {
                // A stored height lets the outline differ from the view's measured height.
                // TabExpandAnimator stores endHeight here before it uses mode 0.
                Integer heightTag = (Integer) view.getTag(R.id.tab_preview);
                if(heightTag == null) {
                    height = view.getHeight();
                }
                else {
                    height = heightTag.intValue();
                }

                Float radiusTag = (Float) view.getTag(R.id.tab_counter);
                float radius = radiusTag == null ? 0f : radiusTag.floatValue();
                outline.setRoundRect(0, 0, view.getWidth(), height, radius);
                return;
            }
            case 0: {
                Float radiusTag = (Float) view.getTag(R.id.tab_counter);
                float radius = radiusTag == null ? 0f : radiusTag.floatValue();
                Integer heightTag = (Integer) view.getTag(R.id.tab_preview);
                if(heightTag == null) {
                    height = view.getHeight();
                }
                else {
                    height = heightTag.intValue();
                }

                outline.setRoundRect(0, 0, view.getWidth(), height, radius);
                return;
            }
        }
    }
}

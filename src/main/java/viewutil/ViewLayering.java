package viewutil;

import android.view.View;

/**
 * Sets how far a view is raised above its siblings.
 */
public final class ViewLayering {
    public static void setDepth(View view, float z) {
        view.setTranslationZ(z);
    }
}

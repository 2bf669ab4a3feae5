package app.browser.util;

import android.graphics.Bitmap;

/**
 * Result of FaviconIconManager.loadIcon: the icon, or a letter and colour to draw instead.
 */
public interface IconLoadCallback {
    void onIconLoaded(Bitmap icon);

    void showIconForUrl(String label, int color);
}

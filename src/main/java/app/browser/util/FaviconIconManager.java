package app.browser.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.j_2;
import com.bumptech.glide.l_2;
import com.evvivel.statussaver.activity.BrowserActivity;

import app.favicon.FaviconLoader;

/**
 * Fetches the favicon of a search engine's site; when there is none, the callback is asked to draw
 * the engine's first letter.
 */
public final class FaviconIconManager {
    public final BrowserActivity activity;

    public FaviconIconManager(BrowserActivity activity) {
        this.activity = activity;
    }

    public void loadIcon(String engine, IconLoadCallback callback) {
        String label = engine.substring(0, 1).toUpperCase();
        int color = com.bumptech.glide.d_2.i(engine);
        String faviconUrl = FaviconLoader.faviconUrlFor(BrowserActivity.engine(engine)[1]);
        if (faviconUrl == null) {
            callback.showIconForUrl(label, color);
            return;
        }
        l_2 requestManager = com.bumptech.glide.b.c(activity);
        j_2 request = (j_2) new j_2(requestManager.a, requestManager, Bitmap.class, requestManager.b).a(l_2.k).B(faviconUrl).i(96, 96);
        request.y(new n2.b() {
            @Override
            public void a(Object resource) {
                callback.onIconLoaded((Bitmap) resource);
            }

            @Override
            public void b(Drawable errorDrawable) {
                callback.showIconForUrl(label, color);
            }

            @Override
            public void i(Drawable placeholder) {
            }
        }, request);
    }
}

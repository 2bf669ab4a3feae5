package app.browser.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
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
        int color = LetterTile.colorFor(engine);
        String faviconUrl = FaviconLoader.faviconUrlFor(BrowserActivity.engine(engine)[1]);
        if (faviconUrl == null) {
            callback.showIconForUrl(label, color);
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        RequestBuilder request = (RequestBuilder) new RequestBuilder(requestManager.glide, requestManager, Bitmap.class, requestManager.context).apply(RequestManager.DECODE_TYPE_BITMAP).load(faviconUrl).override(96, 96);
        request.into(new CustomTarget() {
            @Override
            public void onResourceReady(Object resource) {
                callback.onIconLoaded((Bitmap) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.showIconForUrl(label, color);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        }, request);
    }
}

/*
 * Glide request listener that ignores the loaded resource.
 */
package app.grid;

import com.bumptech.glide.request.RequestListener;

public final class NoopBitmapListener implements RequestListener {
    @Override
    public void onResourceReady(Object resource) {
    }
}

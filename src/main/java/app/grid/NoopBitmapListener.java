package app.grid;

import m2.e;

/**
 * Receives the resource and does nothing with it.
 */
public final class NoopBitmapListener implements e {
    @Override
    public void a(Object resource) {
    }
}

/*
 * Sets a bitmap on an ImageView when run; both branches of the kind switch do the same thing.
 */
package app.browser.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapSetRunnable implements Runnable {

    public final int kind;
    public final Bitmap bitmap;
    public final ImageView imageView;

    public BitmapSetRunnable(Bitmap bitmap, ImageView imageView, int kind) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override public void run() {
        switch (kind) {
            case 0 ->{
                // A null bitmap is skipped, so the view keeps whatever image it already shows
                // instead of being cleared.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            default -> {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}

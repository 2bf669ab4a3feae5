/*
 * When an icon bitmap finishes loading, tints the holder's icon container. A sampled grid of
 * opaque pixels is checked for one uniform color, and a uniform icon gets a dark or white contrast
 * fill. Any other icon is handed to a Palette task on the thread pool, with
 * PaletteBackgroundListener applying its result.
 */
package app.grid;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import androidx.palette.graphics.Palette;

import app.palette.PaletteBackgroundListener;

import com.bumptech.glide.request.RequestListener;

public final class DominantColorListener implements RequestListener {
    public final GridAdapter adapter;
    public final GridViewHolder holder;
    public DominantColorListener(GridAdapter adapter, GridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onResourceReady(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        FrameLayout iconContainer = holder.iconContainer;
        if (iconContainer == null) return;
        // Hardware-backed bitmaps reject getPixel, so they are copied to ARGB_8888 first; a failed
        // copy leaves safeBitmap null and falls through to the Palette path.
        Bitmap safeBitmap = bitmap.getConfig() == Bitmap.Config.HARDWARE ?
                bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        Integer dominantColor = null;
        if (safeBitmap != null) {
            int width = safeBitmap.getWidth();
            int height = safeBitmap.getHeight();
            // Samples roughly 15 columns: a 150-pixel-wide icon gives step 10, so a 150x150 bitmap
            // is read at 225 points.
            int step = Math.max(1, width / 15);
            int firstColor = -1;
            boolean hasValidPixel = false;
            boolean hasDistinctColor = false;
            outer: for (int x = 0; x < width; x += step) {
                for (int y = 0; y < height; y += step) {
                    int pixel = safeBitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    // Pixels with alpha below 50 count as transparent background and are ignored.
                    if (alpha < 50) continue;
                    hasValidPixel = true;
                    if (firstColor == -1) {
                        firstColor = pixel;
                        continue;
                    }
                    int diff =
                            Math.abs(Color.red(firstColor) - Color.red(pixel)) +
                                    Math.abs(Color.green(firstColor) - Color.green(pixel)) +
                                    Math.abs(Color.blue(firstColor) - Color.blue(pixel));
                    // A summed channel distance of 60 or more counts as a second color; (200,0,0)
                    // against (170,0,0) gives 30 and still matches.
                    if (diff >= 60) {
                        hasDistinctColor = true;
                        break outer;
                    }
                }
            }
            // A bitmap with no sampled opaque pixel leaves dominantColor null and also takes the
            // Palette path.
            if (hasValidPixel && !hasDistinctColor) {
                dominantColor = firstColor;
            }
        }
        if (dominantColor != null) {
            double luminance = (0.299 * Color.red(dominantColor) +
                    0.587 * Color.green(dominantColor) +
                    0.114 * Color.blue(dominantColor));
            // White (255,255,255) has luminance 255, above 128, so it gets the dark fill; pure
            // blue scores about 29 and gets white.
            int contrastColor = luminance > 128 ? 0xFF222222 : 0xFFFFFFFF;
            adapter.tintBackground(iconContainer, contrastColor | 0xFF000000);
        } else {
            Bitmap[] bitmapArr = new Bitmap[1];
            Palette.Builder paletteBuilder = new Palette.Builder(bitmap);
            PaletteBackgroundListener listener = new PaletteBackgroundListener(adapter, iconContainer);
            Palette.GenerateTask task = new Palette.GenerateTask(paletteBuilder, listener);
            bitmapArr[0] = (Bitmap) paletteBuilder.mBitmap;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmapArr);
        }
    }
}

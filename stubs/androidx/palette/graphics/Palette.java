// Stand-in for androidx Palette: its Builder, its listener, and the task that its generate(listener)
// starts, which finds the most common colour of a bitmap on a background thread and reports it on
// the main thread.
package androidx.palette.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.HashMap;

public final class Palette {
    /** Receives the dominant colour, or null for a blank bitmap. */
    public interface PaletteAsyncListener {
        void onGenerated(Integer dominantColor);
    }

    public static final class Builder {
        /** The bitmap to take colours from. */
        public final Object mBitmap;

        public Builder(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }
    }

    public static final class GenerateTask extends AsyncTask<Bitmap, Void, Integer> {
        public final Builder builder;
        public final PaletteAsyncListener listener;

        public GenerateTask(Builder builder, PaletteAsyncListener listener) {
            this.builder = builder;
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            // Colours are counted at 4 bits per channel; transparent pixels are skipped.
            HashMap<Integer, Integer> counts = new HashMap<>();
            int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 64);
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                for (int y = 0; y < bitmap.getHeight(); y += step) {
                    int pixel = bitmap.getPixel(x, y);
                    if (Color.alpha(pixel) < 128) continue;
                    counts.merge(pixel & 0xF0F0F0, 1, Integer::sum);
                }
            }
            Integer best = null;
            for (Integer colour : counts.keySet()) {
                if (best == null || counts.get(colour) > counts.get(best)) best = colour;
            }
            return best == null ? null : best | 0xFF080808;
        }

        @Override
        protected void onPostExecute(Integer dominantColor) {
            listener.onGenerated(dominantColor);
        }
    }
}

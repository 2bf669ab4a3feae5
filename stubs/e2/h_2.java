// Stand-in for Glide's FitCenter transformation (R8 name e2.h_2): scales a bitmap to fit the
// requested size, keeping its aspect ratio.
package e2;

import android.graphics.Bitmap;

public class h_2 {
    public h_2() {
    }

    public Bitmap transform(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}

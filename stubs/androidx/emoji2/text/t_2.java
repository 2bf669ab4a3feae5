// Stand-in for androidx Palette.Builder (R8 name androidx.emoji2.text.t_2).
package androidx.emoji2.text;

import android.graphics.Bitmap;

public final class t_2 {
    /** The bitmap to take colours from. */
    public final Object d;

    public t_2(Bitmap bitmap) {
        this.d = bitmap;
    }
}

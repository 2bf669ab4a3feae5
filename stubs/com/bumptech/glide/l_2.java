// Stand-in for Glide's RequestManager (R8 name com.bumptech.glide.l_2).
package com.bumptech.glide;

import android.content.Context;

public final class l_2 {
    /** Options for a request that decodes to a Bitmap. */
    public static final m2.a_2 k = new m2.a_2();
    public final b a;
    public final Context b;

    public l_2(b glide, Context context) {
        this.a = glide;
        this.b = context;
    }
}

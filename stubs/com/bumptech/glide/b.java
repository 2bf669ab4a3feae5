// Stand-in for Glide (R8 name com.bumptech.glide.b): one instance that loads images off the main
// thread and hands them back on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class b {
    public static b instance;
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Glide.with(context) */
    public static synchronized l_2 c(Context context) {
        if (instance == null) instance = new b();
        return new l_2(instance, context);
    }
}

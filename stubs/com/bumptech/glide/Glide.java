// Stand-in for Glide: one instance that loads images off the main
// thread and hands them back on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {
    public static Glide instance;
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestManager with(Context context) {
        if (instance == null) instance = new Glide();
        return new RequestManager(instance, context);
    }
}

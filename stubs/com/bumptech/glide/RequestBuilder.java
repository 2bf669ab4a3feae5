// Stand-in for Glide's RequestBuilder<Bitmap>: decodes bytes,
// fetches http(s) and android.resource URIs off the main thread, and delivers on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder extends BaseRequestOptions {
    public final Glide glide;
    public final Context context;
    public byte[] bytes;
    public String url;
    public RequestListener listener;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> transcodeClass, Context context) {
        this.glide = glide;
        this.context = context;
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        super.apply(options);
        return this;
    }

    public RequestBuilder load(byte[] model) {
        this.bytes = model;
        return this;
    }

    public RequestBuilder load(String model) {
        this.url = model;
        return this;
    }

    public RequestBuilder listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Glide, an earlier load into this view is not cancelled, and no size comes from the
     * view.
     */
    public void into(ImageView view) {
        load(new CustomTarget() {
            @Override
            public void onResourceReady(Object resource) {
                view.setImageBitmap((Bitmap) resource);
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    public void into(CustomTarget target, BaseRequestOptions options) {
        load(target);
    }

    public void load(CustomTarget target) {
        // There is no memory or disk cache, so each load decodes again, unlike Glide.
        glide.executor.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = decode();
            } catch (Exception e) {
                bitmap = null;
            }
            Bitmap result = bitmap;
            glide.mainHandler.post(() -> {
                // Failures reach only the target, while Glide also calls the listener's
                // onLoadFailed.
                if (result == null) {
                    target.onLoadFailed(null);
                    return;
                }
                // Any return value of the listener is ignored here, while in Glide true stops the
                // target from being called.
                if (listener != null) listener.onResourceReady(result);
                target.onResourceReady(result);
            });
        });
    }

    public Bitmap decode() throws Exception {
        byte[] data = bytes;
        if (data == null && url != null) {
            InputStream in;
            HttpURLConnection connection = null;
            if (url.startsWith("android.resource")) {
                in = context.getContentResolver().openInputStream(Uri.parse(url));
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() / 100 != 2) return null;
                in = connection.getInputStream();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            in.close();
            if (connection != null) connection.disconnect();
            data = out.toByteArray();
        }
        if (data == null) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || width <= 0) return bitmap;
        return transformation != null ? transformation.transform(bitmap, width, height)
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

// Stand-in for Glide's RequestBuilder<Bitmap> (R8 name com.bumptech.glide.j_2): decodes bytes,
// fetches http(s) and android.resource URIs off the main thread, and delivers on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class j_2 extends m2.a_2 {
    public final b glide;
    public final Context context;
    public byte[] bytes;
    public String url;
    public m2.e listener;

    public j_2(b glide, l_2 requestManager, Class<?> transcodeClass, Context context) {
        this.glide = glide;
        this.context = context;
    }

    @Override
    public j_2 a(m2.a_2 options) {
        super.a(options);
        return this;
    }

    /** load(byte[]) */
    public j_2 A(byte[] model) {
        this.bytes = model;
        return this;
    }

    /** load(String) */
    public j_2 B(String model) {
        this.url = model;
        return this;
    }

    /** listener(listener) */
    public j_2 z(m2.e listener) {
        this.listener = listener;
        return this;
    }

    /** into(ImageView) */
    public void x(ImageView view) {
        load(new n2.b() {
            @Override
            public void a(Object resource) {
                view.setImageBitmap((Bitmap) resource);
            }

            @Override
            public void b(android.graphics.drawable.Drawable errorDrawable) {
            }

            @Override
            public void i(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /** into(target, options) */
    public void y(n2.b target, m2.a_2 options) {
        load(target);
    }

    public void load(n2.b target) {
        glide.executor.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = decode();
            } catch (Exception e) {
                bitmap = null;
            }
            Bitmap result = bitmap;
            glide.mainHandler.post(() -> {
                if (result == null) {
                    target.b(null);
                    return;
                }
                if (listener != null) listener.a(result);
                target.a(result);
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

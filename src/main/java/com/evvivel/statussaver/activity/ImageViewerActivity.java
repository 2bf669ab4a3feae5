/*
 * Displays one image file through a view matrix that the activity owns and shares with its touch
 * listener. onCreate decodes the file named by the extra and hands the activity to
 * ImageZoomTouchListener and to the two ShareOrCloseClickListener buttons. fitImage runs whenever
 * the view's size changes and sets the scale range. handleDoubleTap reads the current scale back
 * out of the matrix to choose its target.
 */
package com.evvivel.statussaver.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evvivel.statussaver.R;

import java.net.URLConnection;

import app.browser.callbacks.ImageZoomTouchListener;
import app.browser.callbacks.ShareOrCloseClickListener;

/**
 * Shows the image file named by the "image_path" extra, fitted to the screen; it pans, pinch-zooms
 * between the fitted size and four times that, and can be shared.
 */
public class ImageViewerActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public final Matrix matrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();
    /**
     * Scratch buffer that handleDoubleTap fills from the matrix on each call.
     */
    public final float[] matrixValues = new float[9];
    public final PointF midPoint = new PointF();
    public final PointF startPoint = new PointF();
    public ImageView imageView;
    public String imagePath;
    /** 0 none, 1 drag, 2 zoom. */
    public int touchMode;
    public float startDistance = 1f;
    /**
     * 1 and 4 are only start values; fitImage replaces both once the view has a size.
     */
    public float minScale = 1f;
    public float maxScale = 4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        imageView = findViewById(R.id.image);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves no
        // drawable, so fitImage then returns early.
        if (imagePath != null) imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        imageView.setOnTouchListener(new ImageZoomTouchListener(this));
        imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Refits only when width or height changed, for example on the first layout from 0 to
            // the real size, so a relayout at the same size keeps the user's zoom.
            if (r - l != or - ol || b - t != ob - ot) fitImage();
        });
        findViewById(R.id.close_button).setOnClickListener(new ShareOrCloseClickListener(this, 0));
        findViewById(R.id.share_button).setOnClickListener(new ShareOrCloseClickListener(this, 1));
    }

    /** Centres the whole image in the view; that size is the smallest zoom. */
    public void fitImage() {
        Drawable drawable = imageView.getDrawable();
        // Before layout the width is 0, and a drawable without a size reports -1, either of which
        // would break the scale division below.
        if (drawable == null || imageView.getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return;
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole image. For a 1080x1920 view and a 2160x1080 image this
        // is min(0.5, 1.78) = 0.5, with maxScale 2, and the translate below gives (0, 690).
        minScale = Math.min(imageView.getWidth() / width, imageView.getHeight() / height);
        maxScale = minScale * 4f;
        matrix.setScale(minScale, minScale);
        matrix.postTranslate((imageView.getWidth() - width * minScale) / 2f, (imageView.getHeight() - height * minScale) / 2f);
        imageView.setImageMatrix(matrix);
    }

    /** Distance between the first two pointers. */
    public static float spacing(ImageViewerActivity viewer, MotionEvent event) {
        // With fewer than two pointers there is no pair to measure, so this returns 0.
        if (event.getPointerCount() < 2) return 0f;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Zooms a fitted image to twice its size about the view's centre, and a zoomed one back. */
    public void handleDoubleTap() {
        matrix.getValues(matrixValues);
        float scale = matrixValues[Matrix.MSCALE_X];
        // The 1% margin absorbs float rounding, so a fitted scale counts as fitted. At minScale
        // 0.5 the target is min(1.0, 2.0) = 1.0, which is a factor of 2 in postScale.
        float target = scale > minScale * 1.01f ? minScale : Math.min(minScale * 2f, maxScale);
        matrix.postScale(target / scale, target / scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        imageView.setImageMatrix(matrix);
    }

    public static String getMimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "image/*";
    }
}

/*
 * Robolectric tests of the image viewer activity, which is opened with an image_path extra. The
 * touch helper sends synthetic multi-pointer events to the image view, and the value helper reads
 * entries of its image matrix. Together they check pan, pinch zoom and double tap against the
 * fitted scale minScale and the cap maxScale. The long test also checks sharing through a
 * FileProvider and closing the viewer; the short one checks the toasts shown when there is no
 * usable file.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.evvivel.statussaver.activity.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * Set by a test through open before touch or value is used.
     */
    ImageViewerActivity viewer;

    static ImageViewerActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("image_path", path);
        // setup() takes the activity through create, start and resume, so the view is laid out and
        // its image matrix set when this returns.
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    /** Sends an event with one pointer per x (all at y 200) to the image. */
    void touch(int action, float... xs) throws InterruptedException {
        if (action == MotionEvent.ACTION_DOWN) Thread.sleep(350); // not a double tap
        // Pointer ids match their indices 0 to n-1, and every pointer sits at y 200, so only the x
        // values move the image.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // The event is built with down and event times of 0 and precisions of 1, and is sent to
        // the image view rather than the window.
        viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    float value(int index) {
        // getValues fills the 3x3 matrix row by row; index is one of the Matrix.M* constants.
        float[] values = new float[9];
        viewer.imageView.getImageMatrix().getValues(values);
        return values[index];
    }

    /** Native graphics, as the start command runs: the file is decoded for real and fitted to the view. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePansZoomsAndShares() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cat.png");
        // Writes a real 400 by 300 PNG with the JVM's ImageIO into the app's files directory, so
        // the viewer decodes an actual file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, 1), "png", file);
        viewer = open(file.getPath());
        assertEquals(400, viewer.imageView.getDrawable().getIntrinsicWidth());
        // The fit scale maps the image width to the view width, and the image is centred
        // vertically: a 480 by 800 view gives fit 1.2, a scaled height of 360 and a top offset of
        // (800 - 360) / 2 = 220.
        float fit = viewer.minScale;
        assertEquals(viewer.imageView.getWidth() / 400f, fit, 0.001f);
        assertEquals((viewer.imageView.getHeight() - 300 * fit) / 2, value(Matrix.MTRANS_Y), 0.01f);

        // A 200 to 300 px spread about the centre zooms 1.5x about it.
        float centre = viewer.imageView.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, centre - 100);
        // POINTER_DOWN with index 1 shifted into the action marks the second finger landing.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, centre - 100, centre + 100);
        touch(MotionEvent.ACTION_MOVE, centre - 150, centre + 150);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, centre - 150, centre + 150);
        assertEquals(fit * 1.5f, value(Matrix.MSCALE_X), 0.001f);
        float x = value(Matrix.MTRANS_X);
        // The image starts with its left edge at 0, so zooming 1.5x about the centre moves it to
        // centre * (1 - 1.5); a centre of 240 gives -120.
        assertEquals(centre - centre * 1.5f, x, 0.01f);

        // A one-finger drag of 30 px to the left moves the translation by exactly -30.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 70);
        touch(MotionEvent.ACTION_UP, 70);
        assertEquals(x - 30, value(Matrix.MTRANS_X), 0.01f);
        // The image keeps to the view: a long drag stops at its right edge.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, -1000);
        // The clamped translation puts the scaled image's right edge, 400 * fit * 1.5 px from its
        // left, at the view's right edge.
        assertEquals(viewer.imageView.getWidth() - 400 * fit * 1.5f, value(Matrix.MTRANS_X), 0.01f);

        // Spreading from 40 to 400 px asks for a 10x zoom, which is held at maxScale.
        touch(MotionEvent.ACTION_DOWN, centre - 20);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, centre - 20, centre + 20);
        touch(MotionEvent.ACTION_MOVE, centre - 200, centre + 200);
        assertEquals(viewer.maxScale, value(Matrix.MSCALE_X), 0.001f);

        // A double tap on a zoomed image goes back to the fitted size, another zooms in 2x.
        Thread.sleep(350);
        // Four downs at the same spot make two double taps: on tap 2 the image goes from maxScale
        // back to fit, and on tap 4 from fit to 2x fit.
        for (int taps = 1; taps <= 4; taps++) {
            viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
            if (taps % 2 == 0) assertEquals(taps == 2 ? fit : fit * 2, value(Matrix.MSCALE_X), 0.001f);
        }

        viewer.findViewById(R.id.share_button).performClick();
        // With nothing installed that handles ACTION_SEND for image/png, sharing shows a toast
        // instead of a chooser.
        assertEquals("No app available to share image", ShadowToast.getTextOfLatestToast());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.share";
        app.activityInfo.name = "Share";
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), app);
        viewer.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent carries a content URI from the app's FileProvider authority
        // for files/cat.png, rather than the file path itself.
        assertEquals(Uri.parse("content://com.evvivel.statussaver.fileprovider/files/cat.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", share.getType());

        viewer.findViewById(R.id.close_button).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareWithoutAFileToasts() {
        // A missing extra and a path to a file that doesn't exist give two different toasts.
        open(null).findViewById(R.id.share_button).performClick();
        assertEquals("Unable to share image", ShadowToast.getTextOfLatestToast());
        open("/nowhere/x.png").findViewById(R.id.share_button).performClick();
        assertEquals("Image file not found", ShadowToast.getTextOfLatestToast());
    }
}

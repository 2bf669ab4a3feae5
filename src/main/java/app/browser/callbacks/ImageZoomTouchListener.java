/*
 * Implements pan, pinch-zoom and double-tap for the image viewer by changing state held on the
 * viewer activity: the working and saved matrices, touch mode, start point, midpoint and start
 * distance. Each gesture starts from a snapshot of the matrix taken when a finger goes down, and
 * moves are applied relative to that snapshot. After every event of any type, the scale is clamped
 * to the viewer's min and max. The translation is then pinned so the image is centred or covers
 * the view, and the result is set on the image view.
 */
package app.browser.callbacks;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.evvivel.statussaver.activity.ImageViewerActivity;

/**
 * Touch listener for pan and zoom.
 * Handles:
 * - Pan (single finger drag)
 * - Pinch zoom (two finger pinch)
 * - Double tap
 * - Zoom limits (min and max)
 */
public final class ImageZoomTouchListener implements View.OnTouchListener {
    public final ImageViewerActivity viewer;
    public long lastTapTime = 0;

    public ImageZoomTouchListener(ImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // These objects belong to the viewer and are changed in place, so state carries over
        // between events.
        float[] m = viewer.matrixValues;
        PointF mid = viewer.midPoint;
        PointF last = viewer.startPoint;
        android.graphics.Matrix savedMatrix = viewer.savedMatrix;
        android.graphics.Matrix matrix = viewer.matrix;

        switch (event.getAction() & android.view.MotionEvent.ACTION_MASK) {
            case android.view.MotionEvent.ACTION_DOWN:
                // The snapshot lets each move recompute from the gesture's start instead of adding
                // deltas frame after frame.
                savedMatrix.set(matrix);
                last.set(event.getX(), event.getY());
                viewer.touchMode = 1; // DRAG

                // Check for double tap
                long clickTime = System.currentTimeMillis();
                long timeDiff = clickTime - lastTapTime;

                // Two downs less than 300 ms apart count as a double tap. Resetting lastTapTime to
                // 0 keeps a third quick tap from counting as another double tap.
                if (timeDiff < 300) {
                    // Double tap detected
                    viewer.handleDoubleTap();
                    lastTapTime = 0;
                } else {
                    lastTapTime = clickTime;
                }
                break;

            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                viewer.startDistance = ImageViewerActivity.spacing(viewer, event);
                // Fingers closer than 10 px are ignored, which avoids huge scale ratios from a
                // tiny start distance.
                if (viewer.startDistance > 10f) {
                    savedMatrix.set(matrix);
                    if (event.getPointerCount() >= 2) {
                        // Midpoint of the first two pointers, for example (100,200) and (300,400)
                        // give (200,300); zoom is centred there.
                        float midX = event.getX(0) + event.getX(1);
                        float midY = event.getY(0) + event.getY(1);
                        mid.set(midX / 2, midY / 2);
                    }
                    viewer.touchMode = 2; // ZOOM
                }
                break;

            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_POINTER_UP:
                viewer.touchMode = 0; // NONE
                break;

            case android.view.MotionEvent.ACTION_MOVE:
                if (viewer.touchMode == 1) { // DRAG
                    // The total offset since the down event is applied to the saved matrix, so
                    // dragging 40 px right gives postTranslate(40, 0) however many moves came
                    // before.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - last.x;
                    float dy = event.getY() - last.y;
                    matrix.postTranslate(dx, dy);
                } else if (viewer.touchMode == 2 && event.getPointerCount() == 2) { // ZOOM
                    float newDist = ImageViewerActivity.spacing(viewer, event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio of the current to the starting finger distance: starting at 100 px
                        // and spreading to 150 px scales by 1.5 about the midpoint.
                        float scale = newDist / viewer.startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        // Limit zoom level
        matrix.getValues(m);
        // The formula gives a single scale value: with scaleX = scaleY = 2, sqrt(4 + 4) / sqrt(2)
        // = 2.
        float scaleX = m[android.graphics.Matrix.MSCALE_X];
        float scaleY = m[android.graphics.Matrix.MSCALE_Y];
        float scale = (float) Math.sqrt(scaleX * scaleX + scaleY * scaleY) / (float) Math.sqrt(2);

        // The correction is post-scaled about the origin, for example a scale of 0.5 with a
        // minimum of 1 is multiplied by 2. The translation is fixed in the next step.
        if (scale < viewer.minScale) {
            float scaleFactor = viewer.minScale / scale;
            matrix.postScale(scaleFactor, scaleFactor);
        } else if (scale > viewer.maxScale) {
            float scaleFactor = viewer.maxScale / scale;
            matrix.postScale(scaleFactor, scaleFactor);
        }

        // Keep image within bounds
        if (viewer.imageView.getDrawable() != null) {
            // The values are read again because the clamp above may have changed the matrix.
            matrix.getValues(m);
            float transX = m[android.graphics.Matrix.MTRANS_X];
            float transY = m[android.graphics.Matrix.MTRANS_Y];

            float width = viewer.imageView.getDrawable().getIntrinsicWidth() * m[android.graphics.Matrix.MSCALE_X];
            float height = viewer.imageView.getDrawable().getIntrinsicHeight() * m[android.graphics.Matrix.MSCALE_X];
            float viewWidth = viewer.imageView.getWidth();
            float viewHeight = viewer.imageView.getHeight();

            // An image narrower than the view is centred: a 600 px wide image in a 1000 px view
            // gets transX = 200.
            if (width < viewWidth) {
                transX = (viewWidth - width) / 2;
            } else {
                // A wider image is kept covering the view: at 1500 px in a 1000 px view, transX is
                // held between -500 and 0.
                transX = Math.min(Math.max(transX, viewWidth - width), 0);
            }

            if (height < viewHeight) {
                transY = (viewHeight - height) / 2;
            } else {
                transY = Math.min(Math.max(transY, viewHeight - height), 0);
            }

            m[android.graphics.Matrix.MTRANS_X] = transX;
            m[android.graphics.Matrix.MTRANS_Y] = transY;
            matrix.setValues(m);
        }

        viewer.imageView.setImageMatrix(matrix);
        // The event is consumed so this listener keeps receiving the rest of the gesture.
        return true;
    }
}

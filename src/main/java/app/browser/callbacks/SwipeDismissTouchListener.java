/*
 * Lets a dialog's view be dragged down and dismissed. A downward drag while the view is scrolled
 * to its top moves the view with the finger. Releasing past 200 pixels of translation dismisses
 * the dialog, and a shorter drag animates back. The fields carry the gesture's state between
 * events and are reset on each ACTION_DOWN.
 */
package app.browser.callbacks;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeDismissTouchListener implements View.OnTouchListener {
    public float touchStartY;
    public final Dialog dialog;
    public boolean swipingDown;
    public boolean tracking;

    public SwipeDismissTouchListener(Dialog dialog) {
        this.dialog = dialog;
        this.swipingDown = false;
        this.tracking = false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                swipingDown = false;
                tracking = true;
                // Returning false lets the view's own touch handling still see the press.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;

                // Raw screen coordinates are used, so moving the view by translation does not
                // change the measured delta.
                float deltaY = event.getRawY() - touchStartY;
                if (deltaY > 0 && v.getScrollY() == 0) {
                    swipingDown = true;
                    v.setTranslationY(deltaY);
                    return true;
                } else if (swipingDown) {
                    // Dragging back above the start point cancels the swipe and puts the view back
                    // at 0; a delta of exactly 0 also sets translation to 0 through the next line.
                    if (deltaY < 0) {
                        v.setTranslationY(0);
                        swipingDown = false;
                        return true;
                    }
                    v.setTranslationY(deltaY);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is treated like UP, so an interrupted drag also dismisses or snaps back.
                tracking = false;
                if (swipingDown) {
                    // Dismiss once dragged far enough, otherwise snap back
                    if (v.getTranslationY() > 200) {
                        dialog.dismiss();
                    } else {
                        v.animate().translationY(0).setDuration(200).start();
                    }
                    swipingDown = false;
                    return true;
                }
                return false;
        }
        return false;
    }
}

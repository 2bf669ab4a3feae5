/*
 * Runs on every global layout of the root view and takes the keyboard height as the gap between
 * the view's height and the bottom of its visible window frame. The result is stored in the
 * activity's keyboardVisible flag. Only changes of state are stored and logged, so repeated
 * layouts in the same state do nothing.
 */
package app.browser.callbacks;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BrowserActivity activity;
    public final View rootView;

    public KeyboardVisibilityListener(BrowserActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        View view = this.rootView;
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getHeight();
        // Example: a 2000-pixel view whose visible frame ends at 1200 gives 800, above the
        // 300-pixel threshold.
        int keypadHeight = screenHeight - r.bottom;
        // Treat the keyboard as shown when it covers more than 15% of the view
        boolean isKeyboardVisible = keypadHeight > screenHeight * 0.15;

        BrowserActivity activity = this.activity;
        if (isKeyboardVisible != activity.keyboardVisible) {
            activity.keyboardVisible = isKeyboardVisible;
            if (isKeyboardVisible) {
                Log.d("Keyboard", "✅ Keyboard SHOWN - Height: " + keypadHeight);
            } else {
                Log.d("Keyboard", "❌ Keyboard HIDDEN");
            }
        }
    }
}

/*
 * Cleans up after the confetti animation. It detaches each piece from whatever parent holds it,
 * then detaches the container, and finally enables the button again. The null-parent checks make
 * an already-detached view a no-op instead of a crash.
 */
package fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.browser.fragments.BrowserTabFragment;

/**
 * Kind 0: takes the dustbin and its pieces off the window and enables the button again.
 */
public final class ConfettiFinishRunnable implements Runnable {
    public final BrowserTabFragment fragment;
    public final FrameLayout container;
    public final ArrayList<View> items;
    public final View button;
    public final int kind;

    public ConfettiFinishRunnable(BrowserTabFragment fragment, FrameLayout container, ArrayList<View> items, View button, int kind) {
        this.fragment = fragment;
        this.container = container;
        this.items = items;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (View item : items) {
            if (item.getParent() != null) ((ViewGroup) item.getParent()).removeView(item);
        }
        if (container.getParent() != null) ((ViewGroup) container.getParent()).removeView(container);
        // Enabling comes last, so the button stays disabled until every view has been taken off.
        button.setEnabled(true);
    }
}

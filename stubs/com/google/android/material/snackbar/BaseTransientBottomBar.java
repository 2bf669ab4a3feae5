// Stand-in for Material's BaseTransientBottomBar: a bar at the bottom of its parent that the bar
// manager shows and dismisses; its callbacks hear each dismissal.
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import app.browser.callbacks.BrowserServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the content in a frame pinned to the bottom of the parent; the manager callback sends show
 * and dismiss requests through BrowserServices, and hideView removes the bar at once, with no exit
 * animation as in Material.
 */
public class BaseTransientBottomBar {
    /** Hears each dismissal. Dismiss events: 0 swipe, 1 action, 2 timeout, 3 manual, 4 consecutive. */
    public abstract static class BaseCallback {
        public void onDismissed(BaseTransientBottomBar bar, int event) {
        }
    }

    public final ViewGroup parent;
    public final ViewGroup barView;
    public final AccessibilityManager accessibilityManager;
    public List<Object> callbacks;
    public final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            showView();
        }

        @Override
        public void dismiss(int event) {
            hideView(event);
        }
    };

    public BaseTransientBottomBar(Context context, ViewGroup parent, View content) {
        this.parent = parent;
        this.barView = new FrameLayout(context);
        barView.addView(content);
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public void showView() {
        if (barView.getParent() == null) {
            parent.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        BrowserServices.getInstance().onShown(managerCallback);
    }

    public void hideView(int event) {
        parent.removeView(barView);
        BrowserServices.getInstance().onDismissed(managerCallback);
        if (callbacks == null) return;
        for (Object callback : new ArrayList<>(callbacks)) ((BaseCallback) callback).onDismissed(this, event);
    }

    public void dispatchDismiss(int event) {
        BrowserServices.getInstance().dismiss(managerCallback, event);
    }
}

// Stand-in for Material's BaseTransientBottomBar: a bar at the bottom of its parent that the bar
// manager shows and dismisses; its callbacks hear each dismissal.
package snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.emoji2.text.y_2;

import java.util.ArrayList;
import java.util.List;

public class TransientBar {
    public final ViewGroup parent;
    public final ViewGroup barView;
    public final AccessibilityManager accessibilityManager;
    public List<Object> callbacks;
    public final ManagerCallback managerCallback = new ManagerCallback() {
        @Override
        public void show() {
            showView();
        }

        @Override
        public void dismiss(int event) {
            hideView(event);
        }
    };

    public TransientBar(Context context, ViewGroup parent, View content) {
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
        y_2.j().onShown(managerCallback);
    }

    public void hideView(int event) {
        parent.removeView(barView);
        y_2.j().onDismissed(managerCallback);
        if (callbacks == null) return;
        for (Object callback : new ArrayList<>(callbacks)) ((BarCallback) callback).onDismissed(this, event);
    }

    public void dispatchDismiss(int event) {
        y_2.j().dismiss(managerCallback, event);
    }
}

// Stand-in for Material's BaseTransientBottomBar.BaseCallback. Dismiss events: 0 swipe, 1 action,
// 2 timeout, 3 manual, 4 consecutive.
package snackbar;

public abstract class BarCallback {
    public void onDismissed(TransientBar bar, int event) {
    }
}

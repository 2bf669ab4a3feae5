// Stand-in for Material's SnackbarManager.Callback: how the manager shows and dismisses a bar.
package snackbar;

public interface ManagerCallback {
    void show();

    void dismiss(int event);
}

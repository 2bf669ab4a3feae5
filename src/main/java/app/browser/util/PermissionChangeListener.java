package app.browser.util;

/**
 * Page-load events of the tab on screen.
 */
public interface PermissionChangeListener {
    void startLoadingAnimation();

    void onUrlChanged(String newUrl);

    void onUrlLoaded(String finalUrl);

    void onLoadError(String error);
}

package app.menu;

/**
 * Receives a search or address submitted from the search bar.
 */
public interface PopupPermissionListener {
    void onSearchSubmitted(String query);
}

// Stand-in for androidx MenuBuilder: the items of a popup menu.
package popup;

import android.view.Menu;

public final class MenuModel {
    public final Menu menu;

    public MenuModel(Menu menu) {
        this.menu = menu;
    }
}

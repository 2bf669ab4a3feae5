// Stand-in for androidx MenuBuilder: the items of a popup menu.
package androidx.appcompat.view.menu;

import android.view.Menu;

public final class MenuBuilder {
    public final Menu menu;

    public MenuBuilder(Menu menu) {
        this.menu = menu;
    }
}

// Stand-in for androidx SupportMenuInflater: reads a menu resource into a menu.
package inflater;

import android.content.Context;
import android.view.MenuInflater;

import popup.MenuModel;

public final class MenuXmlInflater {
    public final Context context;

    public MenuXmlInflater(Context context) {
        this.context = context;
    }

    public void inflate(int menuRes, MenuModel menu) {
        new MenuInflater(context).inflate(menuRes, menu.menu);
    }
}

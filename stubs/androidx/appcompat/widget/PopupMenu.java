// Stand-in for androidx PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * Unlike androidx, this stub has no getMenu, inflate, show or dismiss.
 */
public final class PopupMenu {
    /** A MenuBuilder. */
    public Object mMenu;
    /** A MenuPopupHelper. */
    public Object mPopup;
    /** An android.widget.PopupMenu.OnMenuItemClickListener. */
    public Object mMenuItemClickListener;

    public PopupMenu(Context context, View anchor) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);
        mMenu = new MenuBuilder(popup.getMenu());
        mPopup = new MenuPopupHelper(popup, anchor, this);
    }
}

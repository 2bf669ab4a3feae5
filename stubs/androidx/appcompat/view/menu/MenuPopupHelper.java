// Stand-in for androidx MenuPopupHelper: shows a popup menu at its anchor and reports the clicked
// item to the listener its owner holds.
package androidx.appcompat.view.menu;

import android.view.View;
import android.widget.PopupMenu;

public final class MenuPopupHelper {
    public final View anchor;
    public final PopupMenu popup;
    public final androidx.appcompat.widget.PopupMenu owner;
    public boolean showing;

    public MenuPopupHelper(PopupMenu popup, View anchor, androidx.appcompat.widget.PopupMenu owner) {
        this.popup = popup;
        this.anchor = anchor;
        this.owner = owner;
        popup.setOnDismissListener(menu -> showing = false);
    }

    public boolean isShowing() {
        return showing;
    }

    /** The menu drops from its anchor; offsets and a title header are not drawn by this stand-in. */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) owner.mMenuItemClickListener);
        popup.show();
        showing = true;
    }
}

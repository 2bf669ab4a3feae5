// Stand-in for androidx MenuPopupHelper: shows a popup menu at its anchor and reports the clicked
// item to the listener its owner holds in d.
package popup;

import android.view.View;
import android.widget.PopupMenu;

import androidx.emoji2.text.u_2;

public final class PopupHelper {
    public final View anchor;
    public final PopupMenu popup;
    public final u_2 owner;
    public boolean showing;

    public PopupHelper(PopupMenu popup, View anchor, u_2 owner) {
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
        popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) owner.d);
        popup.show();
        showing = true;
    }
}

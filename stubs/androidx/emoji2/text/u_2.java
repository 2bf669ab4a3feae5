// Stand-in for androidx PopupMenu (R8 name androidx.emoji2.text.u_2).
package androidx.emoji2.text;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import popup.MenuModel;
import popup.PopupHelper;

public final class u_2 {
    /** MenuBuilder */
    public Object b_2;
    /** MenuPopupHelper */
    public Object c;
    /** OnMenuItemClickListener */
    public Object d;

    public u_2(Context context, View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        b_2 = new MenuModel(popup.getMenu());
        c = new PopupHelper(popup, anchor, this);
    }
}

/*
 * Shows a context menu when a grid item is long-pressed, with the menu chosen by kind. For kind 0,
 * a most-visited entry gets a platform PopupMenu with a single Delete item handled by
 * PopupMenuClickHandler of kind 1. For kind 1, a speed-dial entry gets an AppCompat popup inflated
 * from speed_dial_context_menu and handled by SpeedDialMenuListener. Each constructor fixes kind
 * to match the adapter type it stores, and onLongClick returns true on both paths, so the long
 * press is always consumed.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.evvivel.statussaver.R;

import fragment.SpeedDialMenuListener;
import app.grid.GridAdapter;
import app.grid.WebsiteEntry;
import model.MostVisitedItem;
import androidx.recyclerview.widget.RecyclerView;

public final class ContextMenuLongClickListener implements View.OnLongClickListener {
    public final RecyclerView.Adapter owner;
    public final Object item;
    public final int kind;

    /**
     * Selects the most-visited branch of onLongClick.
     */
    public ContextMenuLongClickListener(MostVisitedAdapter adapter, MostVisitedItem mostVisitedItem) {
        this.kind = 0;
        this.owner = adapter;
        this.item = mostVisitedItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                MostVisitedAdapter mostVisitedAdapter = (MostVisitedAdapter) this.owner;
                MostVisitedItem mostVisitedItem = (MostVisitedItem) this.item;
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                // The menu item's title "Delete" is the exact text PopupMenuClickHandler kind 1
                // compares against, so the two strings must stay the same.
                popupMenu.getMenu().add("Delete");
                popupMenu.setOnMenuItemClickListener(new PopupMenuClickHandler(mostVisitedAdapter, 1, mostVisitedItem));
                popupMenu.show();
                return true;
            default:
                GridAdapter gridAdapter = (GridAdapter) this.owner;
                WebsiteEntry websiteEntry = (WebsiteEntry) this.item;
                // Entries with a null id get no menu, but the long press is still reported as
                // handled.
                if (websiteEntry.id != null) {
                    Context context = gridAdapter.context;
                    androidx.appcompat.widget.PopupMenu speedDialMenu = new androidx.appcompat.widget.PopupMenu(context, view);
                    // The menu is inflated straight into the popup's MenuBuilder and the click
                    // listener is assigned to its field.
                    new SupportMenuInflater(context).inflate(R.menu.speed_dial_context_menu, (MenuBuilder) speedDialMenu.mMenu);
                    speedDialMenu.mMenuItemClickListener = new SpeedDialMenuListener(gridAdapter, websiteEntry);
                    MenuPopupHelper popupHelper = (MenuPopupHelper) speedDialMenu.mPopup;
                    // A popup already showing is left alone. Showing at offset (0, 0) needs an
                    // anchor view, and without one an IllegalStateException is thrown.
                    if (!popupHelper.isShowing()) {
                        if (popupHelper.anchor != null) {
                            popupHelper.show(0, 0, false, false);
                        } else {
                            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                        }
                    }
                }
                return true;
        }
    }

    /**
     * The kind field is set to 1, selecting the speed-dial branch.
     */
    public ContextMenuLongClickListener(GridAdapter gridAdapter, WebsiteEntry websiteEntry, int kind) {
        this.kind = 1;
        this.owner = gridAdapter;
        this.item = websiteEntry;
    }
}

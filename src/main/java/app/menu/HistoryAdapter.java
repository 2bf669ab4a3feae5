package app.menu;

import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import h1.q0_2;
import h1.r1_2;
import model.HistoryItem;

/**
 * The history rows; a row's menu opens, shares, copies or deletes its address.
 */
public class HistoryAdapter extends q0_2<r1_2> {
    public final Object context;
    /** An r_2 whose b_2 is the HistoryFragment. */
    public final Object listener;
    public final List<HistoryItem> items;

    public HistoryAdapter(Object context, Object listener, List<HistoryItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public r1_2 i(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 20, 32, 20);
        row.setTextColor(0xFF202124);
        return new r1_2(row);
    }

    @Override
    public void g(r1_2 holder, int position) {
        HistoryItem item = items.get(position);
        TextView row = (TextView) holder.a;
        row.setText(item.title + "\n" + item.url);
        row.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            menu.getMenu().add(0, 1, 0, "Open");
            menu.getMenu().add(0, 2, 1, "Share");
            menu.getMenu().add(0, 3, 2, "Copy link");
            menu.getMenu().add(0, 4, 3, "Delete");
            menu.setOnMenuItemClickListener(new PopupMenuClickHandler(this, 0, item));
            menu.show();
        });
    }
}

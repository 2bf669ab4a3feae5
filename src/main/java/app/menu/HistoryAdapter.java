package app.menu;

import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import model.HistoryItem;

/**
 * The history rows; a row's menu opens, shares, copies or deletes its address.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Object context;
    /** A SearchHistory whose fragment is the HistoryFragment. */
    public final Object listener;
    public final List<HistoryItem> items;

    public HistoryAdapter(Object context, Object listener, List<HistoryItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 20, 32, 20);
        row.setTextColor(0xFF202124);
        return new RecyclerView.ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryItem item = items.get(position);
        TextView row = (TextView) holder.itemView;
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

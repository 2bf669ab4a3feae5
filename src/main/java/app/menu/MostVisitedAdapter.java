package app.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import fragment.TabFragmentCallback;
import androidx.recyclerview.widget.RecyclerView;
import model.MostVisitedItem;

/**
 * The start page's most-visited tiles: a tap opens the URL in the tab, a long press offers Delete.
 */
public class MostVisitedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<MostVisitedItem> items;
    public TabFragmentCallback clickCallback;
    public TabFragmentCallback menuCallback;

    public MostVisitedAdapter(Context context, ArrayList<MostVisitedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tile = new TextView(context);
        tile.setGravity(Gravity.CENTER);
        tile.setMaxLines(2);
        tile.setPadding(8, 16, 8, 16);
        tile.setBackgroundColor(0xFFF1F3F4);
        tile.setTextColor(0xFF202124);
        return new RecyclerView.ViewHolder(tile);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MostVisitedItem item = items.get(position);
        TextView tile = (TextView) holder.itemView;
        tile.setText(item.title != null && !item.title.isEmpty() ? item.title : item.url);
        tile.setOnClickListener(new ActionClickListener(this, 0, item));
        tile.setOnLongClickListener(new ContextMenuLongClickListener(this, item));
    }
}

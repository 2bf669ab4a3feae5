package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.browser.callbacks.BitmapSetRunnable;
import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;
import androidx.recyclerview.widget.RecyclerView;
import model.ImageSnapshot;

/**
 * The tab switcher's cards for one tab list; a card's click expands its tab.
 */
public class SessionStore extends RecyclerView.Adapter<TabViewHolder> {
    /** The BrowserActivity that opens a clicked card's tab. */
    public final Object tabListener;
    public List<ImageSnapshot> tabs = new ArrayList<>();

    public SessionStore(BrowserActivity activity) {
        this.tabListener = activity;
    }

    /** Shows the cards of these tabs. */
    public void saveTabs(List<ImageSnapshot> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_card, parent, false);
        TabViewHolder holder = new TabViewHolder(card, this);
        card.setOnClickListener(new ActionClickListener(holder, 1, card));
        return holder;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        ImageSnapshot tab = tabs.get(position);
        holder.title.setText(!tab.title.isEmpty() ? tab.title : !tab.url.isEmpty() ? tab.url : "New tab");
        holder.preview.setImageDrawable(null);
        if (tab.thumbnail != null && !tab.thumbnail.isRecycled()) {
            holder.preview.setImageBitmap(tab.thumbnail);
        } else if (tab.thumbnailPath != null) {
            String path = tab.thumbnailPath;
            ((BrowserActivity) tabListener).executor.execute(() -> {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.preview.post(new BitmapSetRunnable(bitmap, holder.preview, 0));
            });
        }
    }
}

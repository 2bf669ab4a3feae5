package app.menu;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.browser.fragments.BrowserTabFragment;
import com.evvivel.statussaver.activity.BrowserActivity;
import androidx.recyclerview.widget.RecyclerView;
import model.ImageSnapshot;

/**
 * The tabs of one kind (normal or private) and, as the pager's adapter, the page of each.
 */
public class TabList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<ImageSnapshot> tabs = new ArrayList<>();
    public final ArrayList<BrowserTabFragment> fragments = new ArrayList<>();
    public final BrowserActivity activity;

    public TabList(BrowserActivity activity) {
        this.activity = activity;
    }

    /** The first tab showing url ("" for a start page), or -1. */
    public int indexOf(String url) {
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).url, url)) return i;
        }
        return -1;
    }

    public ImageSnapshot getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void add(ImageSnapshot tab) {
        tabs.add(tab);
        fragments.add(new BrowserTabFragment(tab));
        notifyDataSetChanged();
    }

    /** Closes every tab but the first; an empty list gets one new tab. */
    public void reset() {
        while (tabs.size() > 1) {
            tabs.remove(tabs.size() - 1);
            fragments.remove(fragments.size() - 1).detach();
        }
        if (tabs.isEmpty()) {
            add(new ImageSnapshot());
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fragments.get(position).attach(activity, (ViewGroup) holder.itemView);
    }
}

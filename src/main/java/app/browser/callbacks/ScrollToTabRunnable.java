package app.browser.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.TabList;
import com.evvivel.statussaver.activity.BrowserActivity;

/**
 * Runs once the switcher is laid out: scrolls the card of the tab into view again, now that the
 * rows have their places, and marks it as the selected card.
 */
public final class ScrollToTabRunnable implements Runnable {
    public final BrowserActivity activity;
    public final RecyclerView recycler;
    public final int position;
    public final TabList list;

    public ScrollToTabRunnable(BrowserActivity activity, RecyclerView recycler, int position, TabList list) {
        this.activity = activity;
        this.recycler = recycler;
        this.position = position;
        this.list = list;
    }

    @Override
    public void run() {
        if (recycler == null || position < 0 || position >= list.tabs.size()) return;
        recycler.scrollToPosition(position);
        for (int p = 0; p < recycler.holders.size(); p++) {
            recycler.holders.get(p).itemView.setSelected(p == position);
        }
    }
}

// Stand-in for androidx ViewPager2: shows the page of the current item, one holder per item of
// its adapter, and keeps the others laid out but hidden.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Unlike androidx, there is no registerOnPageChangeCallback, orientation or offscreen limit, so
 * page changes notify no one.
 */
public class ViewPager2 extends FrameLayout {
    public final RecyclerView.AdapterDataObserver observer = this::onChanged;
    public RecyclerView.Adapter adapter;
    public final ArrayList<RecyclerView.ViewHolder> pages = new ArrayList<>();
    public int currentItem;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(observer);
        for (RecyclerView.ViewHolder page : pages) removeView(page.itemView);
        pages.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(observer);
        currentItem = 0;
        onChanged(-1);
    }

    @SuppressWarnings("unchecked")
    public void onChanged(int position) {
        if (adapter == null) return;
        int count = adapter.getItemCount();
        while (pages.size() > count) removeView(pages.remove(pages.size() - 1).itemView);
        for (int p = 0; p < count; p++) {
            if (p == pages.size()) {
                // Every item gets its own holder that stays attached, while androidx recycles
                // pages through an inner RecyclerView.
                RecyclerView.ViewHolder page = adapter.onCreateViewHolder(this, 0);
                pages.add(page);
                addView(page.itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (position < 0 || position == p) {
                pages.get(p).position = p;
                adapter.onBindViewHolder(pages.get(p), p);
            }
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        showCurrent();
    }

    public void showCurrent() {
        for (int p = 0; p < pages.size(); p++) {
            pages.get(p).itemView.setVisibility(p == currentItem ? View.VISIBLE : View.GONE);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Pages switch at once; smoothScroll has no animation to run in this stand-in. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getItemCount() == 0) return;
        currentItem = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        showCurrent();
    }
}

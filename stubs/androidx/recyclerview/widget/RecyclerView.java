// Stand-in for androidx RecyclerView: a scrolling list that lays out one view per adapter item,
// in rows of `columns` cells, and rebinds when the adapter reports a change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    public final AdapterDataObserver observer = this::onChanged;
    public int columns = 1;
    public Adapter adapter;
    public final ArrayList<ViewHolder> holders = new ArrayList<>();
    public final LinearLayout rows;
    /** The position scrollToPosition asked for while the rows had no places yet, or -1. */
    public int pendingPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFillViewport(true);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(observer);
        onChanged(-1);
    }

    @SuppressWarnings("unchecked")
    public void onChanged(int position) {
        if (adapter == null) return;
        if (position >= 0) {
            if (position < holders.size()) adapter.onBindViewHolder(holders.get(position), position);
            return;
        }
        rows.removeAllViews();
        int count = adapter.getItemCount();
        // Holders are kept and rebound, so views built for one item are reused for the next bind.
        while (holders.size() > count) holders.remove(holders.size() - 1).position = -1;
        LinearLayout row = null;
        for (int p = 0; p < count; p++) {
            if (p == holders.size()) holders.add(adapter.onCreateViewHolder(this, 0));
            RecyclerView.ViewHolder holder = holders.get(p);
            if (holder.itemView.getParent() != null) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            if (p % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout.LayoutParams params = columns > 1
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.addView(holder.itemView, params);
            holder.position = p;
            adapter.onBindViewHolder(holder, p);
        }
        // Empty cells keep the last row's cells as wide as the others.
        for (int p = count; row != null && p % columns != 0; p++) {
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1f));
        }
    }

    /** Rows not laid out yet are scrolled to once they are. */
    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) return;
        pendingPosition = position;
        if (isLaidOut() && !isLayoutRequested()) scrollToPending();
    }

    public void scrollToPending() {
        View row = (View) holders.get(pendingPosition).itemView.getParent();
        pendingPosition = -1;
        scrollTo(0, row != null ? row.getTop() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPosition >= 0 && pendingPosition < holders.size()) scrollToPending();
    }

    /** Views that show an adapter; each is told the changed position, or -1 for all. */
    public interface AdapterDataObserver {
        void onChanged(int position);
    }

    /** Creates and binds one holder per item and tells the views that show it when the data changed. */
    public abstract static class Adapter<VH extends ViewHolder> {
        public final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onChanged(-1);
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onChanged(position);
        }
    }

    public static class ViewHolder {
        public final View itemView;
        /** The adapter position this holder is bound to, -1 while unbound. */
        public int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}

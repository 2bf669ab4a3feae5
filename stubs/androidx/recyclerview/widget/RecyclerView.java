// Stand-in for androidx RecyclerView: a scrolling list that lays out one view per adapter item,
// in rows of `columns` cells, and rebinds when the adapter reports a change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import h1.q0_2;
import h1.r1_2;

import java.util.ArrayList;

public class RecyclerView extends ScrollView implements q0_2.Observer {
    public int columns = 1;
    public q0_2 adapter;
    public final ArrayList<r1_2> holders = new ArrayList<>();
    public final LinearLayout rows;
    /** The position h0 asked for while the rows had no places yet, or -1. */
    public int pendingPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFillViewport(true);
    }

    public void setAdapter(q0_2 adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(this);
        onChanged(-1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(int position) {
        if (adapter == null) return;
        if (position >= 0) {
            if (position < holders.size()) adapter.g(holders.get(position), position);
            return;
        }
        rows.removeAllViews();
        int count = adapter.a();
        // Holders are kept and rebound, so views built for one item are reused for the next bind.
        while (holders.size() > count) holders.remove(holders.size() - 1).position = -1;
        LinearLayout row = null;
        for (int p = 0; p < count; p++) {
            if (p == holders.size()) holders.add(adapter.i(this, 0));
            r1_2 holder = holders.get(p);
            if (holder.a.getParent() != null) ((ViewGroup) holder.a.getParent()).removeView(holder.a);
            if (p % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout.LayoutParams params = columns > 1
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.addView(holder.a, params);
            holder.position = p;
            adapter.g(holder, p);
        }
        // Empty cells keep the last row's cells as wide as the others.
        for (int p = count; row != null && p % columns != 0; p++) {
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1f));
        }
    }

    /** scrollToPosition: as in RecyclerView, rows not laid out yet are scrolled to once they are. */
    public void h0(int position) {
        if (position < 0 || position >= holders.size()) return;
        pendingPosition = position;
        if (isLaidOut() && !isLayoutRequested()) scrollToPending();
    }

    public void scrollToPending() {
        View row = (View) holders.get(pendingPosition).a.getParent();
        pendingPosition = -1;
        scrollTo(0, row != null ? row.getTop() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPosition >= 0 && pendingPosition < holders.size()) scrollToPending();
    }
}

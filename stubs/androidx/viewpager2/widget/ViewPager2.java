// Stand-in for androidx ViewPager2: shows the page of the current item, one holder per item of
// its adapter, and keeps the others laid out but hidden.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import h1.q0_2;
import h1.r1_2;

import java.util.ArrayList;

public class ViewPager2 extends FrameLayout implements q0_2.Observer {
    public q0_2 adapter;
    public final ArrayList<r1_2> pages = new ArrayList<>();
    public int currentItem;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(q0_2 adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        for (r1_2 page : pages) removeView(page.a);
        pages.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(this);
        currentItem = 0;
        onChanged(-1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(int position) {
        if (adapter == null) return;
        int count = adapter.a();
        while (pages.size() > count) removeView(pages.remove(pages.size() - 1).a);
        for (int p = 0; p < count; p++) {
            if (p == pages.size()) {
                r1_2 page = adapter.i(this, 0);
                pages.add(page);
                addView(page.a, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (position < 0 || position == p) {
                pages.get(p).position = p;
                adapter.g(pages.get(p), p);
            }
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        showCurrent();
    }

    public void showCurrent() {
        for (int p = 0; p < pages.size(); p++) {
            pages.get(p).a.setVisibility(p == currentItem ? View.VISIBLE : View.GONE);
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
        if (adapter == null || adapter.a() == 0) return;
        currentItem = Math.max(0, Math.min(item, adapter.a() - 1));
        showCurrent();
    }
}

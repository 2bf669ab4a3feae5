package app.menu;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.browser.fragments.BrowserTabFragment;
import com.evvivel.statussaver.activity.BrowserActivity;
import h1.q0_2;
import h1.r1_2;
import model.ImageSnapshot;

/**
 * The tabs of one kind (normal or private) and, as the pager's adapter, the page of each.
 */
public class TabList extends q0_2<r1_2> {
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
        d();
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
            d();
        }
    }

    @Override
    public int a() {
        return tabs.size();
    }

    @Override
    public r1_2 i(ViewGroup parent, int viewType) {
        return new r1_2(new FrameLayout(parent.getContext()));
    }

    @Override
    public void g(r1_2 holder, int position) {
        fragments.get(position).attach(activity, (ViewGroup) holder.a);
    }
}

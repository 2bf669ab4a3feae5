package app.browser.callbacks;

import android.graphics.Bitmap;

import java.util.List;

import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.fragments.BrowserTabFragment;
import app.grid.SpeedDialRegistry;
import app.grid.WebsiteEntry;
import fragment.TabFragmentCallback;

/**
 * Main-thread tasks chosen by kind: 7 publishes downloaded feed entries to the speed dial, 9
 * recycles a bitmap, 10 recycles the bitmap held in a one-element array, 13 refreshes one tab's
 * speed-dial grid.
 */
public final class MainThreadRunnable implements Runnable {
    public final int kind;
    public final Object obj;

    public MainThreadRunnable(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 7:
                BrowserActivity.feedLoading = false;
                SpeedDialRegistry.items.clear();
                SpeedDialRegistry.items.addAll((List<WebsiteEntry>) obj);
                SpeedDialRegistry.notifyListeners();
                return;
            case 9:
                ((Bitmap) obj).recycle();
                return;
            case 10:
                Bitmap[] bitmaps = (Bitmap[]) obj;
                if (bitmaps[0] != null) bitmaps[0].recycle();
                return;
            case 13:
                BrowserTabFragment fragment = ((TabFragmentCallback) obj).fragment;
                // The placeholders stand in for the feed, so they go once it has arrived.
                fragment.gridAdapter.showPlaceholders = false;
                fragment.gridAdapter.refreshData();
                return;
        }
    }
}

package tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evvivel.statussaver.activity.BrowserActivity;

import model.ImageSnapshot;

/**
 * Posted on the pager once it moved to a tab. Kind 3: a start page that had no thumbnail keeps the
 * picture of the laid-out page as its thumbnail.
 */
public final class PagerTask implements Runnable {
    public final BrowserActivity activity;
    public final int kind;
    public final ImageSnapshot tab;

    public PagerTask(BrowserActivity activity, int kind, ImageSnapshot tab) {
        this.activity = activity;
        this.kind = kind;
        this.tab = tab;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                int width = activity.tabPager.getWidth();
                int height = activity.tabPager.getHeight();
                if (tab == null || width == 0 || height == 0) return;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                activity.tabPager.draw(new Canvas(bitmap));
                tab.thumbnail = bitmap;
                return;
        }
    }
}

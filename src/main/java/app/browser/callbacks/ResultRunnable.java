/*
 * Runs one of two main-thread jobs, chosen by kind, over three untyped slots. Kind 4 hands the
 * fetched suggestion list to the fetcher's activity. Kind 11 loads the entry's icon through Glide
 * into the holder's thumbnail. Any other kind does nothing.
 */
package app.browser.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.evvivel.statussaver.R;

import app.grid.GridAdapter;
import app.grid.GridViewHolder;
import app.grid.NoopBitmapListener;
import app.grid.WebsiteEntry;
import model.SuggestionItem;

/**
 * Main-thread tasks chosen by kind: 4 shows fetched suggestions (fetcher, results, query), 11
 * loads a grid cell's icon from an https or android.resource address (adapter, entry, holder).
 */
public final class ResultRunnable implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public ResultRunnable(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((SuggestionFetcher) a).activity.showSuggestions((List<SuggestionItem>) b);
                return;
            case 11:
                GridAdapter adapter = (GridAdapter) a;
                WebsiteEntry item = (WebsiteEntry) b;
                GridViewHolder holder = (GridViewHolder) c;
                RequestManager requestManager = Glide.with(adapter.context);
                // The request decodes to Bitmap, which the cast in onResourceReady relies on.
                // override limits the decoded image to 150 by 150 pixels.
                RequestBuilder request = (RequestBuilder) new RequestBuilder(requestManager.glide, requestManager, Bitmap.class, requestManager.context)
                        .apply(RequestManager.DECODE_TYPE_BITMAP).load(item.icon).override(150, 150);
                request.listener(new NoopBitmapListener()).into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource) {
                        // The bitmap goes straight onto the cell's view; this target keeps no
                        // reference to it.
                        holder.thumbnail.setImageBitmap((Bitmap) resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load shows the no_image drawable in the cell.
                        holder.thumbnail.setImageResource(R.drawable.no_image);
                    }

                    // Nothing is held here, so there is nothing to release when the request is
                    // cleared.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                }, request);
                return;
        }
    }
}

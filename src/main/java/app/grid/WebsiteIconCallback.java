/*
 * Target for a loaded favicon. The bitmap is re-encoded as a PNG data URI, stored in the holder's
 * WebsiteEntry and saved through the adapter's database, and on success the adapter reloads its
 * grid. Load failures go to the holder's onFaviconFailed.
 */
package app.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import app.browser.callbacks.HolderCallback;

import app.database.AffinityDatabase;
import app.favicon.FaviconLoader;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.request.target.CustomTarget;

public final class WebsiteIconCallback extends CustomTarget {
    public final HolderCallback holder;

    public WebsiteIconCallback(FaviconLoader request, HolderCallback holder) {
        this.holder = holder;
    }
    @Override
    public void onResourceReady(Object resource) {
        String base64Image = null;
        Bitmap bitmap = (Bitmap) resource;
        try {
            // Full-quality PNG; the data:image prefix lets GridAdapter recognize and strip it when
            // binding.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageBytes = stream.toByteArray();
            base64Image = "data:image/png;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("GridAdapter", "Error converting bitmap to Base64: " + e.getMessage());
        }
        WebsiteEntry websiteEntry = (WebsiteEntry) holder.item;
        // If encoding threw, icon is set to null and that null is still saved.
        websiteEntry.icon = base64Image;
        // holder.target must be the GridAdapter, since its database and context are reused here.
        AffinityDatabase database = ((GridAdapter) holder.target).database;
        Context context = ((GridAdapter) holder.target).context;
        if (database.updateWebsite(websiteEntry)) {
            // refreshData runs only after a successful update, so the grid rebinds from the stored
            // rows.
            Toast.makeText(context, "Website updated successfully", Toast.LENGTH_SHORT).show();
            ((GridAdapter) holder.target).refreshData();
        } else {
            Toast.makeText(context, "Failed to update website", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        holder.onFaviconFailed("Failed to load favicon");
    }
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}

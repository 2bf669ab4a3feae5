/*
 * Binds the speed-dial grid. refreshData rebuilds items from the first registry entries followed
 * by the database's speed dials, and onBindViewHolder renders each entry's title and icon into
 * GridViewHolder views. While showPlaceholders is set, five pulsing gray tiles take the first
 * positions and real entries shift down by five. Icons are decoded from Base64, fetched through
 * ResultRunnable on the main thread, or read as a drawable resource id, with DominantColorListener
 * and tintBackground coloring the container once an image loads.
 */
package app.grid;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.evvivel.statussaver.R;

import fragment.TabFragmentCallback;
import app.browser.callbacks.ResultRunnable;
import app.database.AffinityDatabase;
import app.menu.ActionClickListener;
import app.menu.ContextMenuLongClickListener;


import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries shown in the grid, in order: registry entries first, then database entries.
     */
    public final LinkedList<WebsiteEntry> items;
    /**
     * Database-backed portion of items, rebuilt alongside it by refreshData.
     */
    public final ArrayList<WebsiteEntry> dbItems = new ArrayList<>();
    /**
     * When true, five placeholder tiles are prepended, so each real entry sits at adapter position
     * index + 5.
     */
    public boolean showPlaceholders = false;
    /**
     * Applied to each real label on bind; placeholder tiles leave the label text empty.
     */
    public int textColor = Color.BLACK;
    public boolean dirty = false;
    public AffinityDatabase database;
    public TabFragmentCallback extraSource;
    /**
     * Recursively recolor all TextView descendants (skips EditText subclasses).
     */
    public static void recolorTextViews(ViewGroup vg, int color) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText)) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                recolorTextViews((ViewGroup) child, color);
            }
        }
    }
    public final Context context;

    public GridAdapter(Context context) {
        this.context = context;
        this.items = new LinkedList<>();
        // refreshData recreates the helper the same way if this field is later set to null.
        this.database = new AffinityDatabase(context, 1);
    }
    @Override
    public int getItemCount() {
        if (showPlaceholders) {
            return items.size() + 5;
        } else {
            Log.i("setdataingrid", "getItemCount() "+ items.size());
            return items.size();
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.grid_item_layout, parent, false);
        GridViewHolder holder = new GridViewHolder(v);
        holder.label = v.findViewById(R.id.list_name);
        holder.thumbnail = v.findViewById(R.id.list_image);
        holder.itemHolder = v.findViewById(R.id.item_holder);
        holder.iconContainer = v.findViewById(R.id.icon_container);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GridViewHolder holder = (GridViewHolder) viewHolder;
        FrameLayout iconContainer = holder.iconContainer;
        ImageView thumbnail = holder.thumbnail;
        View itemView = holder.itemView;
        LinearLayout itemHolder = holder.itemHolder;
        TextView label = holder.label;

        // Placeholder branch: clears listeners so a recycled tile cannot act on a stale entry, and
        // shrinks the label to a 12x60 dp gray bar.
        if (showPlaceholders && position < 5) {
            label.setText("");
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(8);
            shape.setColor(0xFFEEEEEE);
            label.setBackground(shape);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
            params.height = (int) (12 * context.getResources().getDisplayMetrics().density);
            params.width = (int) (60 * context.getResources().getDisplayMetrics().density);
            label.setLayoutParams(params);

            thumbnail.setImageResource(0);
            GradientDrawable iconShape = new GradientDrawable();
            iconShape.setShape(GradientDrawable.RECTANGLE);
            iconShape.setCornerRadius(8);
            iconShape.setColor(0xFFE0E0E0);
            iconContainer.setBackground(iconShape);

            itemHolder.setOnClickListener(null);
            itemHolder.setOnLongClickListener(null);

            // The pulse animator is stored as a tag on the item view, so a recycled holder reuses
            // the running animator instead of stacking new ones.
            ObjectAnimator animator = (ObjectAnimator) itemView.getTag(R.id.icon_container);
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(itemView, "alpha", 0.5f, 1.0f);
                animator.setDuration(800);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();
                itemView.setTag(R.id.icon_container, animator);
            } else if (!animator.isRunning()) {
                animator.start();
            }
            return;
        }

        // With placeholders on, position 6 maps to entry 1; positions that map outside items are
        // logged and left unbound.
        int realPosition = showPlaceholders ? position - 5 : position;
        if (realPosition < 0 || realPosition >= items.size()) {
            Log.w("GridAdapter", "Invalid position: realPosition=" + realPosition + ", size=" + items.size());
            return;
        }
        label.setBackground(null);

        // Reset on every bind, since a recycled view may still carry a placeholder shape or an
        // earlier tint.
        holder.iconContainer.setBackgroundResource(R.drawable.nav_icon_bookmarks_bg);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
        params.height = (int) (32 * context.getResources().getDisplayMetrics().density);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        label.setLayoutParams(params);

        // A view recycled from a placeholder still has its pulse running; it is cancelled and the
        // alpha restored so the real tile is not left dimmed.
        ObjectAnimator animator = (ObjectAnimator) itemView.getTag(R.id.icon_container);
        if (animator != null) {
            animator.cancel();
            itemView.setTag(R.id.icon_container, null);
        }
        itemView.setAlpha(1.0f);

        WebsiteEntry item = items.get(realPosition);
        label.setText(item.title);
        label.setTextColor(textColor);
        try {
            // An icon counts as Base64 image data when it is not the text "null" and is over 100
            // characters, starts with one of the listed prefixes, or is a data URI.
            if (item.icon != null && !item.icon.equals("null")
                    && (item.icon.length() > 100 || item.icon.startsWith("iVBORw0") || item.icon.startsWith("/9j/") || item.icon.startsWith("data:image"))) {
                try {
                    // For a data URI only the text after the first comma is decoded, such as the
                    // payload WebsiteIconCallback writes after its data:image/png;base64, header.
                    String base64 = item.icon.startsWith("data:image") ?
                            item.icon.substring(item.icon.indexOf(",") + 1) : item.icon;
                    base64 = base64.trim();
                    byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
                    RequestManager requestManager = Glide.with(context);
                    // The decoded bytes are loaded as a Bitmap, fitted within 150x150, and
                    // DominantColorListener tints the container once loading finishes.
                    BaseRequestOptions request = (RequestBuilder) ((RequestBuilder) new RequestBuilder(requestManager.glide, requestManager, Bitmap.class, requestManager.context)
                            .apply(RequestManager.DECODE_TYPE_BITMAP).load(imageBytes).j()).e();
                    DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
                    ((RequestBuilder) ((RequestBuilder) request.transform(new FitCenter())).override(150, 150))
                            .listener(new DominantColorListener(this, holder))
                            .into(thumbnail);
                } catch (Exception e) {
                    Log.e("GridAdapter", "Error preparing Base64 image: " + e.getMessage());
                    thumbnail.setImageResource(R.drawable.no_image);
                }
            } else if (item.icon != null && (item.icon.contains("https") || item.icon.startsWith("android.resource"))) {
                Runnable task = new ResultRunnable(this, item, holder, 11);
                // ResultRunnable always runs on the main thread: directly when already there,
                // otherwise posted to a main-looper Handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    task.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(task);
                }
            } else {
                // Any other value must be a numeric drawable id; a null or non-numeric icon makes
                // parseInt throw, and the outer catch then shows the no_image drawable.
                thumbnail.setImageResource(Integer.parseInt(item.icon));
            }
        } catch (Exception e) {
            thumbnail.setImageResource(R.drawable.no_image);
            Log.e("GridAdapter", "Error loading image: " + e.getMessage());
        }

        itemHolder.setOnClickListener(new ActionClickListener(this,4,item));
        // The long-click listener receives the adapter position, which includes the placeholder
        // offset when showPlaceholders is set.
        itemHolder.setOnLongClickListener(new ContextMenuLongClickListener(this,item,position));

    }

    /**
     * Sets the fill color of {@code view}'s background when it is a {@link GradientDrawable}.
     */
    public static void tintBackground(View view, int color) {
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                // mutate gives this view its own drawable state, so changing the fill does not
                // recolor other views sharing the same background resource; backgrounds of any
                // other type are left unchanged.
                GradientDrawable gd = (GradientDrawable) view.getBackground().mutate();
                    gd.setColor(color);
                view.setBackground(gd);
            }
        } catch (Exception e) {
            Log.e("GridAdapter", "Error setting background color: " + e.getMessage());
        }
    }

    /**
     * Rebuilds both lists from scratch and always ends with notifyDataSetChanged, even when the
     * database read fails.
     */
    public void refreshData() {
        items.clear();
        dbItems.clear();
        Log.i("setdataingrid", "setdata");
        List<WebsiteEntry> hardcodedItems = SpeedDialRegistry.items;
        // At most five registry entries are taken; with 8 registered and 3 in the database, items
        // ends up with 8 entries, registry ones first.
        int maxItems = Math.min(5, hardcodedItems.size());
        Log.d("affinitysize", String.valueOf(SpeedDialRegistry.items.size()));
        Log.d("affinitysize", "max item " +maxItems);
        for (int i = 0; i < maxItems; i++) {
            items.add(SpeedDialRegistry.items.get(i));
            Log.d("affinitysize", "loop "+i);
            Log.d("affinitysize", "log "+ SpeedDialRegistry.items.get(i).title);
        }
        try {
            if (database == null) {
                database = new AffinityDatabase(context, 1);
            }
            List<WebsiteEntry> dbEntries = database.getSpeedDials();
            dbItems.addAll(dbEntries);
            items.addAll(dbItems);
        } catch (SQLiteException e) {
            // If getSpeedDials throws, the registry entries stay in place and dbItems stays empty.
            Log.e("GridAdapter", "Error fetching speed dials: " + e.getMessage());
        }
        notifyDataSetChanged();
    }

}

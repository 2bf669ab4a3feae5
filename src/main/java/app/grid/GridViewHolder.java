/*
 * Holds the views of one grid tile; its fields stay null until GridAdapter.onCreateViewHolder
 * fills them from the inflated layout.
 */
package app.grid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class GridViewHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public ImageView thumbnail;
    public LinearLayout itemHolder;
    public FrameLayout iconContainer;
    public GridViewHolder(View itemView) {
        super(itemView);
    }
}

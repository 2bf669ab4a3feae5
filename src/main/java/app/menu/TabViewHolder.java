package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One card of the tab switcher.
 */
public class TabViewHolder extends RecyclerView.ViewHolder {
    public final SessionStore tabAdapter;
    public final TextView title;
    public final ImageView preview;

    public TabViewHolder(View itemView, SessionStore tabAdapter) {
        super(itemView);
        this.tabAdapter = tabAdapter;
        this.title = itemView.findViewById(com.evvivel.statussaver.R.id.tab_title);
        this.preview = itemView.findViewById(com.evvivel.statussaver.R.id.tab_preview);
    }

    /** The position this card shows, or -1 when it shows none. */
    public int getBoundPosition() {
        return position;
    }
}

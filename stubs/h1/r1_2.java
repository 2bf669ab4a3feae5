// Stand-in for androidx RecyclerView.ViewHolder (R8 name h1.r1_2).
package h1;

import android.view.View;

public class r1_2 {
    /** itemView */
    public final View a;
    /** The adapter position this holder is bound to, -1 while unbound. */
    public int position = -1;

    public r1_2(View itemView) {
        this.a = itemView;
    }
}

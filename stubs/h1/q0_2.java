// Stand-in for androidx RecyclerView.Adapter (R8 name h1.q0_2): creates and binds one holder per
// item and tells the views that show it when the data changed.
package h1;

import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class q0_2<VH extends r1_2> {
    /** Views that show this adapter; each is told the changed position, or -1 for all. */
    public interface Observer {
        void onChanged(int position);
    }

    public final ArrayList<Observer> observers = new ArrayList<>();

    /** getItemCount */
    public abstract int a();

    /** onCreateViewHolder */
    public abstract VH i(ViewGroup parent, int viewType);

    /** onBindViewHolder */
    public abstract void g(VH holder, int position);

    /** notifyDataSetChanged */
    public final void d() {
        for (Observer observer : new ArrayList<>(observers)) observer.onChanged(-1);
    }

    /** notifyItemChanged */
    public final void e(int position) {
        for (Observer observer : new ArrayList<>(observers)) observer.onChanged(position);
    }
}

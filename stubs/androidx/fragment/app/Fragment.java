// Stand-in for androidx Fragment: a piece of UI that its host attaches into a container view.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public FragmentActivity host;
    /** mView */
    public View G;

    /** Builds the view on first attach. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called when the view is removed from its host. */
    public void onDestroyView() {
    }

    /** Creates the view if needed and puts it into container. */
    public void attach(FragmentActivity activity, ViewGroup container) {
        host = activity;
        if (G == null) G = onCreateView(LayoutInflater.from(activity), container, null);
        if (G == null) return;
        if (G.getParent() != container) {
            if (G.getParent() != null) ((ViewGroup) G.getParent()).removeView(G);
            container.addView(G);
        }
    }

    public void detach() {
        if (G != null && G.getParent() != null) ((ViewGroup) G.getParent()).removeView(G);
        onDestroyView();
        host = null;
    }

    public Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }
}

// Stand-in for androidx FragmentManager: a back stack of fragments shown in container views.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    public final FragmentActivity activity;
    public final ArrayList<Fragment> backStack = new ArrayList<>();

    public FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Shows fragment in the container and puts it on the back stack. */
    public void add(int containerId, Fragment fragment) {
        fragment.attach(activity, (ViewGroup) activity.findViewById(containerId));
        backStack.add(fragment);
    }

    /** Removes the fragment added last. */
    public void popBackStack() {
        if (backStack.isEmpty()) return;
        backStack.remove(backStack.size() - 1).detach();
    }
}

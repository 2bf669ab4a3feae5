// Stand-in for androidx Fragment: a piece of UI that its host attaches into a container view.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public FragmentActivity host;
    public View mView;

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
        if (mView == null) mView = onCreateView(LayoutInflater.from(activity), container, null);
        if (mView == null) return;
        if (mView.getParent() != container) {
            if (mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
            container.addView(mView);
        }
    }

    public void detach() {
        if (mView != null && mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
        onDestroyView();
        host = null;
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public Resources getResources() {
        return requireContext().getResources();
    }

    public boolean isAdded() {
        return host != null;
    }

    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }

    public Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }
}

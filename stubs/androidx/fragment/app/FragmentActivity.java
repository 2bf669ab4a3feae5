// Stand-in for androidx FragmentActivity: an Activity with a fragment manager.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Unlike androidx, this forwards no lifecycle events to fragments.
 */
public class FragmentActivity extends Activity {
    public final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public void onBackPressed() {
        if (!fragmentManager.backStack.isEmpty()) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}

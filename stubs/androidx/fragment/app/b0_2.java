// Stand-in for androidx Fragment under its R8 name: the short accessors the app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

public class b0_2 extends Fragment {
    /** getActivity */
    public FragmentActivity g() {
        return host;
    }

    /** getContext */
    public Context i() {
        return host;
    }

    /** getResources */
    public Resources l() {
        return requireContext().getResources();
    }

    /** isAdded */
    public boolean o() {
        return host != null;
    }

    /** startActivity */
    public void N(Intent intent) {
        requireContext().startActivity(intent);
    }
}

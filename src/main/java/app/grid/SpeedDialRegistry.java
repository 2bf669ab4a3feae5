/*
 * Keeps one static list of speed-dial entries, whose first five GridAdapter.refreshData copies,
 * and a static list of TabFragmentCallback listeners.
 */
package app.grid;

import fragment.TabFragmentCallback;

import java.util.ArrayList;
import java.util.LinkedList;

import app.browser.callbacks.MainThreadRunnable;

public abstract class SpeedDialRegistry {

     public static final LinkedList<WebsiteEntry> items = new LinkedList<>();
    public static final String feedUrl = "https://feed.partner.example/qlapi?o=PARTNER_ID&s=SOURCE_ID&u=com.example.mediaapp&itype=cs&f=json&n=5&i=1&is=128x128&ist=2&di=DEVICE_KEY_PLACEHOLDER&c=&af=0&subid=&ua=Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36 Edg/121.0.0.0";

    public static final ArrayList<TabFragmentCallback> listeners = new ArrayList<>();

    static {
        new LinkedList<>();
        new LinkedList<>();
    }

    public static void notifyListeners() {
        // Each listener is notified on its own activity's UI thread, and only when its fragment is
        // added, attached to an activity and has a content view; all others are skipped silently.
        for (TabFragmentCallback listener : listeners) {
            if (listener != null && listener.fragment.contentView != null && listener.fragment.isAdded() && listener.fragment.getActivity() != null) {
                listener.fragment.getActivity().runOnUiThread(new MainThreadRunnable(13, listener));
            }
        }
    }
}

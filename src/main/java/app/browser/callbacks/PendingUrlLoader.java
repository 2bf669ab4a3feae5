/*
 * Loads a pending URL once the activity shows a BrowserTabFragment. Until then it reposts itself
 * on the given Handler every 200 ms, for up to ten runs. Once the fragment is found, it loads the
 * URL only into a blank WebView and then clears the activity's pending URL.
 */
package app.browser.callbacks;

import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.evvivel.statussaver.activity.BrowserActivity;
import app.browser.fragments.BrowserTabFragment;

public final class PendingUrlLoader implements Runnable {
    public final BrowserActivity activity;
    public final String url;
    public final Handler handler;
    /**
     * Counts failed lookups across reposts of this same instance; it is never reset, so an
     * instance that gives up stays given up.
     */
    public int attempts;

    public PendingUrlLoader(BrowserActivity activity, String url, Handler handler) {
        super();
        this.activity = activity;
        this.url = url;
        this.handler = handler;
        this.attempts = 0;
    }

    @Override
    public final void run() {
        int attempt;
        BrowserActivity activity = this.activity;
        androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
        if((fragment instanceof BrowserTabFragment)) {
            WebView webView = ((BrowserTabFragment)fragment).webView;
            if(webView != null) {
                String currentUrl = webView.getUrl();
                // A null, empty or about:blank URL means the tab has not navigated yet; any other
                // URL is left in place rather than replaced.
                if(currentUrl == null || currentUrl.isEmpty() || currentUrl.equals("about:blank")) {
                    String url = this.url;
                    Log.d("BrowserActivity", "Force loading URL in new tab: " + url);
                    ((BrowserTabFragment)fragment).loadUrl(url);
                }
                else {
                    Log.d("BrowserActivity", "WebView already has URL: " + currentUrl);
                }
            }

            // Cleared even when the WebView is null or already has a URL, so the pending URL is
            // used up as soon as a tab fragment is found.
            activity.setPendingUrl(null);
        }
        else {
            attempt = this.attempts + 1;
            this.attempts = attempt;
            // The first failed run counts as attempt 1, so reposts happen for attempts 1 to 9.
            // That gives ten runs and 1.8 s of delay before giving up, and the pending URL stays
            // set when it gives up.
            if(attempt < 10) {
                Log.d("BrowserActivity", "Fragment not ready, retrying... (" + attempt + ")");
                this.handler.postDelayed(((Runnable)this), 200L);
            }
            else {
                Log.w("BrowserActivity", "Failed to get fragment after 10 attempts");
            }
        }
    }
}

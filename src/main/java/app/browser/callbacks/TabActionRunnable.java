/*
 * Performs a deferred tab action on the activity, with kind choosing the step. Kind 0 calls
 * updateTabState(2) and refreshes the tab strip item at position; 1 switches the pager to position
 * without animation; 2 and 3 call updateTabState with position minus one; 4 queues position in
 * pendingPositions. Any other kind wipes the current browser tab to about:blank and schedules a
 * kind-0 run 800 ms later for the same position.
 */
package app.browser.callbacks;

import android.util.Log;

import app.browser.fragments.BrowserTabFragment;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class TabActionRunnable implements Runnable {

    public final int kind;
    public final BrowserActivity activity;
    public final int position;

    public TabActionRunnable(BrowserActivity activity, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                BrowserActivity activity= this.activity;
                int position= this.position;
                activity.updateTabState(2);

                // The strip refresh is skipped when no adapter exists yet, but the tab state is
                // still updated.
                if (activity.tabStripAdapter != null) {
                    activity.tabStripAdapter.refreshItem(position);
                }
            }
            case 1 -> {
                BrowserActivity activity= this.activity;
                int position= this.position;
                activity.tabPager.setCurrentItem(position, false);
                Log.d("BrowserActivity", "Switched to new tab at position " + position);
            }
            case 2 -> {
                BrowserActivity activity= this.activity;
                int position= this.position;
                // For example, position 3 gives updateTabState(2).
                activity.updateTabState(position - 1);
            }
            case 3 -> {
                BrowserActivity activity= this.activity;
                int position= this.position;
                activity.updateTabState(position - 1);
            }
            case 4 -> {
                BrowserActivity activity= this.activity;
                int position= this.position;
                activity.pendingPositions.add(position);
            }
            default -> {
                BrowserActivity activity= this.activity;
                int position= this.position;

                androidx.fragment.app.Fragment f = activity.getCurrentFragment();
                if (f instanceof BrowserTabFragment) {
                    BrowserTabFragment frag = (BrowserTabFragment) f;
                    // History, cache including disk files, and form data are cleared before
                    // about:blank is loaded, so the emptied tab keeps no trace of earlier pages.
                    if (frag.webView != null) {
                        frag.webView.clearHistory();
                        frag.webView.clearCache(true);
                        frag.webView.clearFormData();
                        frag.webView.loadUrl("about:blank");
                    }

                    // Reset UI manually
                    frag.resetPageState();
                    frag.resetViews();

                    // The address bar is set to about:blank to match the emptied page.
                    activity.updateAddressBar("about:blank", true);

                    Log.d("BrowserActivity", "createFreshTabAfterLastTabClosed: Fragment UI reset");

                    // Runs only when the current fragment is a browser tab; after 800 ms a kind-0
                    // run refreshes the strip item at the same position.
                    new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new TabActionRunnable(activity, position,0), 800);
                }
            }
        }
    }
    }

/*
 * Runs one deferred task chosen by mode, casting target and payload to what that mode needs. A
 * mode paired with the wrong objects throws ClassCastException only when run. Three constructors
 * fill the same fields: two differ only in argument order, and the third leaves index 0 and
 * payload null, which suits only modes that read neither, such as mode 6. Exceptions are caught
 * only in mode 0; the other modes let failures reach whoever runs the task.
 */
package app.browser.callbacks;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AffinityDatabase;
import app.menu.TabList;
import com.evvivel.statussaver.activity.BrowserActivity;

import downloads.DownloadController;
import app.browser.fragments.BrowserTabFragment;
import holders.ItemHolder;

import java.util.ArrayList;

/**
 * One runnable for several tasks chosen by mode. The int field means the active tab index (0),
 * list position (1), load progress (2), tab count (3), retry count (4), nothing (6, the partner
 * feed failed), or a value passed to startDownload otherwise.
 */
public final class BrowserTaskRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final int index;
    public final Object payload;

    public BrowserTaskRunnable(Object target, int index, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int index = this.index;
        Object payload = this.payload;
        Object target = this.target;

        switch (mode) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) target;
                ArrayList tabs = (ArrayList) payload;
                int activeTabIndex = index;

                // Save failures are only logged, so the caller is not told that the tabs were not
                // stored.
                try {
                    activity.tabDatabase.saveTabs(tabs, activeTabIndex);
                    Log.d("TabSave", "Saved " + tabs.size() + " normal tabs, active index: " + activeTabIndex);
                } catch (Exception e) {
                    Log.e("TabSave", "Error saving tabs to database", e);
                }
                return;
            }

            case 1: {
                BrowserActivity activity = (BrowserActivity) target;
                TabList targetList = (TabList) payload;
                int position = index;

                // Any list other than the private one, null included, selects the normal recycler.
                RecyclerView targetRecycler = (targetList == activity.privateTabs) ? activity.privateTabsRecycler : activity.normalTabsRecycler;
                if (targetRecycler != null) {
                    // Scrolls at once when the recycler exists, then posts a second step to the
                    // tab switcher's message queue. That step runs later on the UI thread and
                    // receives the recycler even when it is null.
                    targetRecycler.scrollToPosition(position);
                }

                activity.tabSwitcherView.post(new ScrollToTabRunnable(activity, targetRecycler, position, targetList));
                return;
            }

            case 2: {
                BrowserActivity activity = (BrowserActivity) target;
                String url = (String) payload;
                int progress = index;

                TabList currentList = activity.getActiveTabList();
                if (currentList != null) {
                    int tabIndex = currentList.indexOf(url);
                    // Progress applies only to the tab the pager shows; a URL missing from the
                    // active list (-1) or belonging to another tab is ignored.
                    if (tabIndex != -1 && tabIndex == activity.tabPager.getCurrentItem()) {
                        // For example, progress 45 shows the bar at 45, and 100 or more hides the
                        // container.
                        if (progress < 100) {
                            if (activity.progressContainer != null && activity.progressBar != null) {
                                activity.progressContainer.setVisibility(View.VISIBLE);
                                activity.progressBar.setProgress(progress);
                            }
                        } else {
                            // INVISIBLE keeps the container's layout space, unlike GONE.
                            if (activity.progressContainer != null) {
                                activity.progressContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                return;
            }

            case 3: {
                ItemHolder holder = (ItemHolder) target;
                int tabCount = index;
                // The payload is forwarded unchanged along with the count.
                holder.listener.onResult(tabCount, payload);
                return;
            }

            case 4: {
                BrowserTabFragment fragment = (BrowserTabFragment) target;
                String url = (String) payload;
                int retryCount = index;

                // The count is raised before the call, so a runnable built with 0 logs retry 1 and
                // passes 1 on to loadUrlWhenReady.
                retryCount++;
                Log.d("BrowserTabFragment", "⏳ Waiting for WebView initialization, retry " + retryCount);
                fragment.loadUrlWhenReady(url, retryCount);
                return;
            }

            case 6: {
                // The feed could not be downloaded, so the entries an earlier download saved are
                // shown instead.
                BrowserActivity activity = (BrowserActivity) target;
                // The database is opened with version 1 and closed after the entries are handed
                // over.
                AffinityDatabase database = new AffinityDatabase(activity, 1);
                // run is called directly rather than posted, so it executes on whatever thread
                // runs this task.
                new MainThreadRunnable(7, database.getSavedEntries()).run();
                database.close();
                return;
            }

            default: {
                DownloadController controller = (DownloadController) target;
                String url = (String) payload;
                // index goes to startDownload as its second argument.
                controller.startDownload(url, index);
                return;
            }
        }
    }

    public BrowserTaskRunnable(Object target, Object payload, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Leaves index 0 and payload null, for modes that read only the target.
     */
    public BrowserTaskRunnable(Object target, int mode) {
        this(target, 0, null, mode);
    }
}

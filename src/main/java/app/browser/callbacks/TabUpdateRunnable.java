/*
 * Applies an update reported for a tab, identified by its URL, to whichever of the activity's tab
 * lists holds that URL, checking the normal list first. Mode 0 stores a thumbnail path, mode 1 a
 * new URL, and any other mode a title. Modes other than 0 notify the list that the row changed.
 * When the tab is the one the pager shows, they also refresh the address bar and navigation
 * buttons, or the title view.
 */
package app.browser.callbacks;

import app.menu.TabList;
import com.evvivel.statussaver.activity.BrowserActivity;

import model.ImageSnapshot;

public final class TabUpdateRunnable implements Runnable {

    public final int mode;
    public final BrowserActivity activity;
    public final String tabUrl;
    public final String value;

    public TabUpdateRunnable(BrowserActivity activity, String tabUrl, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tabUrl = tabUrl;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BrowserActivity activity = this.activity;

                // The normal list wins when both hold the URL. normalTabs must be non-null here,
                // and privateTabs too when the URL is not in normalTabs.
                TabList targetList = (activity.normalTabs.indexOf(tabUrl) != -1) ? activity.normalTabs : (
                        activity.privateTabs.indexOf(tabUrl) != -1) ? activity.privateTabs : null;

                if (targetList != null) {
                    int index = targetList.indexOf(tabUrl);
                    if (index >= 0) {
                        ImageSnapshot tab = targetList.getTab(index);
                        if (tab != null) {
                            // No row change is signalled for a thumbnail, unlike the other modes.
                            tab.thumbnailPath = value;
                        }
                    }
                }
                return;
            }

            case 1: {
                BrowserActivity activity = this.activity;

                TabList targetList = null;
                // Only this mode tolerates null lists, skipping a list that is null.
                if (activity.normalTabs != null && activity.normalTabs.indexOf(tabUrl) != -1) {
                    targetList = activity.normalTabs;
                } else if (activity.privateTabs != null && activity.privateTabs.indexOf(tabUrl) != -1) {
                    targetList = activity.privateTabs;
                }

                if (targetList != null) {
                    int index = targetList.indexOf(tabUrl);
                    if (index != -1) {
                        ImageSnapshot snapshot = targetList.tabs.get(index);
                        String newUrl = this.value;
                        // A reported about:blank is stored as an empty string; any other value is
                        // stored as given.
                        if (newUrl.equals("about:blank")) {
                            snapshot.url = "";
                        } else {
                            snapshot.url = newUrl;
                        }
                        targetList.notifyItemChanged(index);
                    }

                    // The refresh runs only when the tab is in the active list and sits at the
                    // pager's current position.
                    if (targetList == activity.getActiveTabList()) {
                        int tabPos = index;
                        int currentPos = activity.tabPager.getCurrentItem();

                        if (tabPos == currentPos) {
                            activity.updateAddressBar();
                            activity.updateNavigationButtons();
                            activity.getCurrentFragment();
                        }
                    }
                }
                return;
            }

            default: {
                BrowserActivity activity = this.activity;
                String title = this.value;

                TabList targetList = (activity.normalTabs.indexOf(tabUrl) != -1) ? activity.normalTabs : (
                        activity.privateTabs.indexOf(tabUrl) != -1) ? activity.privateTabs : null;

                if (targetList != null) {
                    int index = targetList.indexOf(tabUrl);
                    if (index != -1) {
                        targetList.tabs.get(index).title = title;
                        targetList.notifyItemChanged(index);
                    }
                    // Empty or about:blank titles still go into the list row but do not replace
                    // the title view's text.
                    if (
                            targetList == activity.getActiveTabList()
                                    && targetList.indexOf(tabUrl) == activity.tabPager.getCurrentItem()
                                    && !title.isEmpty()
                                    && !title.equals("about:blank")
                    ) {
                        activity.titleView.setText(title);
                    }
                }
                return;
            }
        }
    }
}

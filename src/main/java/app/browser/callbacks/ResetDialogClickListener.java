/*
 * Confirmation handler that resets the browser tabs and then saves one tab list. Action 0 saves
 * the normal tabs through the normal session store. Any other action saves the private tabs
 * through the private store and then refreshes the tab list.
 */
package app.browser.callbacks;

import android.content.DialogInterface;

import app.menu.SessionStore;

import com.evvivel.statussaver.activity.BrowserActivity;

/**
 * Dialog confirmation listener that resets the tabs and updates the
 * current (action 0) or saved session store.
 */
public final class ResetDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BrowserActivity activity;
    public ResetDialogClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) { case 0:
            this.activity.resetTabs();
            SessionStore sessionStoreNormal = this.activity.normalTabsAdapter;
            // With no store present, the reset still runs but nothing is written.
            if (sessionStoreNormal != null) {
                sessionStoreNormal.saveTabs(this.activity.normalTabs.tabs);
            }
            break; default:
                this.activity.resetTabs();
                SessionStore sessionStoreSave = this.activity.privateTabsAdapter;
                if (sessionStoreSave != null) {
                    // The tab list is refreshed only on this branch, after the private tabs have
                    // been saved.
                    sessionStoreSave.saveTabs(this.activity.privateTabs.tabs);
                }
                this.activity.refreshTabList();
                break; }
    }
}

/*
 * Forwards a tab's load progress and page title to its BrowserActivity through runnables that run
 * at once. It does nothing while the fragment is not attached to a BrowserActivity.
 */
package app.browser.fragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.callbacks.BrowserTaskRunnable;
import app.browser.callbacks.TabUpdateRunnable;

/**
 * Hands a tab's load progress and title to the activity.
 */
public final class TabChromeClient extends WebChromeClient {
    public final BrowserTabFragment fragment;

    public TabChromeClient(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!(fragment.getActivity() instanceof BrowserActivity)) return;
        new BrowserTaskRunnable(fragment.getActivity(), newProgress, fragment.tab.url, 2).run();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A null title is dropped, so the tab keeps the one it had.
        if (!(fragment.getActivity() instanceof BrowserActivity) || title == null) return;
        new TabUpdateRunnable((BrowserActivity) fragment.getActivity(), fragment.tab.url, title, 2).run();
    }
}

/*
 * Turns one tab's WebView events into activity updates. A page start updates the tab, applies the
 * site's JavaScript choice and, for the tab on screen, starts the loading animation. A finish
 * reports full progress, records the visit in history and most-visited, and saves a thumbnail.
 * Requests to listed ad hosts get an empty response while the ad blocker is on. Downloads are
 * posted to a DownloadController, and a long press on a link opens a two-item menu.
 */
package app.browser.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.evvivel.statussaver.activity.BrowserActivity;

import java.io.ByteArrayInputStream;

import app.browser.callbacks.BrowserTaskRunnable;
import app.browser.callbacks.BrowserUiCallbacks;
import app.browser.callbacks.TabUpdateRunnable;
import app.browser.callbacks.UrlResultCallback;
import app.browser.util.SitePermissions;
import downloads.DownloadController;

/**
 * A tab's page events: loading feedback for the tab on screen, tab updates, visits, the ad blocker,
 * downloads and the long-press menu of a link.
 */
public final class TabWebClient extends WebViewClient implements DownloadListener, View.OnLongClickListener {
    /** Hosts of ad networks that the ad blocker answers with an empty response. */
    public static final String[] AD_HOSTS = {"doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com"};
    public final BrowserTabFragment fragment;

    public TabWebClient(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A detached fragment has no activity, so the event is ignored.
        if (!(fragment.getActivity() instanceof BrowserActivity)) return;
        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        new TabUpdateRunnable(activity, fragment.tab.url, url, 1).run();
        // A link followed in the page takes its site's JavaScript choice (2 = Block).
        view.getSettings().setJavaScriptEnabled(SitePermissions.getInstance(activity).getPermission(url, "javascript") != 2);
        // Blank pages and tabs in the background start no loading animation.
        if (!url.equals("about:blank") && fragment.isOnScreen()) {
            new BrowserUiCallbacks(activity, 0).startLoadingAnimation();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!(fragment.getActivity() instanceof BrowserActivity)) return;
        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        // Full progress is reported before the about:blank check, so even a blank page ends the
        // loading feedback.
        new BrowserTaskRunnable(activity, 100, fragment.tab.url, 2).run();
        if (url.equals("about:blank")) return;
        // A page with no title, or an empty one, is recorded under its URL.
        String title = view.getTitle() != null && !view.getTitle().isEmpty() ? view.getTitle() : url;
        new TabUpdateRunnable(activity, fragment.tab.url, title, 2).run();
        // Every finished load adds a history row and a visit, reloads included.
        activity.historyStore.addHistory(url, title);
        fragment.mostVisitedStore.recordVisit(url, title);
        if (fragment.isOnScreen()) new BrowserUiCallbacks(activity, 0).onUrlLoaded(url);
        fragment.saveThumbnail(activity);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame errors on the tab on screen are shown; failed subresources are ignored.
        if (request.isForMainFrame() && fragment.isOnScreen()) {
            new BrowserUiCallbacks((BrowserActivity) fragment.getActivity(), 0).onLoadError(String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Reloads leave the URL bar as it is.
        if (!isReload && !url.equals("about:blank") && fragment.isOnScreen()) {
            new BrowserUiCallbacks((BrowserActivity) fragment.getActivity(), 0).onUrlChanged(url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String host = request.getUrl().getHost();
        if (fragment.adBlockEnabled && host != null) {
            for (String adHost : AD_HOSTS) {
                // Worked: "ads.doubleclick.net" matches by suffix and "doubleclick.net" by
                // equality, while "notdoubleclick.net" does not match, because the suffix must
                // start with a dot.
                if (host.equals(adHost) || host.endsWith("." + adHost)) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
            }
        }
        // null lets the WebView fetch the resource normally.
        return null;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        // The download is handed over with the pager's current index and the URL.
        activity.handler.post(new BrowserTaskRunnable(new DownloadController(activity, contentDisposition, mimetype),
                activity.tabPager.getCurrentItem(), url, 5));
    }

    /** A long press on a link offers to open it in a new tab or to copy it. */
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult hit = fragment.webView.getHitTestResult();
        // Only presses on a link or an image link that has a target qualify. Other presses return
        // false, which leaves the WebView's default handling in place.
        if (hit == null || hit.getExtra() == null || (hit.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE
                && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        String link = hit.getExtra();
        PopupMenu menu = new PopupMenu(activity, v);
        menu.getMenu().add(0, 0, 0, "Open in new tab");
        menu.getMenu().add(0, 1, 1, "Copy link");
        menu.setOnMenuItemClickListener(item -> {
            // The item id, 0 for the new tab or 1 for copying, picks what UrlResultCallback does
            // with the link.
            new UrlResultCallback(activity, item.getItemId()).onReceiveValue(link);
            return true;
        });
        menu.show();
        return true;
    }
}

/*
 * Builds one browser tab's view: a WebView with its page and chrome clients, plus a start page
 * with a speed-dial grid, most-visited tiles and a mic button. Loading a URL hides the start page
 * and shows the web holder; resetViews swaps them back and refreshes both tile sets. While the
 * view exists, the fragment's callback is registered with SpeedDialRegistry so feed updates reach
 * its grid, and the same callback serves the tile clicks. Page events return through TabWebClient,
 * which records visits and calls saveThumbnail.
 */
package app.browser.fragments;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.browser.callbacks.BrowserServices;
import app.browser.callbacks.BrowserTaskRunnable;
import app.browser.callbacks.TabUpdateRunnable;
import app.browser.util.SitePermissions;
import app.grid.GridAdapter;
import app.grid.SpeedDialRegistry;
import app.menu.ActionClickListener;
import app.menu.MostVisitedAdapter;
import fragment.TabFragmentCallback;
import model.ImageSnapshot;
import settings.AdBlockSettings;
import timers.TimeoutTask;
import web.PageInfo;

/**
 * One tab: its web page, or, while it has none, the start page with the speed dial, the
 * most-visited tiles and voice search.
 */
public class BrowserTabFragment extends Fragment {
    public final ImageSnapshot tab;
    /**
     * Main-thread handler for the delayed URL retries and the voice timeout.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TabFragmentCallback callback = new TabFragmentCallback(this);
    public View contentView;
    public View startPage;
    public FrameLayout webHolder;
    public PageInfo webView;
    public ImageButton micButton;
    public GridAdapter gridAdapter;
    public MostVisitedAdapter mostVisitedAdapter;
    public View mostVisitedTitle;
    public BrowserServices mostVisitedStore;
    public BrowserServices voiceSearch;
    /**
     * Set by the voice holder when listening starts; stopVoiceFeedback cancels both.
     */
    public ValueAnimator micAnimator;
    public TimeoutTask timeoutTask;
    /**
     * Read once in onCreateView; TabWebClient checks it on every request.
     */
    public boolean adBlockEnabled;

    public BrowserTabFragment(ImageSnapshot tab) {
        this.tab = tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowserActivity activity = (BrowserActivity) getActivity();
        View root = inflater.inflate(R.layout.fragment_browser_tab, container, false);
        contentView = root;
        startPage = root.findViewById(R.id.start_page);
        webHolder = root.findViewById(R.id.web_holder);

        webView = new PageInfo(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // One client object handles page events, downloads and long presses.
        TabWebClient client = new TabWebClient(this);
        webView.setWebViewClient(client);
        webView.setDownloadListener(client);
        webView.setOnLongClickListener(client);
        webView.setWebChromeClient(new TabChromeClient(this));
        webHolder.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adBlockEnabled = AdBlockSettings.getInstance(activity).enabled;

        RecyclerView grid = root.findViewById(R.id.speed_dial);
        grid.columns = 4;
        gridAdapter = new GridAdapter(activity);
        gridAdapter.extraSource = callback;
        // While the feed is still loading, the grid shows placeholders; MainThreadRunnable kind 13
        // turns them off once the feed arrives.
        gridAdapter.showPlaceholders = BrowserActivity.feedLoading;
        gridAdapter.refreshData();
        grid.setAdapter(gridAdapter);
        // Removed again in onDestroyView, so the registry stops notifying a view that is gone.
        SpeedDialRegistry.listeners.add(callback);

        // The store reads the database held by the activity's history holder. The list it fills is
        // the one given to the adapter below, so load() changes what the adapter shows.
        mostVisitedStore = new BrowserServices(activity.historyStore, new ArrayList<>());
        mostVisitedAdapter = new MostVisitedAdapter(activity, (ArrayList) mostVisitedStore.b);
        mostVisitedAdapter.clickCallback = callback;
        mostVisitedAdapter.menuCallback = callback;
        RecyclerView tiles = root.findViewById(R.id.most_visited);
        tiles.columns = 4;
        tiles.setAdapter(mostVisitedAdapter);
        mostVisitedTitle = root.findViewById(R.id.most_visited_title);
        refreshMostVisited();

        micButton = root.findViewById(R.id.mic_button);
        micButton.setOnClickListener(new ActionClickListener(this, 2, micButton));

        // A tab restored from the last session opens its page again.
        if (!tab.url.isEmpty()) loadUrl(tab.url);
        return root;
    }

    @Override
    public void onDestroyView() {
        SpeedDialRegistry.listeners.remove(callback);
    }

    public boolean isStartPage() {
        // A tab whose view has not been made yet counts as showing the start page.
        return startPage == null || startPage.getVisibility() == View.VISIBLE;
    }

    public boolean isDarkTheme() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public int getThemeColor() {
        // Dark or light chrome colour, following the system night mode; the colour holder reads it
        // for the tab on screen.
        return isDarkTheme() ? 0xFF202124 : 0xFFF1F3F4;
    }

    /** Whether this tab is the one the pager shows. */
    public boolean isOnScreen() {
        return getActivity() instanceof BrowserActivity && ((BrowserActivity) getActivity()).getCurrentFragment() == this;
    }

    public void loadUrl(String url) {
        // Before onCreateView has made the WebView, the load is retried later.
        if (webView == null) {
            loadUrlWhenReady(url, 0);
            return;
        }
        tab.url = url;
        startPage.setVisibility(View.GONE);
        webHolder.setVisibility(View.VISIBLE);
        // JavaScript is switched per site before the load: permission 2 blocks it, and any other
        // value allows it.
        webView.getSettings().setJavaScriptEnabled(SitePermissions.getInstance(webView.getContext()).getPermission(url, "javascript") != 2);
        webView.loadUrl(url);
    }

    /** Loads url once the WebView exists, checking every 100 ms up to ten times. */
    public void loadUrlWhenReady(String url, int retryCount) {
        // Once retryCount reaches 10, no further attempt is posted and the URL is not loaded.
        if (webView != null) {
            loadUrl(url);
        } else if (retryCount < 10) {
            handler.postDelayed(new BrowserTaskRunnable(this, retryCount, url, 4), 100);
        }
    }

    public void reloadPage(Object unused) {
        // Only a page in the web holder is reloaded; on the start page nothing happens.
        if (webView != null && !isStartPage()) webView.reload();
    }

    public void resetPageState() {
        // Clears only the tab record; the views stay as they are until resetViews.
        tab.url = "";
        tab.title = "";
        tab.thumbnail = null;
        tab.thumbnailPath = null;
    }

    public void resetViews() {
        // Before the view exists there is nothing to swap.
        if (startPage == null) return;
        webHolder.setVisibility(View.GONE);
        startPage.setVisibility(View.VISIBLE);
        gridAdapter.refreshData();
        refreshMostVisited();
    }

    public void refreshMostVisited() {
        mostVisitedStore.load();
        mostVisitedAdapter.notifyDataSetChanged();
        // The heading is hidden while there are no tiles.
        mostVisitedTitle.setVisibility(mostVisitedAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Ends the mic's pulse and the pending voice timeout. */
    public void stopVoiceFeedback() {
        // Either field is null if listening never began. Clearing the tint list returns the mic to
        // its normal colour.
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
        if (micAnimator != null) micAnimator.cancel();
        micButton.setImageTintList(null);
    }

    /** Keeps a small picture of the page for the tab switcher, in memory and in the cache folder. */
    public void saveThumbnail(BrowserActivity activity) {
        // A view that has not been laid out has zero size, and createBitmap would throw, so
        // nothing is saved.
        if (webView.getWidth() == 0 || webView.getHeight() == 0) return;
        Bitmap page = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(page));
        // Worked: a 1080 by 2000 page gives a 360 by 666 thumbnail. max(1, …) keeps a 2-pixel side
        // at 1 instead of 0.
        tab.thumbnail = Bitmap.createScaledBitmap(page, Math.max(1, page.getWidth() / 3), Math.max(1, page.getHeight() / 3), true);
        // The full-size bitmap is freed once the scaled copy exists.
        page.recycle();
        // The name comes from the tab record's identity hash, so the same tab overwrites its own
        // file on each save.
        File file = new File(activity.getCacheDir(), "thumb_" + System.identityHashCode(tab) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            tab.thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The file path is passed on only after the PNG has been written.
            new TabUpdateRunnable(activity, tab.url, file.getPath(), 0).run();
        } catch (Exception e) {
            // A failed write deletes the partial file, while tab.thumbnail keeps the in-memory
            // copy.
            file.delete();
        }
    }
}

/*
 * Robolectric tests of the browser's search bar and the feedback it gives while a page loads. Each
 * test starts the browser through TestSupport, some after stubbing /suggest, then types into
 * searchInput. They check the close, action and extra buttons, the suggestions list and the
 * placeholder. Submitting with IME_ACTION_GO loads either an address or a search on the engine
 * stored in SitePermissions prefs. The WebView's client and chrome client are called by hand to
 * drive progress, title, redirect and error handling, and the link long-press menu and keyboard
 * flag are checked on the activity.
 */
package com.evvivel.statussaver;

import static com.evvivel.statussaver.TestSupport.idle;
import static com.evvivel.statussaver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evvivel.statussaver.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.browser.fragments.BrowserTabFragment;
import app.browser.util.SitePermissions;
import app.database.HistoryDatabase;
import app.database.SearchHistory;
import model.ImageSnapshot;

/** The search bar and the feedback of a page load. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
    /**
     * Set at the start of each test, after any serve call that the started browser should see.
     */
    BrowserActivity activity;

    void type(String text) {
        // Focus comes first so the text arrives while the bar is focused, which the submit test
        // relies on when it checks that focus is lost.
        activity.searchInput.requestFocus();
        activity.searchInput.setText(text);
    }

    List<String> suggestions() {
        ArrayList<String> rows = new ArrayList<>();
        // Reads the children in order and assumes suggestionsView is a LinearLayout of TextViews;
        // any other child type fails the cast.
        LinearLayout list = (LinearLayout) activity.suggestionsView;
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    WebView web() {
        return ((BrowserTabFragment) activity.getCurrentFragment()).webView;
    }

    @Test
    public void typingShowsCloseButtonAndSuggestions() {
        // The stub answers with the query and seven entries; the expected list leaves out the one
        // equal to the typed text apart from case, and the last one, keeping five.
        TestSupport.serve("/suggest", "[\"cats\",[\"CATS\",\"cat videos\",\"cat food\",\"cat toys\",\"cat names\",\"cat memes\",\"cat facts\"]]");
        activity = TestSupport.startBrowser();
        type("cats");
        assertEquals(View.VISIBLE, visibility(R.id.btn_close_search_browser));
        assertEquals(View.GONE, activity.actionButton.getVisibility());
        assertEquals(View.GONE, activity.extraButton.getVisibility());
        // Suggestions arrive from a network fetch off the main thread, so the test waits for the
        // list to appear rather than asserting at once.
        waitFor(() -> activity.suggestionsView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("cat videos", "cat food", "cat toys", "cat names", "cat memes"), suggestions());

        // Clearing the text hides the close button and brings back the action and extra buttons.
        type("");
        assertEquals(View.GONE, visibility(R.id.btn_close_search_browser));
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
        assertEquals(View.VISIBLE, activity.extraButton.getVisibility());

        // Local mode: earlier searches, no fetch.
        new SearchHistory(activity).record("cats in hats");
        activity.searchMode = activity.localSearchMode;
        // Hidden by hand first, so the assertion proves that typing shows the list; here it
        // appears with no wait, and the match "hat" sits in the middle of the recorded query.
        activity.suggestionsView.setVisibility(View.GONE);
        type("hat");
        assertEquals(View.VISIBLE, activity.suggestionsView.getVisibility());
        assertEquals(View.GONE, activity.placeholderView.getVisibility());
        assertEquals(List.of("cats in hats"), suggestions());
    }

    @Test
    public void failedSuggestionsKeepTheText() {
        activity = TestSupport.startBrowser();
        // Three bad answers: an empty array, a body that is not JSON, and HTTP 500. In each case
        // the typed text stays, the list stays hidden and the placeholder returns.
        for (Object[] answer : new Object[][]{{200, "[]"}, {200, "not json"}, {500, "oops"}}) {
            // Served again each round so the next fetch gets this answer; the placeholder is
            // hidden first so the wait sees it come back.
            TestSupport.serve("/suggest", (Integer) answer[0], "application/json", ((String) answer[1]).getBytes());
            activity.placeholderView.setVisibility(View.GONE);
            type("dogs " + answer[0]);
            waitFor(() -> activity.placeholderView.getVisibility() == View.VISIBLE);
            assertEquals("dogs " + answer[0], activity.searchInput.getText().toString());
            assertEquals(View.GONE, activity.suggestionsView.getVisibility());
        }
        // Go leaves the page with the reload and site buttons, and nothing of the search over it.
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(View.GONE, visibility(R.id.btn_close_search_browser));
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
        assertEquals(View.VISIBLE, activity.extraButton.getVisibility());
        assertEquals(View.GONE, activity.placeholderView.getVisibility());
    }

    @Test
    public void submitLoadsUrlOrSearchOfTheChosenEngine() {
        TestSupport.routes();
        // Committed synchronously before the browser starts, so the first search already uses this
        // engine.
        SitePermissions.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("search_engine", "DuckDuckGo").commit();
        activity = TestSupport.startBrowser();
        type("example.com");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.com", shadowOf(web()).getLastLoadedUrl());
        assertFalse(activity.searchInput.hasFocus());
        assertEquals(View.GONE, activity.suggestionsView.getVisibility());

        type("two words");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The words are URL-encoded into the engine's query, with the space becoming +.
        assertEquals("https://duckduckgo.com/?q=two+words", shadowOf(web()).getLastLoadedUrl());
        // Blank input is submitted to check it is not recorded; together with the address it
        // leaves a single row in searches.
        type("   ");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Only the search is recorded, not the address.
        try (Cursor c = new HistoryDatabase(activity).getReadableDatabase().rawQuery("SELECT query FROM searches", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("two words", c.getString(0));
        }
    }

    @Test
    public void pageLoadShowsProgressTitleAndErrors() {
        activity = TestSupport.startBrowser();
        activity.loadInput("https://a.example/");
        WebView web = web();
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        client.onPageStarted(web, "https://a.example/", null);
        // A redirect: the bar follows the tab on screen to its new address.
        client.onPageStarted(web, "https://b.example/", null);
        assertEquals("https://b.example/", activity.searchInput.getText().toString());
        assertTrue(activity.tintAnimator.isStarted());
        // The Loading hint is set through the looper, so it appears only after the idle.
        idle();
        assertTrue(activity.searchInput.getHint().toString().startsWith("Loading"));
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.progressContainer.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onReceivedTitle(web, "Example Domain");
        assertEquals("Example Domain", activity.titleView.getText().toString());
        // At 100 the progress container becomes INVISIBLE, not GONE.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, activity.progressContainer.getVisibility());
        // A history update without a new page start still rewrites the address in the bar.
        client.doUpdateVisitedHistory(web, "https://example.com/next", false);
        assertEquals("https://example.com/next", activity.searchInput.getText().toString());
        client.onPageFinished(web, "https://example.com/next");
        // Page-finish work runs on a delay; after a second the action button's tint is cleared and
        // the default hint is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.actionButton.getImageTintList());
        assertEquals("Search or type URL", activity.searchInput.getHint().toString());

        client.onPageStarted(web, "https://down.example/", null);
        // A failing main-frame request: the error's description is shown as a toast and the tint
        // animation stops.
        client.onReceivedError(web, new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://down.example/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.tintAnimator.isStarted());

        // about:blank is kept as an empty address.
        client.onPageStarted(web, "about:blank", null);
        assertEquals("", activity.getActiveTabList().tabs.get(0).url);

        // A tab whose page is not built yet loads once its WebView exists.
        BrowserTabFragment late = new BrowserTabFragment(new ImageSnapshot());
        // The load is asked for before attach; neither 250 ms of idling before it nor attach
        // itself is assumed to load, only the 150 ms idle that follows.
        late.loadUrl("https://late.example/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        late.attach(activity, new FrameLayout(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("https://late.example/", shadowOf(late.webView).getLastLoadedUrl());
    }

    @Test
    public void linkLongPressOpensInNewTabOrCopies() {
        activity = TestSupport.startBrowser();
        activity.loadInput("https://example.com/");
        // Makes the WebView report a link under the finger, then calls its long-click listener
        // directly, as a long press would.
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/a"));
        shadowOf(web()).getOnLongClickListener().onLongClick(web());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the link menu copies the link to the clipboard and shows a toast.
        assertEquals("Copy link", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Item 0 of the same menu opens the link in a second tab, which becomes current at index 1
        // once the looper is idled.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        idle();
        assertEquals("Opening link in new tab", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.normalTabs.tabs.size());
        assertEquals(1, activity.tabPager.getCurrentItem());
        assertEquals("https://example.com/a", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void keyboardFlagFollowsTheVisibleFrame() {
        activity = TestSupport.startBrowser();
        View root = activity.findViewById(R.id.browser_root);
        int height = root.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The display is halved and the root is laid out at half height, then a global layout is
        // dispatched so the activity checks its keyboard flag.
        display.setHeight(height / 2);
        // adjustResize fits browser_root to the frame above the keyboard.
        root.layout(0, 0, root.getWidth(), height / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(activity.keyboardVisible);
        // Only the display height changes before the second global layout; the root keeps its
        // half-height layout, and the flag goes from true to false.
        display.setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(activity.keyboardVisible);
    }
}

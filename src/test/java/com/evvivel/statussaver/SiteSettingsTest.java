/*
 * Robolectric tests, under native graphics, of the site menu opened from the extra button: the
 * site settings panel with its permission rows, the ad blocker panel and the search engine picker,
 * plus the settings fragment that writes the same engine. The static helpers share one activity
 * and tab, which start sets up by stubbing /feed, starting the browser and opening a page on the
 * local test server. find searches the view tree depth first for a TextView with exactly the given
 * text, and click climbs from it to the nearest clickable ancestor. Choices are checked through
 * SitePermissions storage, toasts, WebView settings and reload counts.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvivel.statussaver.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.browser.fragments.BrowserTabFragment;
import app.browser.util.LetterTile;
import app.browser.util.SitePermissions;
import fragments.SearchEngineFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SiteSettingsTest {
    /**
     * The six row labels the site settings panel is expected to show.
     */
    static final String[] ROWS = {"Pop-ups", "URL redirects", "Open in external app", "Javascript", "Camera", "Microphone"};

    /**
     * Static so the static helpers can reach them; start assigns both again in each test.
     */
    static BrowserActivity activity;
    static BrowserTabFragment tab;

    /** Starts the browser and opens a page from the search bar. */
    static void start() {
        TestSupport.serve("/feed", "{\"data\":[]}");
        activity = TestSupport.startBrowser();
        tab = (BrowserTabFragment) activity.getCurrentFragment();
        // The page lives on the local test server, so site choices are stored against its address.
        search(TestSupport.base() + "/page");
    }

    static void search(String text) {
        activity.searchInput.setText(text);
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    static View popup() {
        // The latest popup window the application recorded, so after a click that swaps panels it
        // returns the new panel.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View find(View view, String text) {
        // Checks the view first, then its children in order, and returns the first match or null;
        // with duplicate texts the earlier child in the tree wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view that shows text, or the row around it that takes the click. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    static String status(View panel, String row) {
        // Assumes the label's parent row holds the status TextView as its second child.
        return ((TextView) ((ViewGroup) find(panel, row).getParent()).getChildAt(1)).getText().toString();
    }

    static View openSiteSettings() {
        // The extra button opens the site popup, and clicking Site settings replaces it with the
        // panel, hence the second popup() call.
        activity.extraButton.performClick();
        click(popup(), "Site settings");
        return popup();
    }

    /** Picks option in the latest option dialog and presses OK. */
    static void choose(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the option, then OK; the assertion requires OK to dismiss the dialog.
        click(dialog.getWindow().getDecorView(), option);
        click(dialog.getWindow().getDecorView(), "OK");
        assertFalse(dialog.isShowing());
    }

    static int reloads() {
        // Counts reload() calls on the tab's WebView, to tell which choices reload the page.
        return shadowOf(tab.webView).getReloadInvocations();
    }

    @Test
    public void sitePopupOpensBothPanelsWhoseBackButtonsReturnToIt() {
        start();
        // The camera entry is stored for another path on the same server and shows as Allow for
        // /page; the microphone entry for a different host leaves that row on the global setting.
        SitePermissions.getInstance(activity).setPermission(1, TestSupport.base() + "/other", "camera");
        SitePermissions.getInstance(activity).setPermission(2, "https://elsewhere.example", "microphone");
        View panel = openSiteSettings();

        // The rows share the grandparent of a label, and there are exactly six of them, matching
        // ROWS.
        ViewGroup rows = (ViewGroup) find(panel, "Pop-ups").getParent().getParent();
        assertEquals(6, rows.getChildCount());
        for (String row : ROWS) assertNotNull(row, find(panel, row));
        assertEquals("Global site settings (Allowed)", status(panel, "Javascript"));
        assertEquals("Allow", status(panel, "Camera"));
        assertEquals("Global site settings (Ask first)", status(panel, "Microphone"));

        // Back from the site panel returns to the site popup, which holds the Ad blocker row; back
        // from that panel returns to it again.
        click(panel, "\u2190 Back");
        click(popup(), "Ad blocker");
        assertNotNull(find(popup(), "Global setting"));
        click(popup(), "\u2190 Back");
        assertNotNull(find(popup(), "Site settings"));
    }

    @Test
    public void optionDialogStoresTheChoicePerSiteAndShowsIt() {
        start();
        View panel = openSiteSettings();
        click(panel, "Javascript");
        // Blocking JavaScript updates the row, turns it off in the tab's WebView, reloads once and
        // shows a toast.
        choose("Block");
        assertEquals("Block", status(panel, "Javascript"));
        assertFalse(tab.webView.getSettings().getJavaScriptEnabled());
        assertEquals(1, reloads());
        assertEquals("JavaScript: Disabled", ShadowToast.getTextOfLatestToast());
        // The choice follows the site: beta runs JavaScript in this tab, this site in a new tab doesn't.
        search("https://beta.example.org/");
        assertTrue(tab.webView.getSettings().getJavaScriptEnabled());
        activity.openNewTab(TestSupport.base() + "/page", "NORMAL");
        TestSupport.idle();
        assertFalse(((BrowserTabFragment) activity.getCurrentFragment()).webView.getSettings().getJavaScriptEnabled());
        // Back in the first tab, the page is searched again so the next choices apply to the test
        // server's site.
        activity.tabPager.setCurrentItem(0, false);
        search(TestSupport.base() + "/page");
        click(panel, "Pop-ups");
        choose("Allow");
        assertEquals("Pop-ups: Allow", ShadowToast.getTextOfLatestToast());
        click(panel, "Camera");
        choose("Deny");

        // A freshly opened panel reads back all three stored choices.
        panel = openSiteSettings();
        assertEquals("Block", status(panel, "Javascript"));
        assertEquals("Allow", status(panel, "Pop-ups"));
        assertEquals("Deny", status(panel, "Camera"));

        // A tab without its WebView yet: the choice is still stored and shown, with no reload.
        tab.webView = null;
        // The toast count is taken so the check can show the choice shows no toast without a
        // WebView.
        int toasts = ShadowToast.shownToastCount();
        panel = openSiteSettings();
        click(panel, "Javascript");
        choose("Allow");
        assertEquals("Allow", status(openSiteSettings(), "Javascript"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void adBlockerChoiceIsStoredAndAppliedTheSameChoiceOnlyCloses() {
        start();
        WebResourceRequest ad = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://ads.doubleclick.net/x.js"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // While the ad blocker is on, a subresource request to an ad host gets a non-null response
        // from the tab's client.
        assertNotNull(shadowOf(tab.webView).getWebViewClient().shouldInterceptRequest(tab.webView, ad));
        activity.extraButton.performClick();
        click(popup(), "Ad blocker");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing Disabled closes the panel, stores false, shows a toast, reloads once and lets
        // the same request through with a null response.
        click(panel.getContentView(), "Disabled");

        assertFalse(panel.isShowing());
        assertFalse(SitePermissions.getInstance(activity).prefs.getBoolean("ad_blocker_enabled", true));
        assertEquals("AdBlock Disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reloads());
        assertNull(shadowOf(tab.webView).getWebViewClient().shouldInterceptRequest(tab.webView, ad));

        activity.extraButton.performClick();
        // The site popup now shows Disabled as the ad blocker's status.
        assertEquals("Disabled", status(popup(), "Ad blocker"));
        click(popup(), "Ad blocker");
        panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int toasts = ShadowToast.shownToastCount();
        // Picking Global setting here closes the panel with no new toast, and the reload count
        // stays at 1.
        click(panel.getContentView(), "Global setting");
        assertFalse(panel.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, reloads());
    }

    @Test
    public void chosenEngineIsStoredShownAndUsedByTheNextSearch() {
        start();
        activity.engineIcon.performClick();
        PopupWindow engines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking an engine from the icon's popup shows a toast and reloads the page once.
        click(engines.getContentView(), "Bing");
        assertEquals("Search engine: Bing", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reloads());
        // A grey letter tile shows at once, and the popup closes after its 200 ms animation.
        Bitmap tile = ((BitmapDrawable) activity.engineIcon.getDrawable()).getBitmap();
        // The tile is 96 px wide, and a pixel near its top centre is checked against a fixed
        // colour.
        assertEquals(96, tile.getWidth());
        assertEquals(0xFF888888, tile.getPixel(48, 6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(engines.isShowing());
        search("cats");
        // The next search builds its address from the newly chosen engine.
        assertEquals("https://www.bing.com/search?q=cats", shadowOf(tab.webView).getLastLoadedUrl());

        // The settings screen, started as its host starts it, writes the same value.
        activity.findViewById(R.id.main).setVisibility(View.GONE);
        activity.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        SearchEngineFragment settings = new SearchEngineFragment();
        activity.getSupportFragmentManager().add(R.id.fragment_container, settings);
        // The fragment's label starts from the stored engine, and picking another from its popup
        // updates the label and shows a toast.
        assertEquals("Bing", settings.searchEngineLabel.getText().toString());
        settings.searchEngineLabel.performClick();
        click(popup(), "Yahoo");
        assertEquals("Yahoo", settings.searchEngineLabel.getText().toString());
        assertEquals("Search engine: Yahoo", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // Back shows Yahoo's letter tile, its favicon being out of reach.
        TestSupport.waitFor(() -> ((BitmapDrawable) activity.engineIcon.getDrawable()).getBitmap().getPixel(64, 6) == LetterTile.colorFor("Yahoo"));
        search("dogs");
        // The next search uses the engine stored by the settings screen.
        assertEquals("https://search.yahoo.com/search?p=dogs", shadowOf(tab.webView).getLastLoadedUrl());
    }
}

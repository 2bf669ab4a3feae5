/*
 * Drives the tabs of BrowserActivity under Robolectric: links opened into new tabs, the open and
 * close animations of the tab switcher, tab actions run through TabActionRunnable, saving tabs to
 * TabDatabase on stop, and closing all tabs. Each test builds the activity through start, which
 * waits until the start-page feed is no longer loading, and most then open two link tabs with
 * openThreeTabs. The switcher is opened by clicking the tab counter, and its cards are read from
 * the recycler's holders. idle or idleFor runs posted work and animations before the state is
 * checked.
 */
package com.evvivel.statussaver;

import static com.evvivel.statussaver.TestSupport.idle;
import static com.evvivel.statussaver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivel.statussaver.activity.BrowserActivity;
import com.evvivel.statussaver.activity.TabDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.browser.callbacks.AffinityDataLoader;
import app.browser.callbacks.TabActionRunnable;
import app.browser.fragments.BrowserTabFragment;

/** New tabs, the tab switcher and its animations, tab state, saving and closing tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Kept so a test can pause and stop the activity, after which its tabs are read back from
     * TabDatabase.
     */
    ActivityController<BrowserActivity> controller;
    BrowserActivity activity;

    /**
     * Can run twice in one test; the second call builds a fresh activity, which in
     * tabStateIsKeptAndSaved restores the saved tabs.
     */
    void start() {
        TestSupport.routes();
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        waitFor(() -> !BrowserActivity.feedLoading);
    }

    /** The start page, then two links opened in new tabs. */
    void openThreeTabs() {
        start();
        // Kind 2 opens each link in a new tab after the current ones; the main looper is then
        // advanced 300 ms before any check.
        new AffinityDataLoader(activity, "https://one.example/", 2).run();
        new AffinityDataLoader(activity, "https://two.example/", 2).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Reads from the active list, normal or private, so once a private tab opens, index 0 is that
     * private tab.
     */
    WebView web(int tab) {
        return activity.getActiveTabList().fragments.get(tab).webView;
    }

    /**
     * A position in the switcher's recycler, valid only while the switcher has bound its holders.
     */
    View card(int position) {
        return activity.normalTabsRecycler.holders.get(position).itemView;
    }

    String cardTitle(int position) {
        return ((TextView) card(position).findViewById(R.id.tab_title)).getText().toString();
    }

    FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Bitmaps of the pictures the animations put on the content frame. */
    List<Bitmap> watchPreviews() {
        List<Bitmap> shown = new ArrayList<>();
        // Replaces any listener on the content frame; each added child must be an ImageView
        // holding a BitmapDrawable, or the cast throws. Bitmaps are listed in order of addition,
        // so a test can count the pictures and check that each was recycled.
        content().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap());
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    @Test
    public void newTabsOpenTheirLinks() {
        openThreeTabs();
        assertEquals(3, activity.normalTabs.tabs.size());
        // The two links went to new tabs at indexes 1 and 2, and the last one is on screen.
        assertEquals(2, activity.tabPager.getCurrentItem());
        assertEquals("https://one.example/", shadowOf(web(1)).getLastLoadedUrl());
        assertEquals("https://two.example/", shadowOf(web(2)).getLastLoadedUrl());
        assertEquals("3", activity.tabCounter.getText().toString());
        // Kind 1 loads in the tab on screen.
        new AffinityDataLoader(activity, "https://three.example/", 1).run();
        assertEquals("https://three.example/", shadowOf(web(2)).getLastLoadedUrl());
        assertEquals(3, activity.normalTabs.tabs.size());
    }

    @Test
    public void switcherShowsCardsAndACardExpandsItsTab() {
        openThreeTabs();
        shadowOf(web(2)).getWebChromeClient().onReceivedTitle(web(2), "Two");
        // The title reported by the page on screen appears in the title bar.
        assertEquals("Two", activity.titleView.getText().toString());
        List<Bitmap> previews = watchPreviews();
        int statusBar = activity.getWindow().getStatusBarColor();
        activity.tabCounter.performClick();
        assertEquals(View.VISIBLE, activity.tabSwitcherView.getVisibility());
        // While the opening animation runs, a picture sits on the content frame beside the page;
        // idling removes it.
        assertEquals(2, content().getChildCount());
        idle();
        assertEquals(1, content().getChildCount());
        assertEquals(3, activity.normalTabsRecycler.holders.size());
        assertEquals("Two", cardTitle(2));
        // The card of the tab on screen is selected and scrolled into view.
        assertTrue(card(2).isSelected());
        assertTrue(card(2).getGlobalVisibleRect(new Rect()));
        assertTrue(activity.tabSwitchFinished);

        card(0).performClick();
        idle();
        assertEquals(0, activity.tabPager.getCurrentItem());
        assertEquals(View.GONE, activity.tabSwitcherView.getVisibility());
        assertEquals(View.VISIBLE, activity.urlBarContainer.getVisibility());
        assertEquals(1, content().getChildCount());
        // Closing the switcher restores the status bar colour it had before opening.
        assertEquals(statusBar, activity.getWindow().getStatusBarColor());
        // The start page shows no title.
        assertEquals("", activity.titleView.getText().toString());
        // The tapped start page had no picture: its page was drawn and kept as its thumbnail.
        assertTrue(activity.normalTabs.tabs.get(0).thumbnail != null);
        // From the start page to a page with no picture (its card is drawn, no thumbnail kept),
        // then back to the start page's thumbnail.
        for (int position : new int[]{1, 0}) {
            activity.tabCounter.performClick();
            idle();
            card(position).performClick();
            idle();
            assertEquals(position, activity.tabPager.getCurrentItem());
            Bitmap thumbnail = activity.normalTabs.tabs.get(position).thumbnail;
            assertTrue(position == 1 ? thumbnail == null : !thumbnail.isRecycled());
        }
        // Three openings and three card taps put six pictures in all on the frame, and every one
        // was recycled afterwards.
        assertEquals(6, previews.size());
        for (Bitmap bitmap : previews) assertTrue(bitmap.isRecycled());

        // Back closes the switcher with the page fading in over it.
        activity.tabCounter.performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.tabSwitcherView.getVisibility());
        assertEquals(1, content().getChildCount());
        // The page container ends fully opaque after fading in.
        assertEquals(1f, activity.webContainer.getAlpha(), 0f);
    }

    @Test
    public void tabStateIsKeptAndSaved() {
        openThreeTabs();
        // Cleared so the check after idle proves the counter is written again.
        activity.tabCounter.setText("");
        // After this action the tab at index 1 is current and its URL fills the search field; the
        // counter still reads 3 after idle, so no tab was removed.
        new TabActionRunnable(activity, 2, 2).run();
        assertEquals(1, activity.tabPager.getCurrentItem());
        assertEquals("https://one.example/", activity.searchInput.getText().toString());
        idle();
        assertEquals("3", activity.tabCounter.getText().toString());
        // This action leaves the current tab unchanged.
        new TabActionRunnable(activity, 0, 3).run();
        assertEquals(1, activity.tabPager.getCurrentItem());
        // The position waits in pendingPositions until the switcher opens; opening it empties the
        // list and card 1 is selected.
        new TabActionRunnable(activity, 1, 4).run();
        assertEquals(List.of(1), activity.pendingPositions);
        activity.tabCounter.performClick();
        idle();
        assertTrue(activity.pendingPositions.isEmpty());
        assertTrue(card(1).isSelected());

        // The rows do not appear at once after stopping, hence the wait for all three.
        controller.pause().stop();
        TabDatabase rows = new TabDatabase(activity);
        waitFor(() -> rows.loadTabs().size() == 3);
        try (Cursor c = rows.getReadableDatabase().rawQuery("SELECT url, active FROM tabs ORDER BY position", null)) {
            StringBuilder saved = new StringBuilder();
            while (c.moveToNext()) saved.append(c.getString(0)).append(c.getInt(1)).append(' ');
            assertEquals("0 https://one.example/1 https://two.example/0 ", saved.toString());
        }

        // A new activity restores the three rows, makes the active one current and loads the saved
        // URLs.
        start();
        assertEquals(3, activity.normalTabs.tabs.size());
        assertEquals(1, activity.tabPager.getCurrentItem());
        assertEquals("https://two.example/", shadowOf(web(2)).getLastLoadedUrl());
        assertEquals("3", activity.tabCounter.getText().toString());
    }

    @Test
    public void closeAllTabsLeavesOneBlankTab() {
        start();
        // Tab 0 gets a page too, so closing all must clear a loaded tab.
        activity.loadInput("https://zero.example/");
        new AffinityDataLoader(activity, "https://one.example/", 2).run();
        new AffinityDataLoader(activity, "https://two.example/", 2).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.tabCounter.performClick();
        idle();
        // Kept to test clicks on this card view after its binding is gone.
        View stale = card(2);

        activity.findViewById(R.id.close_all_tabs).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button dismisses the dialog without closing any tab.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, activity.normalTabs.tabs.size());

        activity.findViewById(R.id.close_all_tabs).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, one second lets the close run out; a single blank start-page tab
        // remains, with its WebView on about:blank.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.normalTabs.tabs.size());
        assertEquals("", activity.normalTabs.tabs.get(0).url);
        assertEquals("about:blank", shadowOf(web(0)).getLastLoadedUrl());
        assertTrue(((BrowserTabFragment) activity.getCurrentFragment()).isStartPage());
        assertEquals("", activity.searchInput.getText().toString());
        assertEquals(1, activity.normalTabsRecycler.holders.size());
        assertEquals("New tab", cardTitle(0));
        assertEquals("1", activity.tabCounter.getText().toString());

        // A card no longer bound (-1) and one past the tab count are ignored.
        for (int i = 0; i < 2; i++) {
            // An ignored click leaves the switcher visible and adds no animation picture, so the
            // frame still holds only its one child.
            stale.performClick();
            idle();
            assertEquals(View.VISIBLE, activity.tabSwitcherView.getVisibility());
            assertEquals(1, content().getChildCount());
            activity.openNewTab("https://three.example/", "NORMAL");
            idle();
            activity.tabCounter.performClick();
            idle();
            stale = card(1);
            activity.resetTabs();
        }

        // Private tabs are closed by the other kind; their one card left is a new tab at once.
        activity.openNewTab("https://private.example/", "PRIVATE");
        idle();
        assertEquals("https://private.example/", shadowOf(web(0)).getLastLoadedUrl());
        activity.openNewTab("https://private2.example/", "PRIVATE");
        idle();
        // Close all acts on the private tabs here; the normal list keeps its one tab.
        activity.findViewById(R.id.close_all_tabs).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", activity.privateTabs.tabs.get(0).url);
        assertEquals(1, activity.privateTabsRecycler.holders.size());
        assertEquals("New tab", ((TextView) activity.privateTabsRecycler.holders.get(0).itemView.findViewById(R.id.tab_title)).getText().toString());
        assertEquals("about:blank", shadowOf(web(0)).getLastLoadedUrl());
        assertEquals(1, activity.normalTabs.tabs.size());
    }
}

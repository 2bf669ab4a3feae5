/*
 * Robolectric tests of browsing history, driven through the tab on screen and checked against the
 * database behind the activity's history store. A finished page load writes one history row per
 * visit and keeps a per-address visit count in most_visited, which feeds the tiles of a new tab.
 * The tests also cover the history screen, whose row menus open, share, copy and delete entries.
 * The visit, rows, tiles and menu helpers call the tab's WebView client by hand, count table rows
 * and pick popup menu items by position.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.statussaver.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


import app.browser.fragments.BrowserTabFragment;
import app.menu.HistoryAdapter;
import app.menu.PopupMenuClickHandler;
import fragment.HistoryFragment;
import model.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts its own browser. The
     * cast assumes the store's target is an SQLiteDatabase, which all the SQL checks below then
     * query directly.
     */
    BrowserActivity activity = TestSupport.startBrowser();
    SQLiteDatabase db = (SQLiteDatabase) activity.historyStore.target;

    /**
     * Looked up on each call, so after openNewTab it returns the newly shown tab rather than the
     * first one.
     */
    BrowserTabFragment tab() {
        return (BrowserTabFragment) activity.getCurrentFragment();
    }

    /** Loads url in the tab on screen and finishes it as the WebView would. */
    void visit(String url) {
        tab().loadUrl(url);
        // The shadow WebView runs no callbacks of its own, so the client the tab registered is
        // called directly; the history rows asserted below appear only after this call.
        shadowOf(tab().webView).getWebViewClient().onPageFinished(tab().webView, url);
    }

    long rows(String table) {
        // Counts every row of the table, with no filter.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    RecyclerView tiles() {
        return tab().contentView.findViewById(R.id.most_visited);
    }

    /** Opens the row menu of a list item and clicks the item with id. */
    static void menu(View row, boolean longPress, int index) {
        // Tiles take a long press and history rows a plain click. Either way the click must show a
        // PopupMenu, because the latest one Robolectric recorded is the one used. The item is then
        // chosen by its position in the menu, not by its id.
        if (longPress) row.performLongClick(); else row.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    @Test
    public void visitedPagesAreRecordedAndShownAsTiles() {
        // Three visits, two of them to a: the history table gets one row per visit (3), while
        // most_visited keeps one row per address with a count (a = 2).
        visit("https://a.example/");
        visit("https://b.example/");
        visit("https://a.example/");
        assertEquals(3, rows("history"));
        assertEquals("2", DatabaseUtils.stringForQuery(db, "SELECT visits FROM most_visited WHERE url = ?", new String[]{"https://a.example/"}));
        // A fresh tab with no address shows the most-visited block; a leads with 2 visits, and
        // there are two tiles for the two distinct addresses.
        activity.openNewTab(null, "NORMAL");
        TestSupport.idle();
        assertEquals(View.VISIBLE, tab().mostVisitedTitle.getVisibility());
        assertEquals("https://a.example/", ((TextView) tiles().holders.get(0).itemView).getText().toString());
        assertEquals(2, tiles().holders.size());
    }

    @Test
    public void tileOpensAndDeletesItsUrl() {
        visit("https://a.example/");
        visit("https://b.example/");
        activity.openNewTab(null, "NORMAL");
        TestSupport.idle();
        // A row with an empty URL deletes nothing, but the tiles are still refreshed.
        db.execSQL("INSERT INTO most_visited VALUES ('', 'Blank', 5)");
        tab().refreshMostVisited();
        // This row is inserted after the refresh, so the tiles do not show it until the menu
        // action refreshes them again.
        db.execSQL("INSERT INTO most_visited VALUES ('https://c.example/', 'C', 1)");
        // With 5 visits the blank row is expected at tile 0. Deleting it removes nothing, but the
        // refresh pulls in c, so the tiles and the table both hold a, b, blank and c, which makes
        // 4.
        menu(tiles().holders.get(0).itemView, true, 0);
        assertEquals(4, tiles().holders.size());
        assertEquals(4, rows("most_visited"));

        // With the blank row gone, position 1 holds b, as the row check below shows; deleting it
        // leaves the two tiles a and c.
        db.execSQL("DELETE FROM most_visited WHERE url = ''");
        tab().refreshMostVisited();
        menu(tiles().holders.get(1).itemView, true, 0);
        assertEquals(2, tiles().holders.size());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "most_visited", "url = 'https://b.example/'"));
        assertEquals("Removed from most visited", ShadowToast.getTextOfLatestToast());

        // A plain click on a tile loads its address in the current tab.
        tiles().holders.get(0).itemView.performClick();
        assertEquals("https://a.example/", shadowOf(tab().webView).getLastLoadedUrl());
    }

    @Test
    public void historyScreenOpensSharesCopiesAndDeletesRows() {
        visit("https://a.example/");
        // Added straight to the store without a scheme, to check what the open action later loads
        // for it.
        activity.historyStore.addHistory("example.org", "Example");
        // Shows the history screen the way its host does: hide the main view, show the container,
        // then add the fragment.
        activity.findViewById(R.id.main).setVisibility(View.GONE);
        activity.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        HistoryFragment history = new HistoryFragment();
        activity.getSupportFragmentManager().add(R.id.fragment_container, history);
        RecyclerView list = (RecyclerView) history.mView;
        assertEquals(2, list.holders.size());

        // Going by the assertions, menu positions 0 to 3 are open, share, copy and delete; row 1
        // holds the visited page here.
        menu(list.holders.get(1).itemView, false, 2);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://a.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(list.holders.get(1).itemView, false, 1);
        // Sharing starts a chooser, and the real share intent sits inside it under EXTRA_INTENT,
        // carrying the address as both text and subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://a.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://a.example/", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Delete removes the row from the list and from the table, leaving the one added directly.
        menu(list.holders.get(1).itemView, false, 3);
        assertEquals(1, list.holders.size());
        assertEquals(1, rows("history"));

        // Without a listener, delete is consumed but removes nothing.
        HistoryItem item = history.items.get(0);
        PopupMenu popup = new PopupMenu(activity, list);
        assertTrue(new PopupMenuClickHandler(new HistoryAdapter(activity, null, history.items), 0, item)
                .onMenuItemClick(popup.getMenu().add(0, 4, 0, "Delete")));
        assertEquals(1, rows("history"));

        // Opening the remaining row closes the history screen at once; the new tab opens later, so
        // the looper is idled 400 ms before the tabs are checked.
        menu(list.holders.get(0).itemView, false, 0);
        assertTrue(activity.getSupportFragmentManager().backStack.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, activity.normalTabs.tabs.size());
        assertEquals(1, activity.tabPager.getCurrentItem());
        assertEquals("https://example.org", shadowOf(tab().webView).getLastLoadedUrl());
    }
}

/*
 * Starts the browser against a served feed of two entries. It checks that the search bar is
 * visible and that the current tab's speed-dial grid shows exactly the two brand names as cell
 * labels.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.statussaver.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.browser.fragments.BrowserTabFragment;

/**
 * Robolectric runs the Android classes on the JVM, so the activity starts without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest {
    @Test
    public void startShowsSearchBarAndSpeedDialCellsOfTheFeed() {
        // Each feed entry's brand is what should appear in a cell's list_name text.
        TestSupport.serve("/feed", "{\"data\":[{\"brand\":\"Alpha\",\"rurl\":\"https://alpha.example\",\"iurl\":\"https://alpha.example/a.png\"},"
                + "{\"brand\":\"Beta\",\"rurl\":\"https://beta.example\",\"iurl\":\"https://beta.example/b.png\"}]}");
        BrowserActivity activity = TestSupport.startBrowser();

        assertEquals(View.VISIBLE, activity.searchInput.getVisibility());
        BrowserTabFragment tab = (BrowserTabFragment) activity.getCurrentFragment();
        RecyclerView grid = tab.contentView.findViewById(R.id.speed_dial);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.holders.size(); i++) {
            labels.add(((TextView) grid.holders.get(i).itemView.findViewById(R.id.list_name)).getText().toString());
        }
        // The size check plus both contains checks mean the labels are exactly Alpha and Beta, in
        // any order.
        assertEquals(2, labels.size());
        assertTrue(labels.contains("Alpha") && labels.contains("Beta"));
    }
}

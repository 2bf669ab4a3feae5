/*
 * Checks several small handlers of BrowserActivity and its tab: voice search from the mic button,
 * the falling pieces of the dustbin confirmation, drag-to-close on option dialogs, the thin
 * progress bar and decoding a saved tab picture for a switcher card. Time-based behaviour is
 * driven by advancing the main looper clock with later, so timeouts and animations run without
 * real waiting.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvivel.statussaver.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.browser.callbacks.ActionClickListener;
import app.browser.fragments.BrowserTabFragment;
import dialogs.ConfirmDialog;
import model.ImageSnapshot;

@RunWith(RobolectricTestRunner.class)
public class TabHandlersTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own browser and
     * takes its first tab's fragment.
     */
    BrowserActivity activity = TestSupport.startBrowser();
    BrowserTabFragment tab = (BrowserTabFragment) activity.getCurrentFragment();

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due in
     * that span.
     */
    static void later(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void micButtonRestartsVoiceSearchAndSearchesThePhrase() {
        tab.micButton.performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Six seconds in, still inside the first search's 10 s limit.
        later(6);
        tab.micButton.performClick();
        TestSupport.idle();
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A second press destroys the running recognizer and starts a new one.
        assertTrue(shadowOf(first).isDestroyed());
        // The first search's timeout was removed: at 12 s the second recognizer still runs.
        later(6);
        assertFalse(shadowOf(second).isDestroyed());
        // A tint marks the mic as listening; it is cleared when results arrive or the search times
        // out.
        assertNotNull(tab.micButton.getImageTintList());

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.List.of("red fox")));
        shadowOf(second).triggerOnResults(results);
        assertEquals("red fox", activity.searchInput.getText().toString());
        // The phrase is loaded as a query in which the space is encoded as +.
        assertTrue(shadowOf(tab.webView).getLastLoadedUrl().endsWith("red+fox"));
        assertNull(tab.micButton.getImageTintList());

        // A search that hears nothing ends after 10 s.
        tab.micButton.performClick();
        SpeechRecognizer third = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Eleven seconds passes the 10 s limit, so the recognizer is destroyed and the tint
        // cleared.
        later(11);
        assertTrue(shadowOf(third).isDestroyed());
        assertNull(tab.micButton.getImageTintList());
    }

    /**
     * Confirming drops nine pieces onto the decor view, keeps the button disabled while they fall
     * and removes them within two seconds.
     */
    @Test
    public void dustbinConfirmationDropsPiecesAndTidiesUp() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        View button = new View(activity);
        new ActionClickListener(tab, dialog, button, 1).onClick(button);
        // The click closes the dialog and disables the button at once.
        assertFalse(dialog.isShowing() || button.isEnabled());
        assertEquals(children + 9, decor.getChildCount());
        later(1);
        // This is the last piece added; one second in, it is fully opaque and has moved down from
        // the top.
        View piece = decor.getChildAt(children + 8);
        assertEquals(1f, piece.getAlpha(), 0f);
        assertTrue(piece.getY() > 0);
        later(1);
        // Two seconds in, all nine pieces are gone and the button is enabled again.
        assertEquals(children, decor.getChildCount());
        assertTrue(button.isEnabled());

        // Without a button only the dialog closes.
        dialog.show();
        new ActionClickListener(tab, dialog, null, 1).onClick(button);
        assertFalse(dialog.isShowing());
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void smallHandlers() throws Exception {
        // An option dialog dragged down through its window 150 px springs back; 260 px closes it.
        activity.showOptionDialog("Pop-ups", "Allow?", new String[]{"Allow", "Block"}, 0, code -> { });
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View layout = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View window = dialog.getWindow().getDecorView();
        for (int drag : new int[]{150, 260}) {
            int[] at = new int[2];
            layout.getLocationInWindow(at);
            // Touches land 5 px inside the layout's top-left corner, in window coordinates.
            float x = at[0] + 5, y = at[1] + 5;
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + drag, 0));
            // During the move the layout follows the finger exactly.
            assertEquals(drag, layout.getTranslationY(), 0f);
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + drag, 0));
            later(1);
            // 150 px springs back to 0 and the dialog stays, while 260 px dismisses it; the test
            // splits the two cases at 200.
            assertEquals(drag < 200, dialog.isShowing());
            if (drag < 200) assertEquals(0f, layout.getTranslationY(), 0f);
        }

        // The page's load progress drives the 2 dp bar, which keeps its value within 0..max.
        tab.loadUrl("https://a.example/");
        shadowOf(tab.webView).getWebChromeClient().onProgressChanged(tab.webView, 40);
        ThinProgressBar bar = activity.progressBar;
        assertEquals(40, bar.getProgress());
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        // The height is 2 dp rounded, for example 3 px at density 1.5.
        assertEquals(Math.round(2 * activity.getResources().getDisplayMetrics().density), bar.getMeasuredHeight());
        // With max set to 0 the bar still clamps: 500 reads back as 100 and -3 as 0.
        bar.setMax(0);
        bar.setProgress(500);
        assertEquals(100, bar.getProgress());
        bar.setProgress(-3);
        assertEquals(0, bar.getProgress());

        // A card whose tab has only a saved picture gets it decoded off the main thread.
        File thumb = new File(activity.getCacheDir(), "t.png");
        // Type 1 is BufferedImage.TYPE_INT_RGB; ImageIO writes the 30 x 20 picture from plain
        // Java.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, 1), "png", thumb);
        ImageSnapshot first = activity.normalTabs.tabs.get(0);
        // A second tab is opened before the first tab's bitmap is dropped, leaving that tab with
        // only its file path.
        activity.openNewTab(null, "NORMAL");
        TestSupport.idle();
        first.thumbnail = null;
        first.thumbnailPath = thumb.getPath();
        activity.openTabSwitcher();
        android.widget.ImageView preview = activity.normalTabsRecycler.holders.get(0).itemView.findViewById(R.id.tab_preview);
        // The preview is set later, so the test polls instead of checking right after
        // openTabSwitcher.
        TestSupport.waitFor(() -> preview.getDrawable() != null);
    }
}

/*
 * Exercises the speed-dial grid of the browser's start page under Robolectric with native
 * graphics, so PNG icons are really encoded and decoded. Each test first sets what TestSupport
 * serves for /feed (and sometimes /favicon.ico) and may insert rows straight into the speed_dials
 * table. It then starts BrowserActivity and reads the grid back through the static helpers. These
 * helpers go from the RecyclerView's holders to labels, icon widths and fill colours, and drive
 * the long-press popup and the edit dialog. Results of asynchronous icon and feed loads are polled
 * with TestSupport.waitFor rather than asserted at once.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.statussaver.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.browser.fragments.BrowserTabFragment;
import app.database.AffinityDatabase;
import app.grid.GridViewHolder;
import app.grid.WebsiteEntry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedDialTest {
    /**
     * Resource URI of the no_image drawable, used as an icon value that is neither a data URL nor
     * bare Base64.
     */
    static final String RES = "android.resource://com.evvivel.statussaver/drawable/no_image";

    /** A 16 x 16 PNG, three quarters colour a and the right quarter colour b. */
    static byte[] png(int a, int b) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(a);
        // The 64 pixels of colour b fill columns 12 to 15, a quarter of the 256: i / 16 picks the
        // column and i % 16 the row, so i = 17 sets pixel (13, 1).
        for (int i = 0; i < 64; i++) bitmap.setPixel(12 + i / 16, i % 16, b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the bytes depend only on the two
        // colours.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * NO_WRAP keeps the Base64 on one line, so it fits whole into a JSON string, a data URL or a
     * database column.
     */
    static String base64(int a, int b) {
        return Base64.encodeToString(png(a, b), Base64.NO_WRAP);
    }

    /**
     * Lets tests write JSON with single quotes: every ' becomes ", so feed("{'brand':'A'}") gives
     * {"data":[{"brand":"A"}]}. Base64 and the URLs used here hold no quote, so they pass through
     * unchanged.
     */
    static String feed(String items) {
        return "{\"data\":[" + items.replace('\'', '"') + "]}";
    }

    static void addDial(String title, String icon) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("url", "https://" + title.toLowerCase() + ".example");
        row.put("icon", icon);
        db().getWritableDatabase().insert("speed_dials", null, row);
    }

    /**
     * Builds a new AffinityDatabase helper on each call, always with version 1.
     */
    static AffinityDatabase db() {
        return new AffinityDatabase(RuntimeEnvironment.getApplication(), 1);
    }

    /**
     * Holders come in the grid's own order; labels and cell build their lists by the same walk, so
     * an index in one is valid in the other.
     */
    static List<GridViewHolder> cells(BrowserActivity activity) {
        RecyclerView grid = ((BrowserTabFragment) activity.getCurrentFragment()).contentView.findViewById(R.id.speed_dial);
        List<GridViewHolder> cells = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : grid.holders) cells.add((GridViewHolder) holder);
        return cells;
    }

    static List<String> labels(BrowserActivity activity) {
        List<String> labels = new ArrayList<>();
        for (GridViewHolder cell : cells(activity)) labels.add(cell.label.getText().toString());
        return labels;
    }

    /**
     * Gives null while no cell shows the title, which the waitFor conditions below use to wait for
     * a renamed cell.
     */
    static GridViewHolder cell(BrowserActivity activity, String title) {
        int i = labels(activity).indexOf(title);
        return i < 0 ? null : cells(activity).get(i);
    }

    /**
     * Gives zero for any other drawable, including null, so a waitFor on the width keeps polling
     * until a bitmap of the wanted size is set.
     */
    static int iconWidth(GridViewHolder cell) {
        return cell.thumbnail.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) cell.thumbnail.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Assumes the icon container's background is a GradientDrawable with a solid colour; the
     * default colour of that colour list is the fill.
     */
    static int fill(GridViewHolder cell) {
        return ((GradientDrawable) cell.iconContainer.getBackground()).getColor().getDefaultColor();
    }

    /**
     * The popup's click listener is called directly with the item looked up by id. If a long press
     * opens no popup, getLatestPopupMenu gives null and this helper fails.
     */
    static void menu(GridViewHolder cell, int item) {
        cell.itemHolder.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Edits the cell's entry in its dialog and presses save; gives the dialog. */
    static AlertDialog edit(GridViewHolder cell, String name, String url) {
        // Idling lets the dialog appear before it is fetched; the name field is taken as child 0
        // and the URL field as child 1 of the dialog's view.
        menu(cell, R.id.edit_speed_dial);
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(url);
        // Returned whether or not the input passed, so callers can check isShowing and the fields'
        // errors.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Gamma has no iurl and gets no cell, so only two of the three items are shown and saved, in
     * feed order with Beta second.
     */
    @Test
    public void feedItemsWithBrandUrlAndIconBecomeCellsAndAreSaved() {
        TestSupport.serve("/feed", feed("{'brand':'Alpha','rurl':'https://alpha.example','iurl':'data:image/png;base64,"
                + base64(Color.RED, Color.RED) + "'},{'brand':'Beta','rurl':'https://beta.example','iurl':'" + RES
                + "'},{'brand':'Gamma','rurl':'https://gamma.example'}"));
        BrowserActivity activity = TestSupport.startBrowser();

        assertEquals(List.of("Alpha", "Beta"), labels(activity));
        // Both icons arrive through the Glide stand-in at the cell's 150 px size.
        TestSupport.waitFor(() -> iconWidth(cell(activity, "Alpha")) == 150 && iconWidth(cell(activity, "Beta")) == 150);
        List<WebsiteEntry> saved = db().getSavedEntries();
        assertEquals(2, saved.size());
        assertEquals("https://beta.example", saved.get(1).url);
    }

    /**
     * While the feed request is held, five empty placeholder cells pulse; once it fails, the
     * entries saved earlier through saveEntries are shown instead.
     */
    @Test
    public void failingFeedShowsPlaceholdersThenTheSavedFeed() {
        WebsiteEntry entry = new WebsiteEntry();
        entry.title = "Saved";
        db().saveEntries(List.of(entry));
        // The first try is held until the placeholders were seen.
        CountDownLatch held = new CountDownLatch(1);
        // The array gives status 500, a text/plain type and an empty body, in the same order as
        // the serve arguments below, plus the latch that holds the answer.
        TestSupport.routes().put("/feed", new Object[]{500, "text/plain", new byte[0], held});
        try {
            // Built directly so the labels are read right after setup, while the request is still
            // held.
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            assertEquals(List.of("", "", "", "", ""), labels(activity));
            // The pulse animator is kept as a view tag under the key R.id.icon_container.
            ValueAnimator pulse = (ValueAnimator) cells(activity).get(0).itemView.getTag(R.id.icon_container);
            assertEquals(ValueAnimator.INFINITE, shadowOf(pulse).getActualRepeatCount());
            held.countDown();
            TestSupport.waitFor(() -> !BrowserActivity.feedLoading);
            assertEquals(List.of("Saved"), labels(activity));
        } finally {
            // Resets the route even when an assertion fails, so the held failing answer is not
            // left for later tests.
            TestSupport.serve("/feed", "{\"data\":[]}");
        }
    }

    /**
     * Each dial's icon takes a different form: a data URL, bare Base64, an android.resource URI, a
     * drawable id as decimal text and an unreadable value.
     */
    @Test
    public void cellsShowEachKindOfIconAndATapOpensTheEntry() {
        // An empty feed leaves only the five own dials in the grid.
        TestSupport.serve("/feed", "{\"data\":[]}");
        // Five dials: until the feed arrives they sit after the five placeholders, so no cell is
        // bound to two entries whose icons load at the same time.
        addDial("White", "data:image/png;base64," + base64(Color.WHITE, Color.WHITE));
        addDial("Mixed", base64(Color.RED, Color.BLUE));
        addDial("Res", RES);
        addDial("Id", String.valueOf(R.drawable.ic_mic));
        addDial("Junk", "junk");
        BrowserActivity activity = TestSupport.startBrowser();

        // One-colour icons get a contrasting fill; a mixed one a light shade of its main colour.
        TestSupport.waitFor(() -> fill(cell(activity, "White")) == 0xFF222222 && fill(cell(activity, "Mixed")) == Color.rgb(253, 193, 193) && iconWidth(cell(activity, "Res")) == 150);
        // A numeric resource id ends up as a GradientDrawable rather than a bitmap.
        assertTrue(cell(activity, "Id").thumbnail.getDrawable() instanceof GradientDrawable);
        // An icon that cannot be read falls back to the no_image bitmap, compared pixel by pixel
        // with sameAs.
        Bitmap noImage = ((BitmapDrawable) activity.getDrawable(R.drawable.no_image)).getBitmap();
        assertTrue(((BitmapDrawable) cell(activity, "Junk").thumbnail.getDrawable()).getBitmap().sameAs(noImage));

        // A tap loads the dial's URL, built by addDial from the title, in the current tab's
        // WebView.
        cell(activity, "Res").itemHolder.performClick();
        BrowserTabFragment tab = (BrowserTabFragment) activity.getCurrentFragment();
        assertEquals("https://res.example", shadowOf(tab.webView).getLastLoadedUrl());
    }

    /**
     * Feed cells ignore long presses; own dials are checked for input, saved with whatever icon
     * can be got, and deleted through the popup.
     */
    @Test
    public void ownDialsAreEditedAndDeletedFeedCellsHaveNoMenu() {
        TestSupport.serve("/feed", feed("{'brand':'Ad','rurl':'https://ad.example','iurl':'" + RES + "'}"));
        // Served on TestSupport.base(); the second edit's URL points there, and its icon is then
        // saved as a data URL.
        TestSupport.serve("/favicon.ico", 200, "image/png", png(Color.BLUE, Color.BLUE));
        addDial("Mine", "junk");
        BrowserActivity activity = TestSupport.startBrowser();
        cell(activity, "Ad").itemHolder.performLongClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        // A name of one space is rejected like an empty one, so blank names count as missing.
        AlertDialog dialog = edit(cell(activity, "Mine"), " ", "x.example");
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        assertEquals("Please enter website name", ((EditText) fields.getChildAt(0)).getError());
        ((EditText) fields.getChildAt(0)).setText("Other");
        ((EditText) fields.getChildAt(1)).setText("");
        // With a valid name but an empty URL the save is refused again and the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter website URL", ((EditText) fields.getChildAt(1)).getError());
        assertTrue(dialog.isShowing());

        // An https site's favicon is unreachable here: the entry is saved with its letter tile.
        assertFalse(edit(cell(activity, "Mine"), "Other", "other.example").isShowing());
        TestSupport.waitFor(() -> cell(activity, "Other") != null);
        assertEquals("Website updated without its icon", ShadowToast.getTextOfLatestToast());
        WebsiteEntry row = db().getSpeedDials().get(0);
        assertEquals("https://other.example", row.url);
        // With no favicon the icon is saved as bare Base64 with no data: prefix, unlike the one
        // saved after the next edit.
        assertTrue(row.icon.startsWith("iVBORw0"));

        String url = TestSupport.base() + "/home";
        edit(cell(activity, "Other"), "My Site", url);
        TestSupport.waitFor(() -> cell(activity, "My Site") != null);
        row = db().getSpeedDials().get(0);
        assertEquals(url, row.url);
        assertTrue(row.icon.startsWith("data:image/png;base64,"));

        // Deleting removes both the cell and the row in speed_dials; only the feed cell Ad is
        // left.
        menu(cell(activity, "My Site"), R.id.delete_speed_dial);
        assertEquals(List.of("Ad"), labels(activity));
        assertTrue(db().getSpeedDials().isEmpty());
    }
}

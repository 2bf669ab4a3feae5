/*
 * Drives DownloadService under Robolectric against local HTTP routes from TestSupport. It checks
 * the files written to the app's download folder, the downloads.db rows and the notification text.
 * run() starts the service, then waits for its executor to drain, so assertions after it see
 * finished downloads. Other tests cover progress text from a slow response and the service
 * stopping only after its last download. They also cover the downloads screen's delete with undo,
 * share, rename, missing file and delete without a view.
 */
package com.evvivel.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;


import com.evvivel.statussaver.activity.BrowserActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.browser.fragments.BrowserTabFragment;
import app.menu.PopupMenuClickHandler;
import download.DownloadItem;
import fragment.DownloadsFragment;
import util.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * The same folder DownloadTask writes into, so files can be checked on disk directly.
     */
    final File dir = DownloadTask.downloadDir(app);

    /** Runs the service for intent until its downloads end. */
    DownloadService run(Intent intent) throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        // shutdown refuses new tasks but lets queued downloads finish; the test fails if they take
        // more than 20 seconds.
        service.executor.shutdown();
        assertTrue(service.executor.awaitTermination(20, TimeUnit.SECONDS));
        return service;
    }

    static Intent offer(String url, String filename) {
        return new Intent().putExtra("url", url).putExtra("filename", filename).putExtra("mimeType", "application/octet-stream");
    }

    String text() {
        // Reads the text of the notification posted under id 1001.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    String column(String column, long id) {
        SQLiteDatabase db = new util.DatabaseHelper(app).getReadableDatabase();
        // Builds the query by concatenation; only test-controlled column names and ids reach it.
        return DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM downloads WHERE id = " + id, null);
    }

    @Test
    public void pageDownloadIsSavedRecordedAndNotified() throws Exception {
        byte[] body = new byte[100_000];
        // The fixed seed gives the same 100 000 bytes on every run.
        new Random(7).nextBytes(body);
        TestSupport.serve("/files/a.bin", 200, "application/octet-stream", body);
        BrowserActivity activity = TestSupport.startBrowser();
        BrowserTabFragment tab = (BrowserTabFragment) activity.getCurrentFragment();
        // Feeds the tab's WebView download callback as a page link would, with the served URL and
        // length.
        shadowOf(tab.webView).getDownloadListener().onDownloadStart(TestSupport.base() + "/files/a.bin", "ua", null, "application/octet-stream", body.length);
        TestSupport.idle();
        // The tab does not fetch the file itself; it starts the service with the name taken from
        // the URL.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals("a.bin", started.getStringExtra("filename"));

        run(started);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // Row ids 1, 2 and 3 follow the order of the three recorded downloads in this test.
        assertEquals("1", column("status", 1));
        assertEquals("Download complete", text());

        // Offering the same file again finds a.bin taken, so the service saves a(1).bin and
        // records that name in row 2.
        run(started);
        assertTrue(new File(dir, "a(1).bin").exists());
        assertEquals("a(1).bin", column("filename", 2));

        // An unserved path ends as status 3 with the failure text.
        run(offer(TestSupport.base() + "/missing.bin", "m.bin"));
        assertEquals("3", column("status", 3));
        assertEquals("Download failed", text());

        // Without a file name only the placeholder notification is posted.
        DownloadService service = run(new Intent().putExtra("url", TestSupport.base() + "/files/a.bin"));
        assertEquals("Preparing download...", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without a file name no row is added, so the count stays at the three earlier rows.
        assertEquals(3, DatabaseUtils.queryNumEntries(new util.DatabaseHelper(app).getReadableDatabase(), "downloads"));
    }

    @Test
    public void progressShowsTheShareOfTheContentLength() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow", exchange -> {
            // A known length of 24576 bytes sent in three chunks with 700 ms pauses leaves time to
            // see a partial share, about 33% after one chunk.
            exchange.sendResponseHeaders(200, 3 * 8192);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 3; i++) {
                    out.write(new byte[8192]);
                    out.flush();
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        server.start();
        Robolectric.buildService(DownloadService.class, offer("http://127.0.0.1:" + server.getAddress().getPort() + "/slow", "s.bin")).create().startCommand(0, 1);
        // Waits until the notification has left its initial text.
        TestSupport.waitFor(() -> !text().equals("Downloading..."));
        // The text must start with a percent from 1 to 99 followed by the separator and the rest,
        // so neither 0% nor 100%.
        assertTrue(text(), text().matches("[1-9][0-9]?% • .*"));
        server.stop(0);
    }

    @Test
    public void serviceStopsOnlyAfterTheLastDownload() throws Exception {
        // The latch holds back the held.bin response until it is counted down, after the stop
        // check.
        CountDownLatch held = new CountDownLatch(1);
        TestSupport.routes().put("/files/held.bin", new Object[]{200, "application/octet-stream", new byte[10], held});
        TestSupport.serve("/files/quick.bin", 200, "application/octet-stream", new byte[10]);
        DownloadService service = Robolectric.buildService(DownloadService.class, offer(TestSupport.base() + "/files/held.bin", "held.bin")).create().startCommand(0, 1).get();
        // A second start with id 2 arrives while the first download is still held.
        service.onStartCommand(offer(TestSupport.base() + "/files/quick.bin", "quick.bin"), 0, 2);
        TestSupport.waitFor(() -> "1".equals(column("status", 2)));
        // A short pause gives the service a chance to stop itself too early, if it would.
        Thread.sleep(300);
        assertFalse(shadowOf(service).isStoppedBySelf());
        held.countDown();
        service.executor.shutdown();
        assertTrue(service.executor.awaitTermination(20, TimeUnit.SECONDS));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Ten bytes on disk show the held download finished after the latch was released.
        assertEquals(10, new File(dir, "held.bin").length());
    }

    View row(DownloadsFragment fragment, int index) {
        return fragment.list.getChildAt(index);
    }

    /** Clicks the row and the menu entry at index (0 Delete, 1 Share, 2 Rename). */
    static void menu(View row, int index) {
        row.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the menu item at the given index.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    @Test
    public void downloadsScreenDeletesWithUndoSharesAndRenames() throws Exception {
        TestSupport.serve("/files/b.txt", 200, "text/plain", "hello".getBytes());
        run(offer(TestSupport.base() + "/files/b.txt", "b.txt"));
        File file = new File(dir, "b.txt");
        BrowserActivity activity = TestSupport.startBrowser();
        // The main view is hidden and the fragment container shown so the added fragment's views
        // are laid out.
        activity.findViewById(R.id.main).setVisibility(View.GONE);
        activity.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        DownloadsFragment downloads = new DownloadsFragment();
        activity.getSupportFragmentManager().add(R.id.fragment_container, downloads);
        assertEquals(1, downloads.list.getChildCount());

        // Delete takes the row off the list at once and shows the undo bar.
        menu(row(downloads, 0), 0);
        assertEquals(0, downloads.list.getChildCount());
        // The bar is the root's second child; its first child holds the message and then the undo
        // button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) downloads.mView).getChildAt(1);
        assertEquals("Download deleted", ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getText());
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        // Idling the main looper runs the work queued by undo; afterwards the row, the file and
        // its stored name are all present.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, downloads.list.getChildCount());
        assertTrue(file.exists());
        assertEquals("b.txt", column("filename", 1));

        menu(row(downloads, 0), 1);
        // Share goes through a chooser, so the real share intent is inside EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.evvivel.statussaver.fileprovider/downloads/b.txt"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The type is the mime type recorded by offer(), not the served text/plain.
        assertEquals("application/octet-stream", share.getType());

        menu(row(downloads, 0), 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("c.txt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(new File(dir, "c.txt").exists() && !file.exists());
        assertEquals("c.txt", column("filename", 1));
        // The row's text starts with the current file name, so it shows the new one.
        assertTrue(((TextView) row(downloads, 0)).getText().toString().startsWith("c.txt"));

        menu(row(downloads, 0), 0);
        // Without undo, letting the looper run removes both the file and the row.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(new File(dir, "c.txt").exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(downloads.dbHelper.getReadableDatabase(), "downloads"));
    }

    @Test
    public void shareOfAMissingFileAndDeleteWithoutAView() throws Exception {
        // The file is never served, so this leaves a row with no file behind it.
        run(offer(TestSupport.base() + "/files/none.txt", "none.txt"));
        BrowserActivity activity = TestSupport.startBrowser();
        DownloadsFragment downloads = new DownloadsFragment();
        activity.getSupportFragmentManager().add(R.id.fragment_container, downloads);
        // The item is read before the view is cleared, so the handler can be given that row.
        DownloadItem item = downloads.dbHelper.getDownloads(dir).get(0);
        menu(row(downloads, 0), 1);
        // Sharing a row whose file is absent shows a toast instead of starting an activity.
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());

        // Once the view is gone the row is deleted at once, with no bar to undo it.
        downloads.mView = null;
        // The popup only supplies a MenuItem for the handler built by hand below.
        PopupMenu popup = new PopupMenu(activity, downloads.list);
        new PopupMenuClickHandler(downloads, 2, item).onMenuItemClick(popup.getMenu().add("Delete"));
        // The row is gone without idling the looper.
        assertEquals(0, DatabaseUtils.queryNumEntries(downloads.dbHelper.getReadableDatabase(), "downloads"));
    }
}

/*
 * Runs file downloads as a foreground service. Each start request records a row in the downloads
 * table, posts a progress notification and hands a DownloadTask to a fixed thread pool.
 * downloadFile streams a URL into a file and writes progress to both the database row and the
 * notification every half second. It then marks the row complete or failed. Every notification
 * uses one ID, so whichever call posts last is what the user sees. The running counter is raised
 * in onStartCommand and lowered at the end of downloadFile, and it decides when the service stops
 * itself.
 */
package com.evvivel.statussaver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.evvivel.statussaver.activity.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import util.DatabaseHelper;
import util.DownloadTask;
import util.FormatUtils;

public class DownloadService extends Service {

    public static final int NONE = 0;

    private static final String CHANNEL_ID = "retifo_download_channel";
    /**
     * Shared by the foreground notification and every later progress, complete and failed
     * notification, so each post replaces the one before it.
     */
    private static final int NOTIFICATION_ID = 1001;

    public ExecutorService executor;
    public DatabaseHelper dbHelper;
    public NotificationManager notificationManager;
    public Handler mainHandler;
    /** Downloads queued or running; the service stops when the last one ends. */
    public final AtomicInteger running = new AtomicInteger();

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Ten threads, so up to ten downloads transfer at once and later ones wait in the
        // executor's queue.
        executor = Executors.newFixedThreadPool(10);
        dbHelper = new DatabaseHelper(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Downloads",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Download progress notifications");
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public final void onDestroy() {
        // shutdown refuses new tasks but does not interrupt transfers that are already running.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, and there is nothing
        // to download then.
        if (intent == null) return START_STICKY;

        final String url = intent.getStringExtra("url");
        final String filename = intent.getStringExtra("filename");
        final String mimeType = intent.getStringExtra("mimeType");

        // Without a URL or file name, no row is written, no task is queued and the running counter
        // is left unchanged; only a placeholder foreground notification is posted.
        if (url == null || filename == null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength("Downloading");
            builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Preparing download...");
            builder.mNotification.icon = android.R.drawable.stat_sys_download;
            builder.mPriority = -1;
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);

            startForeground(NOTIFICATION_ID, builder.build());
            return START_STICKY;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(filename);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Downloading...");
        builder.mNotification.icon = android.R.drawable.stat_sys_download;
        builder.mPriority = -1;
        // A determinate bar from 0 to 100, which updateProgressNotification later fills by
        // percent.
        builder.mProgressMax = 100;
        builder.mProgress = 0;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        // Alert only once, so the many updates that reuse this ID do not sound or vibrate again.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);

        startForeground(NOTIFICATION_ID, builder.build());

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("filename", filename);
        values.put("mime_type", mimeType);
        values.put("date", System.currentTimeMillis());
        // Status 0 is the initial state; downloadFile later sets 1 on success or 3 on failure.
        values.put("status", 0);
        // insert returns the new row ID, or -1 if the insert fails; later progress and status
        // updates target this ID.
        long downloadId = db.insert("downloads", null, values);

        // The counter is raised before the task is queued, so the task's decrement always has a
        // matching increment, even if the task finishes at once.
        running.incrementAndGet();
        executor.execute(new DownloadTask(this, filename, downloadId, url));

        return START_STICKY;
    }

    // Returns a file in dir that does not exist yet, appending "(n)" before the extension if needed
    public static File uniqueFile(File dir, String filename) {
        File base = new File(dir, filename);
        if (!base.exists()) return base;

        String name = filename;
        String ext = "";
        int dot = name.lastIndexOf('.');
        // The dot must be neither first nor last. "clip.mp4" splits into "clip" and ".mp4", while
        // ".nomedia" and "file." keep the whole name and get the suffix at the end, e.g.
        // ".nomedia(1)".
        if (dot > 0 && dot < name.length() - 1) {
            ext = name.substring(dot);
            name = name.substring(0, dot);
        }

        int i = 1;
        File candidate;
        // If "clip.mp4" and "clip(1).mp4" both exist, the loop tries clip(1).mp4 and then returns
        // clip(2).mp4. The search stops after clip(999).mp4, which is returned even if it exists.
        do {
            candidate = new File(dir, name + "(" + i + ")" + ext);
            i++;
        } while (candidate.exists() && i < 1000);

        return candidate;
    }

    public final void updateProgressNotification(String filename, long downloaded, long total, double speedBps) {
        // Integer percent: 5,000,000 of 20,000,000 bytes gives 25, and an unknown (-1) or zero
        // total gives 0.
        int percent = total > 0L ? (int) ((downloaded * 100L) / total) : 0;

        String speedStr = FormatUtils.formatSpeed(speedBps);

        long remainingBytes = total - downloaded;
        String timeStr = "";
        if (speedBps > 0 && downloaded < total && total > 0) {
            // Whole seconds, truncated. 3,000,000 bytes left at 100,000 B/s is 30 s, shown as "30s
            // left"; 90 s shows as "1m left" and 7,200 s as "2h left".
            long eta = (long) (remainingBytes / speedBps); // seconds
            if (eta < 60) {
                timeStr = " • " + eta + "s left";
            } else if (eta < 3600) {
                timeStr = " • " + (eta / 60) + "m left";
            } else {
                timeStr = " • " + (eta / 3600) + "h left";
            }
        }

        // Show "Downloading..." until data and speed are known
        String contentText;
        if (downloaded == 0 || speedBps == 0.0) {
            contentText = "Downloading...";
        } else if (percent >= 100) {
            contentText = "Finalizing download...";
        } else {
            contentText = percent + "% • " + speedStr + timeStr;
        }

        String sizeText = FormatUtils.formatSize(downloaded) + " / " + FormatUtils.formatSize(total);

        Intent intent = new Intent(this, BrowserActivity.class);
        // Tapping opens BrowserActivity; request code 0 with FLAG_UPDATE_CURRENT makes every call
        // reuse the same PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(filename);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(contentText);
        builder.mSubText = NotificationCompat.Builder.limitCharSequenceLength(sizeText);
        builder.mNotification.icon = android.R.drawable.stat_sys_download;
        builder.mProgressMax = 100;
        builder.mProgress = percent;
        builder.mContentIntent = pi;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.mPriority = -1;

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public final void showCompleteNotification(String filename) {
        Intent intent = new Intent(this, BrowserActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(filename);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Download complete");
        builder.mNotification.icon = android.R.drawable.stat_sys_download_done;
        builder.mContentIntent = pi;
        // Auto-cancel, not ongoing, no progress bar and a higher priority mark the finished state,
        // so the user can dismiss it.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.mPriority = 1;
        builder.mProgressMax = 0;
        builder.mProgress = 0;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, false);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public final void showFailedNotification(String filename) {
        // Unlike the complete notification, no tap action is attached.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(filename);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Download failed");
        builder.mNotification.icon = android.R.drawable.stat_notify_error;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.mPriority = 1;
        builder.mProgressMax = 0;
        builder.mProgress = 0;

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public final void downloadFile(long id, String url, File outFile, String filename) {
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection conn = null;

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // Timeouts are in milliseconds: 3 s to connect and 5 s between reads. Either one
            // expiring throws and ends in the failure branch.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            in = conn.getInputStream();
            // -1 when the server sends no length; progress then shows 0 %.
            long total = conn.getContentLengthLong();
            out = new FileOutputStream(outFile);

            // Show immediate start
            updateProgressNotification(filename, 0, 0, 0.0);

            byte[] buffer = new byte[8192];
            int len;
            long downloaded = 0;
            long start = System.currentTimeMillis();
            long lastUpdate = start;
            double speedBps = 0.0;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;

                long now = System.currentTimeMillis();
                if (now - lastUpdate >= 500) { // Update every 500ms
                    long elapsed = now - start;
                    if (elapsed > 0) {
                        // This is the average since the start, not the rate of the last interval:
                        // 1,000,000 bytes after 2,000 ms gives 500,000 B/s.
                        speedBps = (double) downloaded / (elapsed / 1000.0);
                    }

                    // The row and the notification are written only on these half-second ticks, so
                    // bytes read after the last tick are never reported as progress; completion is
                    // recorded through the status instead.
                    dbHelper.updateProgress(id, downloaded, total, speedBps);

                    // Update notification
                    updateProgressNotification(filename, downloaded, total, speedBps);

                    lastUpdate = now;
                }
            }

            out.close();
            in.close();
            conn.disconnect();

            // updateStatus takes the status first and the row ID second; 1 marks success.
            dbHelper.updateStatus(1, id);
            showCompleteNotification(filename);

        } catch (Exception e) {
            e.printStackTrace();
            // Reached on any exception, such as a malformed URL, an error response thrown by
            // getInputStream or a timeout; status 3 marks the row failed.
            dbHelper.updateStatus(3, id);

            // Show failed notification
            showFailedNotification(filename);
        } finally {
            // A failed download releases its streams and connection too.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            if (conn != null) conn.disconnect();
            // Runs after both success and failure; other downloads still running keep the service.
            if (running.decrementAndGet() == 0) stopSelf();
        }
    }
}

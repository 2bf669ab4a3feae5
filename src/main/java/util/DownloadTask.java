package util;

import android.content.Context;
import android.os.Environment;

import com.evvivel.statussaver.DownloadService;

import java.io.File;

/**
 * One download on the service's executor: it picks a free name in the download folder, records it
 * when it differs from the one asked for, and fetches the file.
 */
public final class DownloadTask implements Runnable {
    public final DownloadService service;
    public final String filename;
    public final long downloadId;
    public final String url;

    public DownloadTask(DownloadService service, String filename, long downloadId, String url) {
        this.service = service;
        this.filename = filename;
        this.downloadId = downloadId;
        this.url = url;
    }

    public static File downloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @Override
    public void run() {
        File dir = downloadDir(service);
        dir.mkdirs();
        File outFile = DownloadService.uniqueFile(dir, filename);
        if (!outFile.getName().equals(filename)) {
            service.dbHelper.updateFilename(downloadId, outFile.getName());
        }
        service.downloadFile(downloadId, url, outFile, outFile.getName());
    }
}

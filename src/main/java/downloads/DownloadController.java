package downloads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.URLUtil;

import com.evvivel.statussaver.DownloadService;

/**
 * Starts DownloadService for a file a page offered, named from its Content-Disposition or URL.
 */
public final class DownloadController {
    public final Context context;
    public final String contentDisposition;
    public final String mimeType;

    public DownloadController(Context context, String contentDisposition, String mimeType) {
        this.context = context;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    /** tabIndex is the tab that offered the file. */
    public void startDownload(String url, int tabIndex) {
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        Log.d("DownloadController", "Download of " + filename + " from tab " + tabIndex);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", filename);
        intent.putExtra("mimeType", mimeType);
        context.startForegroundService(intent);
    }
}

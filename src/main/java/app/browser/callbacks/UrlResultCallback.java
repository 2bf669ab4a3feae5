/*
 * Receives a URL as a string from a WebView value callback and acts on it according to the mode
 * fixed at construction. A toast confirms the action. Nothing happens when the stripped string is
 * empty.
 */
package app.browser.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class UrlResultCallback implements ValueCallback {

    public final int mode;
    public final BrowserActivity activity;

    public UrlResultCallback(BrowserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Mode 0 opens the link in a new tab, any other mode copies it to the clipboard
        switch (mode) {
            case 0: {
                // The pattern removes one double quote at the start and one at the end. For
                // example, "abc" with its quotes becomes abc, and a value of just two quotes
                // becomes empty and is ignored. A value that is not a String fails the cast.
                String url = ((String) value).replaceAll("^\"|\"$", "");
                if (!url.isEmpty()) {
                    BrowserActivity activity = this.activity;
                    activity.openNewTab(url, "NORMAL");
                    Toast.makeText(activity, "Opening link in new tab", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            default: {
                Context context = this.activity;
                String url = ((String) value).replaceAll("^\"|\"$", "");
                // The clip is plain text labelled URL and replaces the current primary clip.
                if (!url.isEmpty()) {
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(
                                    ClipData.newPlainText("URL", url)
                            );
                    Toast.makeText(context, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}

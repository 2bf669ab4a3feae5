/*
 * Applies a JavaScript option picked for one site. It stores the option through SitePermissions
 * under the "javascript" key and shows the matching status text in the first label. When a WebView
 * is given, it also applies the setting to it, reloads it and shows a short toast.
 */
package app.browser.callbacks;

import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.util.SitePermissions;

public final class JavaScriptToggleListener implements IntListener {
    public final BrowserActivity activity;
    public final SitePermissions permissions;
    public final String site;
    public final TextView[] labels;
    public final WebView webView;

    public JavaScriptToggleListener(BrowserActivity activity, SitePermissions permissions, String site, TextView[] labels, WebView webView) {
        this.activity = activity;
        this.permissions = permissions;
        this.site = site;
        this.labels = labels;
        this.webView = webView;
    }

    @Override
    public final void onResult(int option) {
        boolean enabled;
        Toast toast;
        BrowserActivity activity = this.activity;
        // Stored before the WebView check, so the choice is kept even when no page is open.
        this.permissions.setPermission(option, this.site, "javascript");
        String label = SitePermissions.getStatusLabel("javascript", option);
        // Only labels[0] is written, so the array needs at least one element.
        this.labels[0].setText(label);
        WebView webView = this.webView;
        if(webView != null) {
            // Only option 2 turns JavaScript off; every other value turns it on.
            if(option == 2) {
                enabled = false;
            }
            else {
                enabled = true;
            }

            webView.getSettings().setJavaScriptEnabled(enabled);
            // The reload runs the current page again under the new setting.
            webView.reload();
            StringBuilder message = new StringBuilder("JavaScript: ");
            message.append((enabled ? "Enabled" : "Disabled"));
            toast = Toast.makeText(activity, message.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}

/*
 * Click handler for the JavaScript row in the site settings popup. It opens the activity's option
 * dialog with three choices and hands the selection to a JavaScriptToggleListener, which gets the
 * same activity, permissions store, URL, row view array and page object.
 */
package app.browser.callbacks;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.util.SitePermissions;
import web.PageInfo;

/**
 * Javascript permission listener -- shows the js option dialog.
 */
public final class JavascriptPermissionClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int index;
    public final SitePermissions settings;
    public final String url;
    public final TextView[] views;
    public final WebView webView;
    public JavascriptPermissionClickListener(BrowserActivity activity, int index, SitePermissions settings, String url, TextView[] views, PageInfo webView) {
        this.activity = activity;
        this.index = index;
        this.settings = settings;
        this.url = url;
        this.views = views;
        this.webView = webView;
    }
    @Override
    public void onClick(View v) {
        // The first entry stands for the global default; the other two are explicit per-site
        // choices.
        String[] jsOptions = {
                "Global site settings (Allowed)",
                "Allow",
                "Block"
        };
        JavaScriptToggleListener jsCallback = new JavaScriptToggleListener(this.activity,this.settings,this.url,this.views,this.webView);
        // index is the status passed in when the row was built, so the dialog reflects that value
        // rather than one read now.
        this.activity.showOptionDialog("Javascript", "Disabling JavaScript can impair some websites",jsOptions, this.index, jsCallback);
    }
}

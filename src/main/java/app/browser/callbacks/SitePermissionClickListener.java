/*
 * Click handler for the per-site permission rows other than JavaScript. The mode picks the dialog
 * title, description and option list. Each dialog is opened with the row's stored status as its
 * index, and the selection goes to a callback bound to the same store, URL and row view array.
 */
package app.browser.callbacks;

import android.view.View;
import android.widget.TextView;

import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.util.SitePermissions;

/**
 * Standard click-to-status listeners for site settings options.
 */
public final class SitePermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserActivity activity;
    public final int index;
    public final SitePermissions settings;
    public final String url;
    public final TextView[] views;
    public SitePermissionClickListener(BrowserActivity activity, int index, SitePermissions settings, String url, TextView[] views, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.settings = settings;
        this.url = url;
        this.views = views;
    }
    @Override
    public void onClick(View v) {
        // Only pop-ups use PopupStatusCallback, which also takes the activity. Every other mode
        // uses PermissionStatusCallback.
        switch (this.mode) { case 0:
            String[] popupOptions = {
                    "Global site settings (Allowed)",
                    "Allow",
                    "Block",
                    "Ask first"
            };
            PopupStatusCallback popupCallback = new PopupStatusCallback(this.activity,this.settings,this.url,this.views);
            this.activity.showOptionDialog("Pop-ups", "Websites opening a new tab automatically",popupOptions, this.index, popupCallback);
            break; case 1:
                String[] redirectOptions = {
                        "Global site settings (Allowed)",
                        "Allow",
                        "Block"
                };
                // The last argument is the callback's own type code, not this mode: redirects pass
                // 0, external app 1, microphone 2 and camera 3.
                PermissionStatusCallback redirectCallback = new PermissionStatusCallback(this.settings,this.url,this.views,0);
                this.activity.showOptionDialog("URL redirects", "Allow automatic URL redirects",redirectOptions, this.index, redirectCallback);
                break;
            case 2:
                String[] externalAppOptions = {
                        "Global site settings (Ask first)",
                        "Allow",
                        "Deny",
                        "Ask first"
                };
                PermissionStatusCallback externalAppCallback = new PermissionStatusCallback(this.settings,this.url,this.views,1);
                this.activity.showOptionDialog("Open in external app", "Allow opening links in external apps",externalAppOptions, this.index, externalAppCallback); break;
               case 3:
                    String[] cameraOptions = {
                            "Global site settings (Ask first)",
                            "Allow",
                            "Deny",
                            "Ask first"
                    };
                    PermissionStatusCallback cameraCallback = new PermissionStatusCallback(this.settings,this.url,this.views,3);
                    this.activity.showOptionDialog("Camera", "Use your device's camera on the web",cameraOptions, this.index, cameraCallback); break;
                // Covers mode 4 and any other value, so an unknown mode opens the microphone
                // dialog.
                default:
                    String[] micOptions = {
                            "Global site settings (Ask first)",
                            "Allow",
                            "Deny",
                            "Ask first"
                    };
                    PermissionStatusCallback micCallback = new PermissionStatusCallback(this.settings,this.url,this.views,2);
                    this.activity.showOptionDialog("Microphone", "Use your device's microphone on the web",micOptions, this.index, micCallback); break;
        }
    }
}

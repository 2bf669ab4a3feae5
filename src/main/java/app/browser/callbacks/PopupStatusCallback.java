/*
 * Saves the chosen pop-up permission status for one origin, writes its label to labels[0] and
 * confirms it with a short toast reading "Pop-ups: " followed by that label.
 */
package app.browser.callbacks;

import android.widget.TextView;

import app.browser.util.SitePermissions;

import com.evvivel.statussaver.activity.BrowserActivity;

public final class PopupStatusCallback implements IntListener {

    public final BrowserActivity activity;
    public final SitePermissions store;
    public final String origin;
    public final TextView[] labels;


    public PopupStatusCallback(BrowserActivity activity, SitePermissions store, String origin, TextView[] labels) {
        this.activity   = activity;
        this.store  = store;
        this.origin = origin;
        this.labels = labels;
    }

    @Override
    public void onResult(int status) {
        // The same "popups" key is used for storing the status and for looking up its label.
        store.setPermission(status, origin, "popups");
        String statusText = SitePermissions.getStatusLabel("popups", status);
        labels[0].setText(statusText);
        android.widget.Toast.makeText(activity, "Pop-ups: " + statusText, android.widget.Toast.LENGTH_SHORT).show();
    }
}

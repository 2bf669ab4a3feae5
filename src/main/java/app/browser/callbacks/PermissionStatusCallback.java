/*
 * Saves a chosen permission status for one origin and shows its label. Kind selects the permission
 * key: 0 is redirects, 1 external_app, 2 microphone and any other value camera.
 */
package app.browser.callbacks;

import android.widget.TextView;

import app.browser.util.SitePermissions;

public final class PermissionStatusCallback implements IntListener {

    public final int kind;
    public final SitePermissions store;
    public final String origin;
    public final TextView[] labels;

    public PermissionStatusCallback(SitePermissions store, String origin, TextView[] labels, int kind) {
        this.kind   = kind;
        this.store  = store;
        this.origin = origin;
        this.labels = labels;
    }
    @Override
    public void onResult(int status) {
        switch (kind) {
            case 0 -> {
                // The status is stored before its label is looked up with the same key, so the
                // shown text matches what was saved.
                store.setPermission(status, origin, "redirects");
                String statusText = SitePermissions.getStatusLabel("redirects", status);
                // Only labels[0] is written, so the array needs at least one element.
                labels[0].setText(statusText);
            }
            case 1 -> {
                store.setPermission(status, origin, "external_app");
                String statusText = SitePermissions.getStatusLabel("external_app", status);
                labels[0].setText(statusText);
            }
            case 2 -> {
                store.setPermission(status, origin, "microphone");
                String statusText = SitePermissions.getStatusLabel("microphone", status);
                labels[0].setText(statusText);
            }
            default -> {
                store.setPermission(status, origin, "camera");
                String statusText = SitePermissions.getStatusLabel("camera", status);
                labels[0].setText(statusText);
            }
        }
    }



}

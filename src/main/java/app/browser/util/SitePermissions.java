package app.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Per-site permission choices and the search engine, in the browser's settings file. A status is
 * the option index of the site-settings dialogs: 0 the global setting, 1 allow, 2 block or deny,
 * 3 ask first.
 */
public class SitePermissions {
    public static final String PREFS = "browser_settings";
    public final SharedPreferences prefs;

    public SitePermissions(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SitePermissions getInstance(Context context) {
        return new SitePermissions(context);
    }

    /** Permissions are kept per host, so every page of a site shares them. */
    public static String site(String url) {
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }

    public int getPermission(String url, String key) {
        return prefs.getInt(site(url) + "|" + key, 0);
    }

    public void setPermission(int status, String origin, String key) {
        prefs.edit().putInt(site(origin) + "|" + key, status).apply();
    }

    public static String getStatusLabel(String key, int status) {
        boolean askByDefault = key.equals("external_app") || key.equals("camera") || key.equals("microphone") || key.equals("location");
        switch (status) {
            case 1: return "Allow";
            case 2: return askByDefault ? "Deny" : "Block";
            case 3: return "Ask first";
            default: return askByDefault ? "Global site settings (Ask first)" : "Global site settings (Allowed)";
        }
    }
}

package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.browser.util.SitePermissions;

/**
 * The ad-blocker flag, kept under "ad_blocker_enabled" in the browser's settings file; on until
 * the user turns it off.
 */
public class AdBlockSettings {
    public final SharedPreferences preferences;
    public boolean enabled;

    public AdBlockSettings(Context context) {
        this.preferences = context.getSharedPreferences(SitePermissions.PREFS, Context.MODE_PRIVATE);
        this.enabled = preferences.getBoolean("ad_blocker_enabled", true);
    }

    public static AdBlockSettings getInstance(Context context) {
        return new AdBlockSettings(context);
    }
}

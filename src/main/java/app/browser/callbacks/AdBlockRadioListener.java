/*
 * Handles a choice in the ad-blocker radio group by turning the checked button into an on/off
 * value. When that value differs from the current one, it updates the shared settings object,
 * writes it to preferences, asks the activity to refresh the blocker, reloads the current tab's
 * page and shows a toast. The popup is dismissed after every change, whether or not the value
 * changed.
 */
package app.browser.callbacks;

import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evvivel.statussaver.activity.BrowserActivity;

import settings.AdBlockSettings;
import app.browser.fragments.BrowserTabFragment;

/**
 * Ad-block radio button listener.
 */
public final class AdBlockRadioListener implements android.widget.RadioGroup. OnCheckedChangeListener {
    public final BrowserActivity activity;
    public final android.widget.RadioButton enabledButton;
    public final android.widget.RadioButton globalButton;
    public final AdBlockSettings adBlockSettings;
    public final PopupWindow popup;
    public AdBlockRadioListener(BrowserActivity activity, android.widget.RadioButton enabledButton, android.widget.RadioButton globalButton, AdBlockSettings adBlockSettings, PopupWindow popup) {
        this.activity = activity;
        this.enabledButton = enabledButton;
        this.globalButton = globalButton;
        this.adBlockSettings = adBlockSettings;
        this.popup = popup;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the enabled button's gives false, so both the "Disabled" and
        // "Global setting" buttons turn blocking off.
        boolean isEnabled = false;
        if (checkedId == this.enabledButton.getId()) {
            isEnabled = true;
        }
        if (checkedId == this.globalButton.getId()) {
            isEnabled = false;
        }
        // Returning early when the value is unchanged avoids a needless preference write, blocker
        // refresh and page reload.
        if (this.adBlockSettings.enabled != isEnabled) {
            this.adBlockSettings.enabled = isEnabled;
            this.adBlockSettings.preferences.edit().putBoolean(
                    "ad_blocker_enabled", isEnabled).apply();
            this.activity.refreshAdBlocker();

            Fragment currentTab = this.activity.getCurrentFragment();
            if (currentTab instanceof BrowserTabFragment) {
                WebView webView = ((BrowserTabFragment) currentTab).webView;
                if (webView != null) {
                    webView.reload();
                }
            }

            Toast.makeText(this.activity, "AdBlock " + (isEnabled ? "Enabled" : "Disabled"), Toast.LENGTH_SHORT).show();
        }
        this.popup.dismiss();
    }
}

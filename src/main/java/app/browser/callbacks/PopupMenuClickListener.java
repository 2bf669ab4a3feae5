/*
 * Handles clicks on popup menu items and title-bar back buttons. Actions 0 to 2 dismiss the
 * current popup and reopen the site popup at the same anchor. Action 3 builds the site settings
 * popup with one row per permission for the current tab's URL. Any other action builds the
 * ad-blocker popup with its radio group. Each popup built here installs a new instance of this
 * class, with its own window, as its back button, which is how the user returns to the site popup.
 */
package app.browser.callbacks;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import settings.AdBlockSettings;
import app.browser.util.SitePermissions;
import app.browser.fragments.BrowserTabFragment;
import theme.ThemeColors;
import web.PageInfo;

/**
 * Fixed popup menu item click listeners for site-info and adblock popups.
 */
public final class PopupMenuClickListener implements View.OnClickListener {
    public final int action;
    public final BrowserActivity browser;
    public final PopupWindow popup;
    public final View anchor;
    public PopupMenuClickListener(BrowserActivity browser, PopupWindow popup, View anchor, int action) {
        this.action = action;
        this.browser = browser;
        this.popup = popup;
        this.anchor = anchor;
    }
    @Override
    public void onClick(View v) {
        // Cases 0, 1 and 2 behave the same way. The settings popup's back button uses 2 and the
        // ad-blocker popup's back button uses 1.
        switch (this.action) { case 0:
            // Return to the site popup
            this.popup.dismiss();
            this.browser.showSitePopup(this.anchor);
            break; case 1:
                this.popup.dismiss();
                this.browser.showSitePopup(this.anchor);
                break; case 2:
                    this.popup.dismiss();
                    this.browser.showSitePopup(this.anchor);
                    break; case 3:
                        this.popup.dismiss();
                        // Case 3: a vertical card with the theme's popup background colour, 16 dp
                        // rounded corners and 8 dp elevation.
                        LinearLayout settingsLayout = new LinearLayout(browser);
                        settingsLayout.setOrientation(LinearLayout.VERTICAL);
                        GradientDrawable settingsBg = new GradientDrawable();
                        settingsBg.setColor(ThemeColors.getColor(browser.contextHost.requireContext(), R.color.popup_background));
                        settingsBg.setCornerRadius(browser.dpToPx(16));
                        settingsLayout.setBackground(settingsBg);
                        settingsLayout.setElevation(browser.dpToPx(8));
                        settingsLayout.setPadding(0, 0, 0, browser.dpToPx(8));
                        // 300 dp wide, as tall as its content, and focusable, so it takes touches
                        // and the back key while shown.
                        PopupWindow settingsPopup = new PopupWindow(settingsLayout, browser.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        // A transparent window background lets the rounded card show through and
                        // lets outside touches dismiss the popup.
                        settingsPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        settingsPopup.setElevation(browser.dpToPx(8));
                        // The title bar added next gets a back listener bound to settingsPopup, so
                        // pressing back closes this popup and not the one already dismissed above.
                        settingsPopup.setOutsideTouchable(true);
                        // Title Bar with Back Button
                        browser.addPopupTitleBar(settingsLayout, "Site settings", new PopupMenuClickListener(browser, settingsPopup, anchor, 2));
                        TextView contentHeader = new TextView(browser);
                        contentHeader.setText("Content");
                        contentHeader.setTextSize(12f);
                        contentHeader.setTextColor(0xFF2196F3);
                        // Stays null unless the current fragment is a browser tab with a page
                        // object. Null is then passed on to the JavaScript row.
                        PageInfo tabWebView = null;
                        contentHeader.setTypeface(null, android.graphics.Typeface.BOLD);
                        contentHeader.setPadding(browser.dpToPx(16), browser.dpToPx(12), browser.dpToPx(16), browser.dpToPx(4));
                        settingsLayout.addView(contentHeader);
                        // Scrollable list of per-site permissions
                        ScrollView settingsScroll = new ScrollView(browser);
                        LinearLayout settingsRows = new LinearLayout(browser);
                        settingsRows.setOrientation(LinearLayout.VERTICAL);
                        settingsScroll.addView(settingsRows);
                        Fragment currentTab = browser.getCurrentFragment();
                        String url;
                        // The assignment inside the condition stores the tab's page object while
                        // testing it, so it can be reused below.
                        if (currentTab instanceof BrowserTabFragment && (tabWebView = ((BrowserTabFragment) currentTab).webView) != null) {
                            url = tabWebView.getUrl();
                        } else {
                            url = "";
                        }
                        // A null URL becomes the empty string, so every permission lookup below
                        // uses a non-null key.
                        if (url == null) {
                            url = "";
                        }
                        // Statuses are read once, when the popup is built. Each row's listener
                        // keeps the value it was given, even if the stored permission changes
                        // later.
                        SitePermissions permissions = SitePermissions.getInstance(browser);
                        int popupsStatus = permissions.getPermission(url, "popups");
                        int redirectsStatus = permissions.getPermission(url, "redirects");
                        int externalAppStatus = permissions.getPermission(url, "external_app");
                        int javascriptStatus = permissions.getPermission(url, "javascript");
                        permissions.getPermission(url, "location");
                        int cameraStatus = permissions.getPermission(url, "camera");
                        int microphoneStatus = permissions.getPermission(url, "microphone");
                        // Each single-element array is handed to the listener before it holds
                        // anything and filled with the row's TextView right after addSettingRow
                        // returns. This lets the listener reach the very row it is attached to.
                        TextView[] popupsRow = new TextView[1];
                        // The last argument selects the dialog in SitePermissionClickListener: 0
                        // pop-ups, 1 redirects, 2 external app, 3 camera, 4 microphone.
                        popupsRow[0] = browser.addSettingRow(settingsRows, "Pop-ups", SitePermissions.getStatusLabel("popups", popupsStatus),
                                new SitePermissionClickListener(browser, popupsStatus, permissions, url, popupsRow, 0));
                        TextView[] redirectsRow = new TextView[1];
                        redirectsRow[0] = browser.addSettingRow(settingsRows, "URL redirects", SitePermissions.getStatusLabel("redirects", redirectsStatus),
                                new SitePermissionClickListener(browser, redirectsStatus, permissions, url, redirectsRow, 1));
                        TextView[] externalAppRow = new TextView[1];
                        externalAppRow[0] = browser.addSettingRow(settingsRows, "Open in external app", SitePermissions.getStatusLabel("external_app", externalAppStatus),
                                new SitePermissionClickListener(browser, externalAppStatus, permissions, url, externalAppRow, 2));
                        TextView[] javascriptRow = new TextView[1];
                        javascriptRow[0] = browser.addSettingRow(settingsRows, "Javascript", SitePermissions.getStatusLabel("javascript", javascriptStatus),
                                new JavascriptPermissionClickListener(browser, javascriptStatus, permissions, url, javascriptRow, tabWebView));
                        TextView[] cameraRow = new TextView[1];
                        cameraRow[0] = browser.addSettingRow(settingsRows, "Camera", SitePermissions.getStatusLabel("camera", cameraStatus),
                                new SitePermissionClickListener(browser, cameraStatus, permissions, url, cameraRow, 3));
                        TextView[] microphoneRow = new TextView[1];
                        microphoneRow[0] = browser.addSettingRow(settingsRows, "Microphone", SitePermissions.getStatusLabel("microphone", microphoneStatus),
                                new SitePermissionClickListener(browser, microphoneStatus, permissions, url, microphoneRow, 4));
                        // The list area is fixed at 350 dp high and scrolls when the rows do not
                        // fit.
                        settingsLayout.addView(settingsScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, browser.dpToPx(350)));
                        // Shown below the anchor, 8 dp lower.
                        settingsPopup.showAsDropDown(anchor, 0, browser.dpToPx(8));
                        // Any action other than 0 to 3 builds the ad-blocker popup, with the same
                        // card styling and window setup as the settings popup.
                        break; default:
                        this.popup.dismiss();
                        LinearLayout popupLayout = new LinearLayout(browser);
                        popupLayout.setOrientation(LinearLayout.VERTICAL);
                        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                        bg.setColor(ThemeColors.getColor(browser.contextHost.requireContext(), R.color.popup_background));
                        bg.setCornerRadius(browser.dpToPx(16));
                        popupLayout.setBackground(bg);
                        popupLayout.setElevation(browser.dpToPx(8));
                        popupLayout.setPadding(0, 0, 0, browser.dpToPx(16));
                        PopupWindow adBlockPopup = new PopupWindow(popupLayout, browser.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        adBlockPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        adBlockPopup.setElevation(browser.dpToPx(8));
                        // The title bar added next uses action 1 with adBlockPopup, so back closes
                        // this popup and reopens the site popup.
                        adBlockPopup.setOutsideTouchable(true);
                        // Title Bar with Back Button
                        browser.addPopupTitleBar(popupLayout, "Ad blocker", new PopupMenuClickListener(browser, adBlockPopup, anchor, 1));
                        // RadioGroup for options
                        android.widget.RadioGroup radioGroup = new android.widget.RadioGroup(browser);
                        radioGroup.setPadding(browser.dpToPx(16), browser.dpToPx(8), browser.dpToPx(16), browser.dpToPx(8));
                        // Three buttons are added, but only "Enabled" or "Disabled" is
                        // preselected, according to the current setting; "Global setting" is never
                        // checked at start.
                        android.widget.RadioButton enabledButton = new android.widget.RadioButton(browser);
                        enabledButton.setText("Enabled");
                        android.widget.RadioButton disabledButton = new android.widget.RadioButton(browser);
                        disabledButton.setText("Disabled");
                        android.widget.RadioButton globalButton = new android.widget.RadioButton(browser);
                        globalButton.setText("Global setting");
                        radioGroup.addView(enabledButton);
                        radioGroup.addView(disabledButton);
                        radioGroup.addView(globalButton);
                        AdBlockSettings adBlockSettings = AdBlockSettings.getInstance(browser);
                        // The initial button is checked before the listener is attached, so
                        // setting it does not write preferences or dismiss the popup.
                        if (adBlockSettings.enabled) enabledButton.setChecked(true);
                        else disabledButton.setChecked(true);
                        radioGroup.setOnCheckedChangeListener(new AdBlockRadioListener(browser,enabledButton,globalButton,adBlockSettings,adBlockPopup));
                        popupLayout.addView(radioGroup);
                        adBlockPopup.showAsDropDown(anchor, 0, browser.dpToPx(8));
                        break; }
    }
}

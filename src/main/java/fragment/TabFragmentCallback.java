package fragment;

import app.browser.fragments.BrowserTabFragment;

/**
 * Hands a tab page to the start-page adapters and to the speed-dial registry.
 */
public final class TabFragmentCallback {
    public final BrowserTabFragment fragment;

    public TabFragmentCallback(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }
}

package web;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of one tab.
 */
public class PageInfo extends WebView {
    public PageInfo(Context context) {
        super(context);
    }
}

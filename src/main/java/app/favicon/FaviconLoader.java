package app.favicon;

import android.net.Uri;

/**
 * Where a site keeps its favicon.
 */
public final class FaviconLoader {
    public final int kind;

    public FaviconLoader(int kind) {
        this.kind = kind;
    }

    /** The favicon.ico at the root of url's site, or null when url names no host. */
    public static String faviconUrlFor(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null || uri.getHost().isEmpty()) return null;
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/favicon.ico";
    }
}

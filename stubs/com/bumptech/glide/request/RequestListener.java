// Stand-in for Glide's RequestListener: told the resource before it is shown.
package com.bumptech.glide.request;

public interface RequestListener {
    void onResourceReady(Object resource);
}

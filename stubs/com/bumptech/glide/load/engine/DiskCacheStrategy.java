// Stand-in for Glide's DiskCacheStrategy; this stand-in keeps no disk cache.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();
}

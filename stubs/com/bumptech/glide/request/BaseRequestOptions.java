// Stand-in for Glide's BaseRequestOptions: the size and transformation of a request.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

public class BaseRequestOptions {
    public int width;
    public int height;
    public FitCenter transformation;

    public BaseRequestOptions apply(BaseRequestOptions options) {
        if (options.width > 0) { width = options.width; height = options.height; }
        if (options.transformation != null) transformation = options.transformation;
        return this;
    }

    /** An option for the memory cache and transitions, which this stand-in does not have. */
    public BaseRequestOptions e() {
        return this;
    }

    public BaseRequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** An option for the memory cache and transitions, which this stand-in does not have. */
    public BaseRequestOptions j() {
        return this;
    }

    public BaseRequestOptions transform(FitCenter transformation) {
        this.transformation = transformation;
        return this;
    }
}

// Stand-in for Glide's BaseRequestOptions (R8 name m2.a_2): the size and transformation of a request.
package m2;

public class a_2 {
    public int width;
    public int height;
    public e2.h_2 transformation;

    /** apply(options) */
    public a_2 a(a_2 options) {
        if (options.width > 0) { width = options.width; height = options.height; }
        if (options.transformation != null) transformation = options.transformation;
        return this;
    }

    /** An option for the memory cache and transitions, which this stand-in does not have. */
    public a_2 e() {
        return this;
    }

    /** override(width, height) */
    public a_2 i(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** An option for the memory cache and transitions, which this stand-in does not have. */
    public a_2 j() {
        return this;
    }

    /** transform(transformation) */
    public a_2 p(e2.h_2 transformation) {
        this.transformation = transformation;
        return this;
    }
}

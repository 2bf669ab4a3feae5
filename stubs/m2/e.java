// Stand-in for Glide's RequestListener (R8 name m2.e): told the resource before it is shown.
package m2;

public interface e {
    void a(Object resource);
}

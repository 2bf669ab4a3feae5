// Stand-in for Glide's DiskCacheStrategy (R8 name e2.n_2); this stand-in keeps no disk cache.
package e2;

public class n_2 {
    public static final n_2 b = new n_2();
}

// Stand-in for Glide's CustomTarget (R8 name n2.b): receives the loaded bitmap or the failure.
package n2;

import android.graphics.drawable.Drawable;

public abstract class b {
    public b() {
    }

    /** onResourceReady */
    public abstract void a(Object resource);

    /** onLoadFailed */
    public abstract void b(Drawable errorDrawable);

    /** onLoadCleared */
    public abstract void i(Drawable placeholder);
}

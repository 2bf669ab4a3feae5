/*
 * Animates one piece over 600 ms to the target x and y, ending fully opaque and unrotated. The
 * target is in the coordinates of the piece's parent, as View x and y are.
 */
package fragments;

import android.view.View;

/**
 * Drops one coloured piece into the dustbin.
 */
public final class ConfettiParticle implements Runnable {
    public final View item;
    public final float targetX;
    public final float targetY;

    public ConfettiParticle(View item, float targetX, float targetY) {
        this.item = item;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        item.animate().x(targetX).y(targetY).alpha(1f).rotation(0f).setDuration(600).start();
    }
}

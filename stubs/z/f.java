// Stand-in for androidx NotificationCompat.Builder (R8 name z.f).
package z;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class f {
    public final Context context;
    /** The notification being built; p.icon is the small icon. */
    public final Notification p = new Notification();
    /** contentTitle, contentText, subText */
    public CharSequence e, f, j;
    /** contentIntent */
    public PendingIntent g;
    /** priority */
    public int h;
    /** progress max and progress */
    public int k, l;

    public f(Context context) {
        this.context = context;
    }

    /** limitCharSequenceLength */
    public static CharSequence b(CharSequence cs) {
        return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
    }

    /** setFlag */
    public void c(int flag, boolean value) {
        p.flags = value ? p.flags | flag : p.flags & ~flag;
    }

    /** build */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(p.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setSubText(j)
                .setContentIntent(g)
                .setPriority(h)
                .setOngoing((p.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((p.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((p.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (k > 0) builder.setProgress(k, l, false);
        return builder.build();
    }
}

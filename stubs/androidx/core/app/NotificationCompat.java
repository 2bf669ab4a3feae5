// Stand-in for androidx NotificationCompat and its Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {
    /**
     * Unlike androidx, this Builder has no setters such as setContentTitle or setProgress, so
     * fields are set directly.
     */
    public static final class Builder {
        public final Context context;
        /** The notification being built; its icon is the small icon. */
        public final Notification mNotification = new Notification();
        public CharSequence mContentTitle, mContentText, mSubText;
        public PendingIntent mContentIntent;
        public int mPriority;
        public int mProgressMax, mProgress;

        public Builder(Context context) {
            this.context = context;
        }

        public static CharSequence limitCharSequenceLength(CharSequence cs) {
            return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
        }

        public void setFlag(int flag, boolean value) {
            mNotification.flags = value ? mNotification.flags | flag : mNotification.flags & ~flag;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setSubText(mSubText)
                    .setContentIntent(mContentIntent)
                    .setPriority(mPriority)
                    .setOngoing((mNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((mNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((mNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            // Progress is always determinate here, while androidx passes its own indeterminate
            // flag.
            if (mProgressMax > 0) builder.setProgress(mProgressMax, mProgress, false);
            return builder.build();
        }
    }
}

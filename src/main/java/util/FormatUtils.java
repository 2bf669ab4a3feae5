/*
 * Formats byte counts for the download notification. Counts below 1024 stay in bytes, and negative
 * counts give "?". Larger counts are divided by 1024 until below 1024 or the unit reaches TB.
 */
package util;

import java.util.Locale;

/**
 * Byte counts and speeds for the download notification: 512 B, 1.5 KB, 2.0 MB, 3.1 GB.
 */
public final class FormatUtils {
    public static String formatSize(long bytes) {
        if (bytes < 0) return "?";
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        // The first division already means KB, unit 0. For example, 1536 gives 1.5, so "1.5 KB"; 3
        // × 1024³ gives 3072 KB, then 3.0 MB... then "3.0 GB". Values past the TB range stay in TB
        // above 1024.
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as the decimal mark on any device.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatSpeed(double bytesPerSecond) {
        // The cast drops the fraction: 1536.9 B/s becomes 1536, so "1.5 KB/s"; a negative speed
        // gives "?/s".
        return formatSize((long) bytesPerSecond) + "/s";
    }
}

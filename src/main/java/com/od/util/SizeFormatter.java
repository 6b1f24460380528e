/*
 * Turns byte counts into display text in binary units.
 */
package com.od.util;

import java.util.Locale;

public final class SizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    /** A byte count as text: 512B, 1.50KB, 300.00MB. */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes / 1024.0;
        int unit = 0;
        // Each step divides by 1024, up to TB. For example, 1610612736 bytes gives 1572864 KB,
        // then 1536 MB, then 1.50GB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}

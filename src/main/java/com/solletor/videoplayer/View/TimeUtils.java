/*
 * Turns a millisecond count into clock text for video rows and dialogs.
 */
package com.solletor.videoplayer.View;

import java.util.Locale;

public class TimeUtils {

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String toFormattedTime(int ms) {
        // Example: 3725000 ms gives 3725 % 60 = 5 s, 62 % 60 = 2 min and 1 h, so "1:02:05".
        // Leftover milliseconds are dropped.
        int seconds = ms / 1000 % 60;
        int minutes = ms / 60000 % 60;
        int hours = ms / 3600000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}

/*
 * Turns a signed count of seconds into display text using two localized format strings, one for
 * times that reach an hour and one for shorter times.
 */
package dk.torrolor.remote.browser;

import android.content.Context;

import dk.torrolor.remote.R;

import java.util.Arrays;

public final class PlayTimeFormatter {
    private final String hoursFormat;
    private final String playTimeFormat;

    public PlayTimeFormatter(Context context, int trackFormat) {
        this.hoursFormat = context.getString(R.string.play_time_hours);
        this.playTimeFormat = context.getString(R.string.play_time);
        // The track format string is resolved but not stored
        context.getString(trackFormat);
    }

    /**
     * Splits the absolute value into hours, minutes and seconds, and puts the sign only on the
     * leading unit. For example, -3725 gives secs 3725, mins 62 and hours 1, then mins 2 and secs
     * 5, so the hours format receives (-1, 2, 5).
     */
    public final String formatDuration(int seconds) {
        String fmt;
        int secs = Math.abs(seconds);
        boolean negative = seconds < 0;
        int mins = secs / 60;
        int hours = mins / 60;
        mins -= hours * 60;
        secs = secs % 60;
        if (hours > 0) {
            Integer hourValue = hours;
            if (negative) {
                hourValue = -hourValue;
            }

            Object[] args = new Object[]{hourValue, mins, secs};
            fmt = String.format(this.hoursFormat, Arrays.copyOf(args, args.length));
        } else {
            // For -30 the minute part is 0, and -0 is 0, so the result has no sign.
            Integer minuteValue = mins;
            if (negative) {
                minuteValue = -minuteValue;
            }

            Object[] args = new Object[]{minuteValue, secs};
            fmt = String.format(this.playTimeFormat, Arrays.copyOf(args, args.length));
        }

        return fmt;
    }
}

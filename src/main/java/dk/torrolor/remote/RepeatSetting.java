/*
 * Converts between the library's RepeatMode and this three-value setting by position, falling back
 * to NONE or eRepeatNone when a position has no match. One direction indexes by getValue and the
 * other by ordinal, each into the other enum's values.
 */
package dk.torrolor.remote;

import com.valnovia.remotebrowser.RepeatMode;

public enum RepeatSetting {
    NONE,
    ALL,
    ONE
    ;

    public static final RepeatCompanion companion =  new RepeatCompanion();

    public static final class RepeatCompanion {
        public final RepeatSetting fromRepeatMode(RepeatMode value) {
            RepeatSetting repeatSetting;
            try {
                RepeatSetting[] values = RepeatSetting.values();
                // A null mode reads as position 0, NONE; getValue 2 picks ONE, and values of 3 or
                // more are caught below as NONE.
                int ordinal = value != null ? value.getValue() : 0;
                repeatSetting = values[ordinal];
            } catch (NumberFormatException e) {
                repeatSetting = RepeatSetting.NONE;
            } catch (IndexOutOfBoundsException e) {
                repeatSetting = RepeatSetting.NONE;
            }
            return repeatSetting;
        }

        public final RepeatMode toRepeatMode(RepeatSetting value) {
            RepeatMode repeatMode;
            try {
                RepeatMode[] values = RepeatMode.values();
                // ONE, ordinal 2, becomes the RepeatMode declared third.
                int ordinal = value.ordinal();
                repeatMode = values[ordinal];
            } catch (NumberFormatException e) {
                repeatMode = RepeatMode.eRepeatNone;
            } catch (IndexOutOfBoundsException e) {
                repeatMode = RepeatMode.eRepeatNone;
            }
            return repeatMode;
        }

        private RepeatCompanion() {
        }
    }
}

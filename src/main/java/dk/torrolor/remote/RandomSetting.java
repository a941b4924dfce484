/*
 * Converts between the library's RandomMode and this two-value setting by position, falling back
 * to the disabled value when a position has no match. fromRandomMode indexes this enum by the
 * mode's getValue, and toRandomMode indexes RandomMode.values() by this enum's ordinal.
 */
package dk.torrolor.remote;

import com.valnovia.remotebrowser.RandomMode;

public enum RandomSetting {
    DISABLED,
    ENABLED
    ;

    public static final RandomCompanion companion =  new RandomCompanion();

    public static final class RandomCompanion {
        public final RandomSetting fromRandomMode(RandomMode value) {
            RandomSetting randomSetting;
            try {
                RandomSetting[] values = RandomSetting.values();
                // A null mode reads as position 0, DISABLED; a getValue of 1 picks ENABLED, and
                // any value past the end is caught below as DISABLED.
                int ordinal = value != null ? value.getValue() : 0;
                randomSetting = values[ordinal];
            } catch (NumberFormatException e) {
                randomSetting = RandomSetting.DISABLED;
            } catch (IndexOutOfBoundsException e) {
                randomSetting = RandomSetting.DISABLED;
            }
            return randomSetting;
        }

        public final RandomMode toRandomMode(RandomSetting value) {
            RandomMode randomMode;
            try {
                RandomMode[] values = RandomMode.values();
                // Only declaration order links the two enums here: ENABLED, ordinal 1, becomes
                // whichever RandomMode is declared second.
                int ordinal = value.ordinal();
                randomMode = values[ordinal];
            } catch (NumberFormatException e) {
                randomMode = RandomMode.eRandomDisabled;
            } catch (IndexOutOfBoundsException e) {
                randomMode = RandomMode.eRandomDisabled;
            }
            return randomMode;
        }

        private RandomCompanion() {
        }
    }
}

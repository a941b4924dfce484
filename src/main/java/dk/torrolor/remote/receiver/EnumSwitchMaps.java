/*
 * Builds lookup tables once, in the static initializer when the class loads, indexed by the
 * ordinal() of DeviceControl.Zone and Device.InputSource constants. Reading TABLE[c.ordinal()]
 * gives the case number of constant c, and 0 means that constant has no case.
 */
package dk.torrolor.remote.receiver;

import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;

/**
 * Each array maps an enum constant's ordinal to a case number counting from 1; constants not
 * listed map to 0. Each array ending in _COPY holds the same numbers as its namesake.
 */
public final class EnumSwitchMaps {
    /**
     * The array is sized from Zone.values(), so every zone's ordinal is a valid index. ZONE1 reads
     * 1, ZONE2 reads 2 and any other zone reads 0.
     */
    public static final int[] ZONE_CASES = new int[DeviceControl.Zone.values().length];
    public static final int[] ZONE_CASES_COPY;
    public static final int[] INPUT_SOURCE_CASES;
    public static final int[] INPUT_SOURCE_CASES_COPY;

    static {
        ZONE_CASES[DeviceControl.Zone.ZONE1.ordinal()] = 1;
        ZONE_CASES[DeviceControl.Zone.ZONE2.ordinal()] = 2;
        ZONE_CASES_COPY = new int[DeviceControl.Zone.values().length];
        ZONE_CASES_COPY[DeviceControl.Zone.ZONE1.ordinal()] = 1;
        ZONE_CASES_COPY[DeviceControl.Zone.ZONE2.ordinal()] = 2;
        // INPUT reads 1, ROOM_PERFECT 2, VOICING 3 and PROCESSING 4, and any other input source
        // reads 0.
        INPUT_SOURCE_CASES = new int[Device.InputSource.values().length];
        INPUT_SOURCE_CASES[Device.InputSource.INPUT.ordinal()] = 1;
        INPUT_SOURCE_CASES[Device.InputSource.ROOM_PERFECT.ordinal()] = 2;
        INPUT_SOURCE_CASES[Device.InputSource.VOICING.ordinal()] = 3;
        INPUT_SOURCE_CASES[Device.InputSource.PROCESSING.ordinal()] = 4;
        INPUT_SOURCE_CASES_COPY = new int[Device.InputSource.values().length];
        INPUT_SOURCE_CASES_COPY[Device.InputSource.INPUT.ordinal()] = 1;
        INPUT_SOURCE_CASES_COPY[Device.InputSource.ROOM_PERFECT.ordinal()] = 2;
        INPUT_SOURCE_CASES_COPY[Device.InputSource.VOICING.ordinal()] = 3;
        INPUT_SOURCE_CASES_COPY[Device.InputSource.PROCESSING.ordinal()] = 4;
    }
}

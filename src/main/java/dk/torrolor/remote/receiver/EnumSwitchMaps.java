package dk.torrolor.remote.receiver;

import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;

/**
 * Each array maps an enum constant's ordinal to a case number counting from 1; constants not
 * listed map to 0. Each array ending in "$" holds the same numbers as its namesake.
 */
public final class EnumSwitchMaps {
    /**
     * Sized by values().length, so every ordinal of the enum is a valid index.
     */
    public static final int[] $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone = new int[DeviceControl.Zone.values().length];
    public static final int[] $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone$;
    public static final int[] $SwitchMap$dk$torrolor$remote$device$Device$Section;
    public static final int[] $SwitchMap$dk$torrolor$remote$device$Device$Section$;

    static {
        $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone[DeviceControl.Zone.ZONE1.ordinal()] = 1;
        $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone[DeviceControl.Zone.ZONE2.ordinal()] = 2;
        $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone$ = new int[DeviceControl.Zone.values().length];
        $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone$[DeviceControl.Zone.ZONE1.ordinal()] = 1;
        $SwitchMap$dk$torrolor$remote$device$DeviceControl$Zone$[DeviceControl.Zone.ZONE2.ordinal()] = 2;
        $SwitchMap$dk$torrolor$remote$device$Device$Section = new int[Device.InputSource.values().length];
        $SwitchMap$dk$torrolor$remote$device$Device$Section[Device.InputSource.INPUT.ordinal()] = 1;
        $SwitchMap$dk$torrolor$remote$device$Device$Section[Device.InputSource.ROOM_PERFECT.ordinal()] = 2;
        $SwitchMap$dk$torrolor$remote$device$Device$Section[Device.InputSource.VOICING.ordinal()] = 3;
        $SwitchMap$dk$torrolor$remote$device$Device$Section[Device.InputSource.PROCESSING.ordinal()] = 4;
        $SwitchMap$dk$torrolor$remote$device$Device$Section$ = new int[Device.InputSource.values().length];
        $SwitchMap$dk$torrolor$remote$device$Device$Section$[Device.InputSource.INPUT.ordinal()] = 1;
        $SwitchMap$dk$torrolor$remote$device$Device$Section$[Device.InputSource.ROOM_PERFECT.ordinal()] = 2;
        $SwitchMap$dk$torrolor$remote$device$Device$Section$[Device.InputSource.VOICING.ordinal()] = 3;
        $SwitchMap$dk$torrolor$remote$device$Device$Section$[Device.InputSource.PROCESSING.ordinal()] = 4;
    }
}

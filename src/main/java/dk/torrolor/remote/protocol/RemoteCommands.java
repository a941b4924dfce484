/*
 * Gathers the static send operations that the device code calls with a Device.DeviceCallback and a
 * value such as a code, index, string list, zone or flag. Each method here has an empty body, so a
 * call returns at once without reading its arguments or invoking the callback.
 */
package dk.torrolor.remote.protocol;

import android.util.SparseArray;

/**
 * Holds only static methods; nothing keeps state between calls.
 */
public final class RemoteCommands {
   /**
    * Returns immediately; code is neither checked nor range-limited here.
    */
   public static void sendCode(final Device.DeviceCallback callback, final int code) {}

   public static void sendIndex(Device.DeviceCallback callback, int index) {}

   public static void sendEntry(Device.DeviceCallback callback, Device.PlayMode entry) {}

   public static void sendIndexedValue(Device.DeviceCallback callback, int index, int value) {}

   public static void sendSource(final Device.DeviceCallback callback, final int source) {}

   public static void sendChannel(final Device.DeviceCallback callback, final int channel) {}

   public static void sendString(final Device.DeviceCallback callback, final String name) {}

   public static void sendPayload(final Device.DeviceCallback callback, final Device.DiscState payload) {}

   public static void sendName(Device.DeviceCallback callback, String name) {}

   public static void sendTitle(final Device.DeviceCallback callback, final String title) {}

   public static void sendStringList(final Device.DeviceCallback callback, final String[] tracks) {}

   /**
    * Takes both a stream type and a zone; like the others it returns without touching either.
    */
   public static void sendRequest(Device.DeviceCallback callback, DeviceControl.StreamType request, DeviceControl.Zone zone) {}

   public static void sendNameWithCallback(Device.DeviceCallback callback, String name, DeviceControl.Zone zone) {}

   public static void sendStringWithCallback(Device.DeviceCallback callback, String name, DeviceControl.Zone zone) {}

   /**
    * Accepts a raw SparseArray of values per input; nothing reads or copies the array.
    */
   public static void sendChannelSparseValues(Device.DeviceCallback callback, Device.InputSource input, SparseArray value, DeviceControl.Zone zone) {}

   public static void sendFlag(Device.DeviceCallback callback, boolean muteState) {}

   public static void sendFlagWithCallback(final Device.DeviceCallback callback, boolean muteState, DeviceControl.Zone zone) {}

   public static void sendVolume(Device.DeviceCallback callback, int volume) {}

   public static void sendBalance(Device.DeviceCallback callback, int balance) {}

   public static void sendToggle(Device.DeviceCallback callback, boolean toggle) {}

   public static void sendToggleWithCallback(Device.DeviceCallback callback, boolean toggle, DeviceControl.Zone zone) {}

   public static void sendLevel(Device.DeviceCallback callback, int level) {}

   public static void sendLabel(Device.DeviceCallback callback, String label) {}

   public static void sendIntWithCallback(Device.DeviceCallback callback, int channel, DeviceControl.Zone zone) {}

   public static void sendChannelIntWithCallback(Device.DeviceCallback callback, Device.InputSource input, int channel, DeviceControl.Zone zone) {}

   /**
    * Has no value argument, only the callback, and returns at once like the rest.
    */
   public static void sendPing(Device.DeviceCallback callback) {}

   public static void sendMode(Device.DeviceCallback callback, int mode) {}

   public static void sendEnabled(Device.DeviceCallback callback, boolean enabled) {}
}

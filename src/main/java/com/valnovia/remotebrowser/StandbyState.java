/*
 * Maps the native remote-browser standby states to Java constants: each constant reads its integer
 * code from RemoteBrowserWrapperJNI when the enum loads, swigValue returns that code, and
 * swigToEnum turns a code back into its constant.
 */
package com.valnovia.remotebrowser;

public enum StandbyState {
  eStandbyStateUndefined(RemoteBrowserWrapperJNI.eStandbyStateUndefined_get()),
  eStandbyStateOnline(RemoteBrowserWrapperJNI.eStandbyStateOnline_get()),
  eStandbyStateNetworkStandby(RemoteBrowserWrapperJNI.eStandbyStateNetworkStandby_get()),
  eStandbyStateReboot(RemoteBrowserWrapperJNI.eStandbyStateReboot_get()),
  eStandbyStateOffline(RemoteBrowserWrapperJNI.eStandbyStateOffline_get()),
  eStandbyStateWaitingForHost(RemoteBrowserWrapperJNI.eStandbyStateWaitingForHost_get()),
  eStandbyStateDeepSleep(RemoteBrowserWrapperJNI.eStandbyStateDeepSleep_get());

  public final int swigValue() {
    return swigValue;
  }

  public static StandbyState swigToEnum(int swigValue) {
    StandbyState[] swigValues = StandbyState.class.getEnumConstants();
    // When codes run 0, 1, 2 in declaration order, the code is found by index: code 4 checks
    // swigValues[4] and returns it if its code is 4. Otherwise every constant is scanned, and a
    // code that no constant holds, such as -1, throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (StandbyState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + StandbyState.class + " with value " + swigValue);
  }

  private StandbyState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}

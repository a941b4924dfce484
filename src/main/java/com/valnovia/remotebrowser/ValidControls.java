/*
 * Lists the playback controls, each carrying a code read from the native wrapper when the enum
 * loads. getValue returns the code and fromValue maps a code back to its constant.
 */
package com.valnovia.remotebrowser;

public enum ValidControls {
  ePlay(RemoteBrowserWrapperJNI.ePlay_get()),
  eStop(RemoteBrowserWrapperJNI.eStop_get()),
  ePause(RemoteBrowserWrapperJNI.ePause_get()),
  eNext(RemoteBrowserWrapperJNI.eNext_get()),
  ePrevious(RemoteBrowserWrapperJNI.ePrevious_get()),
  eScanInc(RemoteBrowserWrapperJNI.eScanInc_get()),
  eScanDec(RemoteBrowserWrapperJNI.eScanDec_get()),
  eSetRepeat(RemoteBrowserWrapperJNI.eSetRepeat_get()),
  eSetRandom(RemoteBrowserWrapperJNI.eSetRandom_get());

  public final int getValue() {
    return value;
  }

  /**
   * The constant of a native control code; IllegalArgumentException for a code of none.
   */
  public static ValidControls fromValue(int value) {
    // This is a linear scan over all nine constants with no ordinal shortcut, so if two constants
    // shared a code, the first one declared would win.
    for (ValidControls e : ValidControls.class.getEnumConstants())
      if (e.value == value)
        return e;
    throw new IllegalArgumentException("No enum " + ValidControls.class + " with value " + value);
  }

  private ValidControls(int swigValue) {
    this.value = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int value;

  private static class SwigNext {
    private static int next = 0;
  }
}

package com.valnovia.remotebrowser;

/**
 * Random playback modes, each holding the native code read from RemoteBrowserWrapperJNI. getValue
 * and fromValue convert in both directions.
 */
public enum RandomMode {
  eRandomDisabled(RemoteBrowserWrapperJNI.eRandomDisabled_get()),
  eRandomEnabled(RemoteBrowserWrapperJNI.eRandomEnabled_get());

  public final int getValue() {
    return value;
  }

  /**
   * With two constants, only codes 0 and 1 can take the index shortcut. Any other code goes to the
   * scan, and if unmatched it throws IllegalArgumentException.
   */
  public static RandomMode fromValue(int value) {
    RandomMode[] enums = RandomMode.class.getEnumConstants();
    if (value < enums.length && value >= 0 && enums[value].value == value)
      return enums[value];
    for (RandomMode e : enums)
      if (e.value == value)
        return e;
    throw new IllegalArgumentException("No enum " + RandomMode.class + " with value " + value);
  }

  /**
   * Stores the native code for getValue and fromValue.
   */
  private RandomMode(int value) {
    this.value = value;
    SwigNext.next = value+1;
  }

  private final int value;

  private static class SwigNext {
    private static int next = 0;
  }
}

/*
 * Maps the server's repeat states to int codes that are read from native getters when the class
 * initializes. fromValue turns a native code back into a constant.
 */
package com.valnovia.remotebrowser;

public enum RepeatMode {
  // Repeat state of the server.
  // No repeat: eRepeatNone
  eRepeatNone(RemoteBrowserWrapperJNI.eRepeatNone_get()),
  // Repeat all: eRepeatAll
  eRepeatAll(RemoteBrowserWrapperJNI.eRepeatAll_get()),
  // Repeat one: eRepeatOne
  eRepeatOne(RemoteBrowserWrapperJNI.eRepeatOne_get()),
  // Repeat mode is undefined
  eRepeatUndefined(RemoteBrowserWrapperJNI.eRepeatUndefined_get());

  private final int value;

  RepeatMode(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }

  /**
   * If eRepeatAll's code equals its index 1, fromValue(1) returns enumArray[1] directly. Otherwise
   * it scans every constant. An unmatched code throws IllegalArgumentException.
   */
  public static RepeatMode fromValue(int value) {
    RepeatMode[] enumArray = RepeatMode.class.getEnumConstants();
    if(value < enumArray.length && value >= 0 && enumArray[value].value == value)
    {
      return enumArray[value];
    }
    for(RepeatMode e: enumArray) {
      if(e.value == value) {
        return e;
      }
    }
    throw new IllegalArgumentException("No enum " + RepeatMode.class + " with value " + value);
  }
}

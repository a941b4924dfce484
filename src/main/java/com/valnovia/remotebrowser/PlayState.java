/*
 * Playback states, each storing the native int code read from RemoteBrowserWrapperJNI at enum
 * initialisation. getValue and fromValue convert between constants and native codes.
 */
package com.valnovia.remotebrowser;

public enum PlayState {
  ePlayStateStop(RemoteBrowserWrapperJNI.ePlayStateStop_get()),
  ePlayStatePlay(RemoteBrowserWrapperJNI.ePlayStatePlay_get()),
  ePlayStatePause(RemoteBrowserWrapperJNI.ePlayStatePause_get()),
  ePlayStateTransition(RemoteBrowserWrapperJNI.ePlayStateTransition_get()),
  ePlayStateScanInc(RemoteBrowserWrapperJNI.ePlayStateScanInc_get()),
  ePlayStateScanDec(RemoteBrowserWrapperJNI.ePlayStateScanDec_get()),
  ePlayStateTrackStopped(RemoteBrowserWrapperJNI.ePlayStateTrackStopped_get()),
  ePlayStateUndefined(RemoteBrowserWrapperJNI.ePlayStateUndefined_get());

  /**
   * PlayStatus.setPlayState sends this code to native code.
   */
  public final int getValue() {
    return value;
  }

  /**
   * Uses the index shortcut when the code equals the constant's position, then falls back to a
   * scan. An unmatched code throws IllegalArgumentException rather than returning
   * ePlayStateUndefined.
   */
  public static PlayState fromValue(int value) {
    PlayState[] enums = PlayState.class.getEnumConstants();
    if (value < enums.length && value >= 0 && enums[value].value == value)
      return enums[value];
    for (PlayState e : enums)
      if (e.value == value)
        return e;
    throw new IllegalArgumentException("No enum " + PlayState.class + " with value " + value);
  }

  /**
   * Stores the native code so that getValue and fromValue can use it.
   */
  private PlayState(int value) {
    this.value = value;
    SwigNext.next = value+1;
  }

  private final int value;

  private static class SwigNext {
    private static int next = 0;
  }
}

/*
 * Lists the controls the current track may offer. Each constant takes its integer from a
 * RemoteBrowserWrapperJNI getter while the enum class initializes, so the numbers come from the
 * native side and not from declaration order.
 */
package com.valnovia.remotebrowser;

/**
 *  Available Controls on current track.
 */
public enum AvailableControls {
  eControlNone(RemoteBrowserWrapperJNI.eControlNone_get()),
  eControlPause(RemoteBrowserWrapperJNI.eControlPause_get()),
  eControlNext(RemoteBrowserWrapperJNI.eControlNext_get()),
  eControlPrevious(RemoteBrowserWrapperJNI.eControlPrevious_get()),
  eControlSeekTime(RemoteBrowserWrapperJNI.eControlSeekTime_get()),
  eControlSeekTrack(RemoteBrowserWrapperJNI.eControlSeekTrack_get()),
  eControlLike(RemoteBrowserWrapperJNI.eControlLike_get()),
  eControlDislike(RemoteBrowserWrapperJNI.eControlDislike_get()),
  eControlShuffle(RemoteBrowserWrapperJNI.eControlShuffle_get()),
  eControlRepeatOne(RemoteBrowserWrapperJNI.eControlRepeatOne_get()),
  eControlRepeatAll(RemoteBrowserWrapperJNI.eControlRepeatAll_get()),
  eControlShuffleRepeatAll(RemoteBrowserWrapperJNI.eControlShuffleRepeatAll_get()),
  eControl15SecSeek(RemoteBrowserWrapperJNI.eControl15SecSeek_get()),
  eControlShuffleRepeatOne(RemoteBrowserWrapperJNI.eControlShuffleRepeatOne_get());

  /**
   * Returns the integer read from the native getter for this constant, which need not equal
   * ordinal().
   */
  public final int getValue() {
      return value;
  }

  private final int value;

  /**
   * Runs once per constant in declaration order, so SwigNext.next ends one past the value of the
   * last constant, eControlShuffleRepeatOne.
   */
  private AvailableControls(int value) {
    this.value = value;
    SwigNext.next = value+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}

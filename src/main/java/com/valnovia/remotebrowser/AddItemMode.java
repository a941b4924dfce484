package com.valnovia.remotebrowser;

/**
 *  Modes how to add an item to the playqueue
 */
public enum AddItemMode {
  eAddItemNow(RemoteBrowserWrapperJNI.eAddItemNow_get()),
  eAddItemAfterCurrent(RemoteBrowserWrapperJNI.eAddItemAfterCurrent_get()),
  eAddItemAppend(RemoteBrowserWrapperJNI.eAddItemAppend_get());

  /**
   * The native value, as the native library takes it.
   */
  public final int getValue() {
    return value;
  }

  private AddItemMode(int swigValue) {
    this.value = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int value;

  private static class SwigNext {
    private static int next = 0;
  }
}

package com.valnovia.remotebrowser;

/**
 *  Modes how to add an item to the playqueue
 */
public enum AddItemMode {
  eAddItemNow(RemoteBrowserWrapperJNI.eAddItemNow_get()),
  eAddItemAfterCurrent(RemoteBrowserWrapperJNI.eAddItemAfterCurrent_get()),
  eAddItemAppend(RemoteBrowserWrapperJNI.eAddItemAppend_get());

  /**
   * The native value is not stored on the constant; only the next implicit value is recorded.
   */
  private AddItemMode(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}

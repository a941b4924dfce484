/*
 * A Java handle on a native firmware update status object that supports creation and release.
 * getCPtr hands its pointer to native calls, and destroy deletes the owned object at most once.
 */
package com.valnovia.remotebrowser;

public class NsdkFirmwareUpdateStatus {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NsdkFirmwareUpdateStatus(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  /**
   * A null wrapper yields pointer 0 instead of throwing a NullPointerException.
   */
  protected static long getCPtr(NsdkFirmwareUpdateStatus obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public NsdkFirmwareUpdateStatus() {
    this(RemoteBrowserWrapperJNI.new_NsdkFirmwareUpdateStatus(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NsdkFirmwareUpdateStatus(nativePtr);
      }
      nativePtr = 0;
    }
  }

}

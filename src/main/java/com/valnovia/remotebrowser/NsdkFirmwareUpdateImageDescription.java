/*
 * A Java handle on a native firmware update image description that supports creation and release.
 * destroy deletes the owned native object once, then zeroes the pointer so repeated calls and
 * finalize do nothing.
 */
package com.valnovia.remotebrowser;

public class NsdkFirmwareUpdateImageDescription {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NsdkFirmwareUpdateImageDescription(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NsdkFirmwareUpdateImageDescription(nativePtr);
      }
      nativePtr = 0;
    }
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public NsdkFirmwareUpdateImageDescription() {
    this(RemoteBrowserWrapperJNI.new_NsdkFirmwareUpdateImageDescription(), true);
  }

}

/*
 * A Java handle on a native network address that offers only creation and release. destroy deletes
 * the object once, only when owned, and zeroes the pointer so repeated calls do nothing.
 */
package com.valnovia.remotebrowser;

public class NetworkAddress {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NetworkAddress(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  public NetworkAddress() {
    this(RemoteBrowserWrapperJNI.new_NetworkAddress(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NetworkAddress(nativePtr);
      }
      nativePtr = 0;
    }
  }

}

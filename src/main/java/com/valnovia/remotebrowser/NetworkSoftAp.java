/*
 * A Java handle on a native soft access point object that supports creation and release. destroy
 * deletes the object only when owned, at most once, and leaves the pointer zero afterwards.
 */
package com.valnovia.remotebrowser;

public class NetworkSoftAp {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NetworkSoftAp(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NetworkSoftAp(nativePtr);
      }
      nativePtr = 0;
    }
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public NetworkSoftAp() {
    this(RemoteBrowserWrapperJNI.new_NetworkSoftAp(), true);
  }

}

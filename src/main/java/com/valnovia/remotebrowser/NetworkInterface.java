/*
 * A Java handle on a native network interface object that supports creation and release. destroy
 * deletes the owned object at most once and zeroes the pointer, so finalize after an explicit
 * destroy does nothing.
 */
package com.valnovia.remotebrowser;

public class NetworkInterface {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NetworkInterface(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NetworkInterface(nativePtr);
      }
      nativePtr = 0;
    }
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public NetworkInterface() {
    this(RemoteBrowserWrapperJNI.new_NetworkInterface(), true);
  }

}

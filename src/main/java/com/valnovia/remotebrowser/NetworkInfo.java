/*
 * A Java handle on a native network information object that supports creation and release. getCPtr
 * lets other wrappers hand it to native calls. destroy deletes the object once, only when owned.
 */
package com.valnovia.remotebrowser;

public class NetworkInfo {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NetworkInfo(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  /**
   * A null wrapper maps to pointer 0 rather than raising a NullPointerException.
   */
  protected static long getCPtr(NetworkInfo obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public NetworkInfo() {
    this(RemoteBrowserWrapperJNI.new_NetworkInfo(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NetworkInfo(nativePtr);
      }
      nativePtr = 0;
    }
  }

}

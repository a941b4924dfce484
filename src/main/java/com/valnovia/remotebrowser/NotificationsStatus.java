/*
 * A Java handle on a native notifications status object that supports creation and release.
 * getCPtr exposes its pointer to native calls, and destroy deletes the owned object at most once.
 */
package com.valnovia.remotebrowser;

public class NotificationsStatus {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected NotificationsStatus(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  /**
   * Returns 0 for a null wrapper, so an absent status reaches native code as a null pointer.
   */
  protected static long getCPtr(NotificationsStatus obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public NotificationsStatus() {
    this(RemoteBrowserWrapperJNI.new_NotificationsStatus(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_NotificationsStatus(nativePtr);
      }
      nativePtr = 0;
    }
  }

}

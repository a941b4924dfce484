/*
 * Wraps a native alert object held by a raw handle and reads its caption text through
 * RemoteBrowserWrapperJNI. The public constructor allocates the object and owns it, and delete
 * frees it only while this wrapper owns it.
 */
package com.valnovia.remotebrowser;

@SuppressWarnings("all")
public class Alert {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected Alert(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Gives 0 for a null wrapper and otherwise the raw handle, without changing ownership.
   */
  protected static long getCPtr(Alert obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  public String getCaptionText() {
    return RemoteBrowserWrapperJNI.Alert__captionText_get(nativeHandle, this);
  }

  @SuppressWarnings("deprecation")
  @Override
    protected void finalize() {
    delete();
  }

  /**
   * Clearing ownsNative before the native free makes a second call, including the one from
   * finalize, a no-op.
   */
  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_Alert(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public Alert() {
    this(RemoteBrowserWrapperJNI.new_Alert(), true);
  }

}

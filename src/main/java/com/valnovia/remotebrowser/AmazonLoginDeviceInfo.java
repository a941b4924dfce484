/*
 * Holds a handle to a native login device info object and frees it at most once, through delete
 * or, failing that, finalize.
 */
package com.valnovia.remotebrowser;

public class AmazonLoginDeviceInfo {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  /**
   * With ownsNative false the wrapper only borrows the handle, so delete zeroes the handle but
   * never frees the native object.
   */
  protected AmazonLoginDeviceInfo(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_AmazonLoginDeviceInfo(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
    protected void finalize() {
    delete();
  }

  public AmazonLoginDeviceInfo() {
    this(RemoteBrowserWrapperJNI.new_AmazonLoginDeviceInfo(), true);
  }

}

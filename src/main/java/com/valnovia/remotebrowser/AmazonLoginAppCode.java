/*
 * Holds a handle to a native login app code object. The public constructor allocates the object
 * and owns it, while the protected one wraps an existing handle and owns it only when told to.
 */
package com.valnovia.remotebrowser;

public class AmazonLoginAppCode {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected AmazonLoginAppCode(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Synchronized so that delete and finalize cannot both free the native object, and a later call
   * finds a zero handle and does nothing.
   */
  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_AmazonLoginAppCode(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
    protected void finalize() {
    delete();
  }

  public AmazonLoginAppCode() {
    this(RemoteBrowserWrapperJNI.new_AmazonLoginAppCode(), true);
  }

}

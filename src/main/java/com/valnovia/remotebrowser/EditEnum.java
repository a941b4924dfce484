/*
 * Wraps a native edit enum object through a raw handle and frees it only when this wrapper owns
 * it.
 */
package com.valnovia.remotebrowser;

@SuppressWarnings("all")
public class EditEnum {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected EditEnum(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_EditEnum(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
    protected void finalize() {
    delete();
  }

  /**
   * Allocates through new_EditEnum__SWIG_0 and marks the wrapper as owner, so delete or finalize
   * will free the native object.
   */
  public EditEnum() {
    this(RemoteBrowserWrapperJNI.new_EditEnum__SWIG_0(), true);
  }

}

/*
 * Wraps a native edit slider through a raw handle and frees it only when this wrapper owns it.
 */
package com.valnovia.remotebrowser;

public class EditSlider {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected EditSlider(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_EditSlider(nativeHandle);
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
   * Allocates through new_EditSlider__SWIG_0 and takes ownership, making this wrapper responsible
   * for the native free.
   */
  public EditSlider() {
    this(RemoteBrowserWrapperJNI.new_EditSlider__SWIG_0(), true);
  }

}

/*
 * Holds a handle to a native integer list, either owned or borrowed, and frees owned ones once
 * through delete or finalize.
 */
package com.valnovia.remotebrowser;

@SuppressWarnings("all")
public class IntVector {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected IntVector(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_IntVector(nativeHandle);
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
   * Starts from the native object that new_IntVector__SWIG_0 creates, with this wrapper as owner.
   */
  public IntVector() {
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_0(), true);
  }

}

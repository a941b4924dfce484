/*
 * Holds a handle to a native list of enum values and frees it at most once, and only when this
 * wrapper owns it.
 */
package com.valnovia.remotebrowser;

/**
 *  The list of possible Enum Values
 */
@SuppressWarnings("all")
public class EnumValueVector {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected EnumValueVector(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Zeroing the handle even for a borrowed list stops this wrapper from reaching the native object
   * again after delete.
   */
  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_EnumValueVector(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
    protected void finalize() {
    delete();
  }

  public EnumValueVector() {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_0(), true);
  }

}

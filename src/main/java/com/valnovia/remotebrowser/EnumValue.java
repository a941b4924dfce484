/*
 * Wraps a native enum value object through a raw handle, with owned objects freed once by delete
 * or finalize.
 */
package com.valnovia.remotebrowser;

@SuppressWarnings("all")
public class EnumValue {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  protected EnumValue(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_EnumValue(nativeHandle);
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
   * Creates a fresh native object with new_EnumValue__SWIG_0 and passes true, so this wrapper owns
   * and later frees it.
   */
  public EnumValue() {
    this(RemoteBrowserWrapperJNI.new_EnumValue__SWIG_0(), true);
  }

}

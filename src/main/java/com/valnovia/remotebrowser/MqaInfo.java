/*
 * A Java handle on a native MqaInfo object that offers only creation and release. destroy deletes
 * the owned native object once and then zeroes the pointer, so later calls do nothing.
 */
package com.valnovia.remotebrowser;

public class MqaInfo {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected MqaInfo(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  public MqaInfo() {
    this(RemoteBrowserWrapperJNI.new_MqaInfo(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_MqaInfo(nativePtr);
      }
      nativePtr = 0;
    }
  }

}

/*
 * Wraps a native volume-status object by its handle. getCurrentVolume reads the current volume
 * through the native wrapper, and release deletes the object only if it is owned, then clears the
 * handle so that finalize or a second call does nothing.
 */
package com.valnovia.remotebrowser;

public class VolumeStatus {
  protected transient boolean owned;
  private transient long nativePtr;

  protected VolumeStatus(long nativePtr, boolean owned) {
    this.owned = owned;
    this.nativePtr = nativePtr;
  }

  protected static long getCPtr(VolumeStatus obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  public int getCurrentVolume() {
    return RemoteBrowserWrapperJNI.VolumeStatus__currentVolume_get(nativePtr, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  public synchronized void release() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        RemoteBrowserWrapperJNI.delete_VolumeStatus(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public VolumeStatus() {
    this(RemoteBrowserWrapperJNI.new_VolumeStatus(), true);
  }
}

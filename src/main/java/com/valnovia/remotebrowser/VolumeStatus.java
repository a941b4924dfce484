package com.valnovia.remotebrowser;

public class VolumeStatus {
  protected transient boolean owned;
  private transient long native_pointer;

  protected VolumeStatus(long native_pointer, boolean owned) {
    this.owned = owned;
    this.native_pointer = native_pointer;
  }

  protected static long getCPtr(VolumeStatus obj) {
    return obj == null ? 0 : obj.native_pointer;
  }

  public int getCurrentVolume() {
    return RemoteBrowserWrapperJNI.VolumeStatus__currentVolume_get(native_pointer, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * owned is cleared before the native delete, so a second release or the finalizer never deletes
   * twice. Unowned objects only drop the pointer.
   */
  public synchronized void release() {
    if (native_pointer != 0) {
      if (owned) {
        owned = false;
        RemoteBrowserWrapperJNI.delete_VolumeStatus(native_pointer);
      }
      native_pointer = 0;
    }
  }

  public VolumeStatus() {
    this(RemoteBrowserWrapperJNI.new_VolumeStatus(), true);
  }
}

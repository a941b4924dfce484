/*
 * Wraps one native menu row behind the handle nativePtr. Getters and setters read and write its
 * fields through JNI. Nested objects come back as wrappers that don't own the native memory, or as
 * null when the native pointer is 0. release frees the native row only when ownsNative is set, and
 * it zeroes the handle.
 */
package com.valnovia.remotebrowser;

public class RowEntry {
  private transient long nativePtr;
  protected transient boolean ownsNative;

  protected RowEntry(long pointer, boolean ownsObject) {
    ownsNative = ownsObject;
    nativePtr = pointer;
  }

  protected static long getCPtr(RowEntry obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public RowEntry() {
    this(RemoteBrowserWrapperJNI.new_RowEntry__SWIG_0(), true);
  }

  /**
   * Bitmask of row attributes. Test a flag with getAttrMask() &
   * RowEntryAttributes.eAttrPlayable.getValue() != 0.
   */
  public long getAttrMask() {
    return RemoteBrowserWrapperJNI.RowEntry__attrMask_get(nativePtr, this);
  }

  public String getDescription() {
    return RemoteBrowserWrapperJNI.RowEntry__description_get(nativePtr, this);
  }

  public String getEditData() {
    return RemoteBrowserWrapperJNI.RowEntry__editData_get(nativePtr, this);
  }

  /**
   * The returned EditEnum does not own its memory, so it must not be used after this row is
   * released.
   */
  public EditEnum getEditEnum() {
    long editEnumcPtr = RemoteBrowserWrapperJNI.RowEntry__editEnum_get(nativePtr, this);
    return editEnumcPtr == 0 ? null : new EditEnum(editEnumcPtr, false);
  }

  public EditSlider getEditSlider() {
    long editSlidercPtr = RemoteBrowserWrapperJNI.RowEntry__editSlider_get(nativePtr, this);
    return editSlidercPtr == 0 ? null : new EditSlider(editSlidercPtr, false);
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Throws IllegalArgumentException if the native code matches no RowEditType constant.
   */
  public RowEditType getEditType() {
    return RowEditType.fromValue(RemoteBrowserWrapperJNI.RowEntry__editType_get(nativePtr, this));
  }

  public ItemIcon getItemIcon() {
    return ItemIcon.fromValue(RemoteBrowserWrapperJNI.RowEntry__itemIcon_get(nativePtr, this));
  }

  public MediaData getMediaData() {
    long mediaDatacPtr = RemoteBrowserWrapperJNI.RowEntry__mediaData_get(nativePtr, this);
    return mediaDatacPtr == 0 ? null : new MediaData(mediaDatacPtr, false);
  }

  public String getName() {
    return RemoteBrowserWrapperJNI.RowEntry__name_get(nativePtr, this);
  }

  /**
   * Can be called more than once; only the first call on an owned row deletes it.
   */
  public synchronized void release() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_RowEntry(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setName(String name) {
    RemoteBrowserWrapperJNI.RowEntry__name_set(nativePtr, this, name);
  }

  public void setAttrMask(long mask) {
    RemoteBrowserWrapperJNI.RowEntry__attrMask_set(nativePtr, this, mask);
  }

}

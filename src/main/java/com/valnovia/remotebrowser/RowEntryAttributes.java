package com.valnovia.remotebrowser;

/**
 * Row attribute flags whose int values are read from native getters at class load. Each is tested
 * with a bitwise and against RowEntry.getAttrMask, as RemoteBrowser.invokeQuery's comment shows
 * for eAttrQuery.
 */
public enum RowEntryAttributes {
  eAttrUnknown(RemoteBrowserWrapperJNI.eAttrUnknown_get()),
  eAttrBrowsable(RemoteBrowserWrapperJNI.eAttrBrowsable_get()),
  eAttrPlayable(RemoteBrowserWrapperJNI.eAttrPlayable_get()),
  eAttrEditable(RemoteBrowserWrapperJNI.eAttrEditable_get()),
  eAttrInvokable(RemoteBrowserWrapperJNI.eAttrInvokable_get()),
  eAttrHeader(RemoteBrowserWrapperJNI.eAttrHeader_get()),
  eAttrDisabled(RemoteBrowserWrapperJNI.eAttrDisabled_get()),
  eAttrCtxMenu(RemoteBrowserWrapperJNI.eAttrCtxMenu_get()),
  eAttrQuery(RemoteBrowserWrapperJNI.eAttrQuery_get());

  private final int value;

  RowEntryAttributes(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }

}

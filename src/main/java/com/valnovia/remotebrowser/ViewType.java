/*
 * Maps the native view types to constants whose codes come from the native wrapper when the enum
 * loads. swigToEnum reverses swigValue, and an unknown code throws IllegalArgumentException.
 */
package com.valnovia.remotebrowser;

public enum ViewType {
  eTypeUndefined(RemoteBrowserWrapperJNI.eTypeUndefined_get()),
  eTypeBrowse(RemoteBrowserWrapperJNI.eTypeBrowse_get()),
  eTypePlay(RemoteBrowserWrapperJNI.eTypePlay_get()),
  eTypeMessage(RemoteBrowserWrapperJNI.eTypeMessage_get()),
  eTypeAlert(RemoteBrowserWrapperJNI.eTypeAlert_get()),
  eTypeContextMenu(RemoteBrowserWrapperJNI.eTypeContextMenu_get()),
  eTypeTransition(RemoteBrowserWrapperJNI.eTypeTransition_get());

  public final int swigValue() {
    return swigValue;
  }

  public static ViewType swigToEnum(int swigValue) {
    ViewType[] swigValues = ViewType.class.getEnumConstants();
    // Codes numbered 0, 1, 2 in declaration order are found by index, e.g. code 2 at
    // swigValues[2]. Any other code falls back to a scan of every constant.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ViewType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ViewType.class + " with value " + swigValue);
  }

  private ViewType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}

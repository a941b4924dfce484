package com.valnovia.remotebrowser;

/**
 * The edit kind of a row, converted from the native value by RowEntry.getEditType().
 */
public enum RowEditType {
  // This entry is not editable
  eEditTypeNone(RemoteBrowserWrapperJNI.eEditTypeNone_get()),
  // Edit as a string
  eEditTypeString(RemoteBrowserWrapperJNI.eEditTypeString_get()),
  // Edit as a password
  eEditTypePassword(RemoteBrowserWrapperJNI.eEditTypePassword_get()),
  // Edit as a number
  eEditTypeNumber(RemoteBrowserWrapperJNI.eEditTypeNumber_get()),
  // Edit as an IP address
  eEditTypeIPAddress(RemoteBrowserWrapperJNI.eEditTypeIPAddress_get()),
  // Edit by executing this entry
  eEditTypeExecute(RemoteBrowserWrapperJNI.eEditTypeExecute_get()),
  // This is a radiobox
  eEditTypeRadioBox(RemoteBrowserWrapperJNI.eEditTypeRadioBox_get()),
  // This is a checkbox
  eEditTypeCheckBox(RemoteBrowserWrapperJNI.eEditTypeCheckBox_get()),
  // This is a slider
  eEditTypeSlider(RemoteBrowserWrapperJNI.eEditTypeSlider_get());

  private final int value;

  RowEditType(int value) {
    this.value = value;
  }

  /**
   * Tries direct indexing first and falls back to a linear scan. A native value that matches no
   * constant throws IllegalArgumentException, which surfaces from RowEntry.getEditType().
   */
  public static RowEditType fromValue(int value) {
    RowEditType[] enumArray = RowEditType.class.getEnumConstants();
    if(value < enumArray.length && value >= 0 && enumArray[value].value == value)
    {
      return enumArray[value];
    }
    for(RowEditType e: enumArray) {
      if(e.value == value) {
        return e;
      }
    }
    throw new IllegalArgumentException("No enum " + RowEditType.class + " with value " + value);
  }
}

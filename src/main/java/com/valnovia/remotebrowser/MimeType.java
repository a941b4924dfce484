/*
 * Maps native MIME-type codes to Java constants. Each constant stores the int read from
 * RemoteBrowserWrapperJNI when the enum initialises, and fromValue turns a native code back into
 * its constant.
 */
package com.valnovia.remotebrowser;

public enum MimeType {
  eMimeType_None(RemoteBrowserWrapperJNI.eMimeType_None_get()),
  eMimeType_Unknown(RemoteBrowserWrapperJNI.eMimeType_Unknown_get()),
  eMimeType_Mp3(RemoteBrowserWrapperJNI.eMimeType_Mp3_get()),
  eMimeType_Flac(RemoteBrowserWrapperJNI.eMimeType_Flac_get()),
  eMimeType_Wma(RemoteBrowserWrapperJNI.eMimeType_Wma_get()),
  eMimeType_Pcm(RemoteBrowserWrapperJNI.eMimeType_Pcm_get()),
  eMimeType_Aac(RemoteBrowserWrapperJNI.eMimeType_Aac_get()),
  eMimeType_Mp4(RemoteBrowserWrapperJNI.eMimeType_Mp4_get()),
  eMimeType_Ogg(RemoteBrowserWrapperJNI.eMimeType_Ogg_get()),
  eMimeType_Wav(RemoteBrowserWrapperJNI.eMimeType_Wav_get()),
  eMimeType_Aiff(RemoteBrowserWrapperJNI.eMimeType_Aiff_get()),
  eMimeType_Alac(RemoteBrowserWrapperJNI.eMimeType_Alac_get()),
  eMimeType_Cnt(RemoteBrowserWrapperJNI.eMimeType_Cnt_get()),
  eMimeType_M3U(RemoteBrowserWrapperJNI.eMimeType_M3U_get()),
  eMimeType_Dsd(RemoteBrowserWrapperJNI.eMimeType_Dsd_get());

  /**
   * Tries index value first, which succeeds when the codes match declaration positions, and
   * otherwise scans every constant. For example, value 2 returns enums[2] directly if
   * eMimeType_Mp3 holds 2, and any other constant holding 2 is found by the scan. A code that no
   * constant holds throws IllegalArgumentException.
   */
  public static MimeType fromValue(int value) {
    MimeType[] enums = MimeType.class.getEnumConstants();
    // The bounds are tested before the array access, so a negative or too-large value goes to the
    // scan instead of throwing ArrayIndexOutOfBoundsException.
    if (value < enums.length && value >= 0 && enums[value].swigValue == value)
      return enums[value];
    for (MimeType e : enums)
      if (e.swigValue == value)
        return e;
    throw new IllegalArgumentException("No enum " + MimeType.class + " with value " + value);
  }

  @SuppressWarnings("unused")
  private MimeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  /**
   * The native code for this constant, which fromValue compares against.
   */
  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}

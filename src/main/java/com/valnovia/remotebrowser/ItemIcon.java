/*
 * Lists the source and type icons an item can show. Each constant takes its integer from a
 * RemoteBrowserWrapperJNI getter while the enum class initializes, and fromValue maps a native
 * integer back to its constant. Because the numbers come from the native side, declaration order
 * alone does not fix which integer a constant has.
 */
package com.valnovia.remotebrowser;

/**
 *  Icons (sources)
 */
public enum ItemIcon {
  eItemIconNone(RemoteBrowserWrapperJNI.eItemIconNone_get()),
  eItemIconFavorites(RemoteBrowserWrapperJNI.eItemIconFavorites_get()),
  eItemIconIRadio(RemoteBrowserWrapperJNI.eItemIconIRadio_get()),
  eItemIconFMRadio(RemoteBrowserWrapperJNI.eItemIconFMRadio_get()),
  eItemIconUSB(RemoteBrowserWrapperJNI.eItemIconUSB_get()),
  eItemIconIPod(RemoteBrowserWrapperJNI.eItemIconIPod_get()),
  eItemIconUPNP(RemoteBrowserWrapperJNI.eItemIconUPNP_get()),
  eItemIconSamba(RemoteBrowserWrapperJNI.eItemIconSamba_get()),
  eItemIconTuneIn(RemoteBrowserWrapperJNI.eItemIconTuneIn_get()),
  eItemIconSirius(RemoteBrowserWrapperJNI.eItemIconSirius_get()),
  eItemIconSpotify(RemoteBrowserWrapperJNI.eItemIconSpotify_get()),
  eItemIconPandora(RemoteBrowserWrapperJNI.eItemIconPandora_get()),
  eItemIconRhapsody(RemoteBrowserWrapperJNI.eItemIconRhapsody_get()),
  eItemIconNapster(RemoteBrowserWrapperJNI.eItemIconNapster_get()),
  eItemIconFlickr(RemoteBrowserWrapperJNI.eItemIconFlickr_get()),
  eItemIconLineIn(RemoteBrowserWrapperJNI.eItemIconLineIn_get()),
  eItemIconSettings(RemoteBrowserWrapperJNI.eItemIconSettings_get()),
  eItemIconHome(RemoteBrowserWrapperJNI.eItemIconHome_get()),
  eItemIconFolder(RemoteBrowserWrapperJNI.eItemIconFolder_get()),
  eItemIconAudio(RemoteBrowserWrapperJNI.eItemIconAudio_get()),
  eItemIconVideo(RemoteBrowserWrapperJNI.eItemIconVideo_get()),
  eItemIconPicture(RemoteBrowserWrapperJNI.eItemIconPicture_get()),
  eItemIconHourglass(RemoteBrowserWrapperJNI.eItemIconHourglass_get()),
  eItemIconCheckbox(RemoteBrowserWrapperJNI.eItemIconCheckbox_get()),
  eItemIconCount(RemoteBrowserWrapperJNI.eItemIconCount_get()),
  eItemIconBluetooth(RemoteBrowserWrapperJNI.eItemIconBluetooth_get()),
  eItemIconAirPlay(RemoteBrowserWrapperJNI.eItemIconAirPlay_get()),
  eItemIconTidal(RemoteBrowserWrapperJNI.eItemIconTidal_get()),
  eItemIconPlaylists(RemoteBrowserWrapperJNI.eItemIconPlaylists_get()),
  eItemIconMultiroom(RemoteBrowserWrapperJNI.eItemIconMultiroom_get()),
  eItemIconRecentlyPlayed(RemoteBrowserWrapperJNI.eItemIconRecentlyPlayed_get()),
  eItemIconCDRom(RemoteBrowserWrapperJNI.eItemIconCDRom_get()),
  eItemIconAirable(RemoteBrowserWrapperJNI.eItemIconAirable_get()),
  eItemIconAirableRadios(RemoteBrowserWrapperJNI.eItemIconAirableRadios_get()),
  eItemIconAirableFeeds(RemoteBrowserWrapperJNI.eItemIconAirableFeeds_get()),
  eItemIconMusicLibrary(RemoteBrowserWrapperJNI.eItemIconMusicLibrary_get()),
  eItemIconQoboz(RemoteBrowserWrapperJNI.eItemIconQoboz_get()),
  eItemIconDeezer(RemoteBrowserWrapperJNI.eItemIconDeezer_get()),
  eItemIconHighResAudio(RemoteBrowserWrapperJNI.eItemIconHighResAudio_get());

  private final int value;

  /**
   * Runs once per constant in declaration order, so SwigNext.next ends one past the value of
   * eItemIconHighResAudio.
   */
  private ItemIcon(int value) {
    this.value = value;
    SwigNext.next = value+1;
  }

  /**
   * Uses the value as an index into the declared constants when that slot holds the same number.
   * For example, if the native values are 0, 1, 2, 3, then fromValue(3) reads index 3 and returns
   * eItemIconFMRadio at once. When the value is negative, beyond the array, or stored at another
   * position, the loop checks every constant in turn and returns the first whose value matches. If
   * no constant carries the value, it throws IllegalArgumentException naming the class and the
   * value.
   */
  public static ItemIcon fromValue(int value) {
    ItemIcon[] values = ItemIcon.class.getEnumConstants();
    if (value < values.length && value >= 0 && values[value].value == value) {
      return values[value];
    }
    for (ItemIcon v : values) {
      if (v.value == value) {
        return v;
      }
    }
    throw new IllegalArgumentException("No enum " + ItemIcon.class + " with value " + value);
  }

  private static class SwigNext {
    private static int next = 0;
  }
}

/*
 * Declares the Java half of a JNI bridge to a native remote-browser library. Each static native
 * method is one native entry point, and native objects are addressed by raw long handles. Objects
 * are made with new_ methods and freed with delete_ methods, fields are read and written through
 * _get/_set pairs that take a handle plus its Java proxy, and _get methods with no arguments
 * return enum constant values read from native code. Control also runs the other way: native
 * observer events call the public static SwigDirector_ methods, which wrap handles into proxies or
 * map ints to Java enums and hand them to a RemoteBrowserObserver. The static initializer runs
 * swig_module_init once, when the class is first initialized.
 */
package com.valnovia.remotebrowser;

/**
 * The class has no instance members and keeps no state of its own. Every member is static, so it
 * works only as a namespace for native entry points and callback trampolines. Under default JNI
 * lookup, each native method resolves to a symbol built from package, class and method name, with
 * underscores escaped. For example, NetworkInterface_mac_get binds to
 * Java_com_valnovia_remotebrowser_RemoteBrowserWrapperJNI_NetworkInterface_1mac_1get. Renaming a
 * method, the class or the package therefore breaks linking at run time, not at compile time.
 */
public class RemoteBrowserWrapperJNI {
  /**
   * Field accessors take the object's handle as jarg1 and its Java proxy as jarg1_. Native code
   * dereferences the handle. Passing the proxy too keeps that Java object reachable until the call
   * returns, so the garbage collector cannot finalize it and free the native memory midway. This
   * side does not check the handle: zero, or a handle already given to a delete_ method, goes
   * straight to native code.
   */
  public final static native String NetworkInterface_mac_get(long jarg1, NetworkInterface jarg1_);
  /**
   * Setters mirror the getters: the same handle and proxy, then the new value. A Java String
   * crosses as a JNI string, so native code sees its characters, not the Java object. A null
   * String reaches native code as a null reference.
   */
  public final static native void NetworkInterface_mac_set(long jarg1, NetworkInterface jarg1_, String jarg2);
  public final static native String NetworkInterface_name_get(long jarg1, NetworkInterface jarg1_);
  public final static native void NetworkInterface_name_set(long jarg1, NetworkInterface jarg1_, String jarg2);
  /**
   * The interface state travels as a plain int, not as a Java enum. Nothing here stops a setter
   * from storing an int that none of the NetworkState readers below returns.
   */
  public final static native int NetworkInterface_state_get(long jarg1, NetworkInterface jarg1_);
  public final static native void NetworkInterface_state_set(long jarg1, NetworkInterface jarg1_, int jarg2);
  /**
   * Constant readers take no arguments and return the native value of one enumerator. Because the
   * value is read at run time, Java follows any renumbering in the native library without being
   * recompiled. Each read is a JNI crossing, so code that tests often can read the value once and
   * keep it.
   */
  public final static native int NetworkState_notSet_get();
  public final static native int NetworkState_up_get();
  public final static native int NetworkState_down_get();
  public final static native int NetworkState_shutdown_get();
  /**
   * new_NetworkInterface returns the handle of a newly created native object.
   * delete_NetworkInterface takes only that handle and releases the object. Pair them once per
   * handle: after delete_, any later _get, _set or second delete_ on the same long reaches freed
   * memory.
   */
  public final static native long new_NetworkInterface();
  public final static native void delete_NetworkInterface(long jarg1);
  /**
   * NetworkAddress follows the same accessor pattern as NetworkInterface. ip is a String,
   * protocol, scope and prefix are ints, and dhcp is a boolean, each with its own getter and
   * setter.
   */
  public final static native String NetworkAddress_ip_get(long jarg1, NetworkAddress jarg1_);
  public final static native void NetworkAddress_ip_set(long jarg1, NetworkAddress jarg1_, String jarg2);
  public final static native int NetworkAddress_protocol_get(long jarg1, NetworkAddress jarg1_);
  public final static native void NetworkAddress_protocol_set(long jarg1, NetworkAddress jarg1_, int jarg2);
  public final static native int NetworkAddress_scope_get(long jarg1, NetworkAddress jarg1_);
  public final static native void NetworkAddress_scope_set(long jarg1, NetworkAddress jarg1_, int jarg2);
  public final static native boolean NetworkAddress_dhcp_get(long jarg1, NetworkAddress jarg1_);
  public final static native void NetworkAddress_dhcp_set(long jarg1, NetworkAddress jarg1_, boolean jarg2);
  /**
   * prefix is an int with no range applied on this side. The setter passes any value, including a
   * negative one, to native code unchanged.
   */
  public final static native int NetworkAddress_prefix_get(long jarg1, NetworkAddress jarg1_);
  public final static native void NetworkAddress_prefix_set(long jarg1, NetworkAddress jarg1_, int jarg2);
  /**
   * Only one NetworkInterfaceType reader exists in this class, notSet, so no other value of that
   * type can be obtained through it.
   */
  public final static native int NetworkInterfaceType_notSet_get();
  public final static native int NetworkAddressProtocol_notSet_get();
  public final static native int NetworkAddressProtocol_ipv4_get();
  public final static native int NetworkAddressProtocol_ipv6_get();
  public final static native int NsdkNetworkAddressScope_notSet_get();
  public final static native int NsdkNetworkAddressScope_linkLocal_get();
  public final static native int NsdkNetworkAddressScope_global__get();
  public final static native long new_NetworkAddress();
  public final static native void delete_NetworkAddress(long jarg1);
  /**
   * NetworkSoftAp holds a name and bssid as Strings and an addresses value reached through a
   * handle.
   */
  public final static native String NetworkSoftAp_name_get(long jarg1, NetworkSoftAp jarg1_);
  public final static native void NetworkSoftAp_name_set(long jarg1, NetworkSoftAp jarg1_, String jarg2);
  /**
   * addresses_get returns a bare long, and addresses_set takes one with no proxy beside it, unlike
   * setters such as the description or mqaInfo ones further down. With no proxy in the call,
   * nothing here keeps a Java wrapper of that value reachable. Whoever holds the handle must keep
   * its owner alive until the call returns.
   */
  public final static native long NetworkSoftAp_addresses_get(long jarg1, NetworkSoftAp jarg1_);
  public final static native void NetworkSoftAp_addresses_set(long jarg1, NetworkSoftAp jarg1_, long jarg2);
  public final static native String NetworkSoftAp_bssid_get(long jarg1, NetworkSoftAp jarg1_);
  public final static native void NetworkSoftAp_bssid_set(long jarg1, NetworkSoftAp jarg1_, String jarg2);
  public final static native long new_NetworkSoftAp();
  public final static native void delete_NetworkSoftAp(long jarg1);
  /**
   * The aps field is read and written as a bare handle, the same way as the address lists, with no
   * proxy for the value.
   */
  public final static native long SoftApInterface_aps_get(long jarg1, SoftApInterface jarg1_);
  public final static native void SoftApInterface_aps_set(long jarg1, SoftApInterface jarg1_, long jarg2);
  public final static native long new_SoftApInterface();
  public final static native void delete_SoftApInterface(long jarg1);
  /**
   * SWIGUpcast converts a handle of this type into a handle of its base type. The conversion runs
   * in native code because, under C++ inheritance, a base-class pointer can have a different
   * address from the derived one. The same long therefore cannot in general be reused as a base
   * handle.
   */
  public final static native long SoftApInterface_SWIGUpcast(long jarg1);
  /**
   * Signal level, channel and frequency are plain ints. This side fixes no unit or range for them,
   * so a setter passes negative or out-of-range values to native code unchanged.
   */
  public final static native int WirelessInterface_signalLevel_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_signalLevel_set(long jarg1, WirelessInterface jarg1_, int jarg2);
  public final static native int WirelessInterface_channel_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_channel_set(long jarg1, WirelessInterface jarg1_, int jarg2);
  /**
   * connectingStatus is an int. The NetworkConnectingStatus readers further down return four named
   * values, but the field itself accepts any int.
   */
  public final static native int WirelessInterface_connectingStatus_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_connectingStatus_set(long jarg1, WirelessInterface jarg1_, int jarg2);
  public final static native String WirelessInterface_bssid_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_bssid_set(long jarg1, WirelessInterface jarg1_, String jarg2);
  public final static native String WirelessInterface_ssid_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_ssid_set(long jarg1, WirelessInterface jarg1_, String jarg2);
  /**
   * encryption is also an int. Four NetworkProfileWirelessEncryption readers exist: notSet, wep
   * and wpa_psk sit together below, while none is declared apart from them, after the
   * firmware-update accessors.
   */
  public final static native int WirelessInterface_encryption_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_encryption_set(long jarg1, WirelessInterface jarg1_, int jarg2);
  /**
   * The wireless address list is exchanged as a bare handle, like the soft-AP addresses, so the
   * caller keeps its owner alive across the call.
   */
  public final static native long WirelessInterface_addresses_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_addresses_set(long jarg1, WirelessInterface jarg1_, long jarg2);
  public final static native int WirelessInterface_frequency_get(long jarg1, WirelessInterface jarg1_);
  public final static native void WirelessInterface_frequency_set(long jarg1, WirelessInterface jarg1_, int jarg2);
  public final static native long new_WirelessInterface();
  public final static native void delete_WirelessInterface(long jarg1);
  /**
   * Like SoftApInterface_SWIGUpcast, this produces the base-type handle for a WirelessInterface
   * handle. It is a separate native entry point per type, because each derived type may sit at a
   * different offset.
   */
  public final static native long WirelessInterface_SWIGUpcast(long jarg1);
  public final static native int NetworkConnectingStatus_notSet_get();
  public final static native int NetworkConnectingStatus_idle_get();
  public final static native int NetworkConnectingStatus_connecting_get();
  public final static native int NetworkConnectingStatus_authFailed_get();
  public final static native int NetworkProfileWirelessEncryption_notSet_get();
  public final static native int NetworkProfileWirelessEncryption_wep_get();
  public final static native int NetworkProfileWirelessEncryption_wpa_psk_get();
  /**
   * WiredInterface carries a boolean cableConnected, an int connectingStatus and a bare-handle
   * address list, the same shape as the wireless status and addresses.
   */
  public final static native boolean WiredInterface_cableConnected_get(long jarg1, WiredInterface jarg1_);
  public final static native void WiredInterface_cableConnected_set(long jarg1, WiredInterface jarg1_, boolean jarg2);
  public final static native int WiredInterface_connectingStatus_get(long jarg1, WiredInterface jarg1_);
  public final static native void WiredInterface_connectingStatus_set(long jarg1, WiredInterface jarg1_, int jarg2);
  public final static native long WiredInterface_addresses_get(long jarg1, WiredInterface jarg1_);
  public final static native void WiredInterface_addresses_set(long jarg1, WiredInterface jarg1_, long jarg2);
  public final static native long new_WiredInterface();
  public final static native void delete_WiredInterface(long jarg1);
  /**
   * SoftApInterface, WirelessInterface and WiredInterface each have an upcast entry point, and
   * NetworkInfo has one field for each of them: softap, wireless and wired.
   */
  public final static native long WiredInterface_SWIGUpcast(long jarg1);
  /**
   * Every NetworkInfo field except state is exchanged as a bare long handle: wireless, wired,
   * softap, gateways and dns. Only state is a value type, an int.
   */
  public final static native long NetworkInfo_wireless_get(long jarg1, NetworkInfo jarg1_);
  public final static native void NetworkInfo_wireless_set(long jarg1, NetworkInfo jarg1_, long jarg2);
  public final static native long NetworkInfo_wired_get(long jarg1, NetworkInfo jarg1_);
  public final static native void NetworkInfo_wired_set(long jarg1, NetworkInfo jarg1_, long jarg2);
  public final static native long NetworkInfo_softap_get(long jarg1, NetworkInfo jarg1_);
  public final static native void NetworkInfo_softap_set(long jarg1, NetworkInfo jarg1_, long jarg2);
  public final static native int NetworkInfo_state_get(long jarg1, NetworkInfo jarg1_);
  public final static native void NetworkInfo_state_set(long jarg1, NetworkInfo jarg1_, int jarg2);
  public final static native long NetworkInfo_gateways_get(long jarg1, NetworkInfo jarg1_);
  public final static native void NetworkInfo_gateways_set(long jarg1, NetworkInfo jarg1_, long jarg2);
  public final static native long NetworkInfo_dns_get(long jarg1, NetworkInfo jarg1_);
  public final static native void NetworkInfo_dns_set(long jarg1, NetworkInfo jarg1_, long jarg2);
  public final static native long new_NetworkInfo();
  public final static native void delete_NetworkInfo(long jarg1);
  /**
   * imageSize travels as a Java long. It is the only numeric field of this description, so a size
   * above the int range, such as 3,000,000,000 bytes, survives the crossing.
   */
  public final static native long NsdkFirmwareUpdateImageDescription__imageSize_get(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_);
  public final static native void NsdkFirmwareUpdateImageDescription__imageSize_set(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_, long jarg2);
  public final static native String NsdkFirmwareUpdateImageDescription__version_get(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_);
  public final static native void NsdkFirmwareUpdateImageDescription__version_set(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_, String jarg2);
  public final static native String NsdkFirmwareUpdateImageDescription__url_get(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_);
  public final static native void NsdkFirmwareUpdateImageDescription__url_set(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_, String jarg2);
  /**
   * forcedUpdate is a boolean and lastForcedVersion a String, each set by its own call. Nothing
   * here requires a version string whenever the flag is true.
   */
  public final static native boolean NsdkFirmwareUpdateImageDescription__forcedUpdate_get(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_);
  public final static native void NsdkFirmwareUpdateImageDescription__forcedUpdate_set(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_, boolean jarg2);
  public final static native String NsdkFirmwareUpdateImageDescription__lastForcedVersion_get(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_);
  public final static native void NsdkFirmwareUpdateImageDescription__lastForcedVersion_set(long jarg1, NsdkFirmwareUpdateImageDescription jarg1_, String jarg2);
  public final static native long new_NsdkFirmwareUpdateImageDescription();
  public final static native void delete_NsdkFirmwareUpdateImageDescription(long jarg1);
  /**
   * NsdkFirmwareUpdateStatus contains a whole image description. description_get returns its
   * handle, and description_set takes both the handle and the description's proxy, so that Java
   * wrapper stays reachable while native code reads from it.
   */
  public final static native int NsdkFirmwareUpdateStatus__state_get(long jarg1, NsdkFirmwareUpdateStatus jarg1_);
  public final static native void NsdkFirmwareUpdateStatus__state_set(long jarg1, NsdkFirmwareUpdateStatus jarg1_, int jarg2);
  public final static native long NsdkFirmwareUpdateStatus__description_get(long jarg1, NsdkFirmwareUpdateStatus jarg1_);
  public final static native void NsdkFirmwareUpdateStatus__description_set(long jarg1, NsdkFirmwareUpdateStatus jarg1_, long jarg2, NsdkFirmwareUpdateImageDescription jarg2_);
  /**
   * downloadProgress is a plain int. Nothing on this side limits it to a percentage range.
   */
  public final static native int NsdkFirmwareUpdateStatus__downloadProgress_get(long jarg1, NsdkFirmwareUpdateStatus jarg1_);
  public final static native void NsdkFirmwareUpdateStatus__downloadProgress_set(long jarg1, NsdkFirmwareUpdateStatus jarg1_, int jarg2);
  public final static native long new_NsdkFirmwareUpdateStatus();
  public final static native void delete_NsdkFirmwareUpdateStatus(long jarg1);
  public final static native int NetworkProfileWirelessEncryption_none_get();
  /**
   * The e-prefixed readers from here on return native enumerator values, grouped by name prefix:
   * transport commands, play states, repeat and random modes, view types, MIME types, controls,
   * add-item modes, item icons, row attributes, edit types, standby states and connection states.
   */
  public final static native int ePlay_get();
  public final static native int ePause_get();
  public final static native int ePrevious_get();
  public final static native int eNext_get();
  public final static native int eStop_get();
  /**
   * eOnline, eWaitingForHost and eStandby sit in the same run as the transport readers. They are
   * separate readers from the eStandbyState ones further down, and nothing here ties their values
   * together.
   */
  public final static native int eOnline_get();
  public final static native int eWaitingForHost_get();
  public final static native int eStandby_get();
  public final static native int eScanInc_get();
  public final static native int eScanDec_get();
  /**
   * PlayStatus stores _playState as an int, and this class does not convert it to any Java type.
   * Any interpretation of that field happens by comparing ints, with readers such as these.
   */
  public final static native int ePlayStateUndefined_get();
  public final static native int ePlayStatePlay_get();
  public final static native int ePlayStatePause_get();
  public final static native int ePlayStateStop_get();
  public final static native int ePlayStateTrackStopped_get();
  public final static native int ePlayStateScanInc_get();
  public final static native int ePlayStateScanDec_get();
  public final static native int ePlayStateTransition_get();
  /**
   * setRepeat and setShuffle on RemoteBrowser, and the playlist repeat and shuffle setters, all
   * take plain ints. No Java-side check stops a value that none of these repeat or random readers
   * returns.
   */
  public final static native int eRepeatUndefined_get();
  public final static native int eRepeatNone_get();
  public final static native int eRepeatOne_get();
  public final static native int eRepeatAll_get();
  public final static native int eRandomDisabled_get();
  public final static native int eRandomEnabled_get();
  /**
   * getViewType returns, and changeViewType takes, a bare int. The onViewTypeChanged trampoline
   * instead converts its int through ViewType.swigToEnum. Code that compares values from the two
   * routes must map between the int and the enum itself.
   */
  public final static native int eTypeUndefined_get();
  public final static native int eTypeBrowse_get();
  public final static native int eTypePlay_get();
  public final static native int eTypeContextMenu_get();
  public final static native int eTypeTransition_get();
  public final static native int eTypeAlert_get();
  public final static native int eTypeMessage_get();
  /**
   * PlayStatus _mimeType and MediaData _mimeType are both ints, while MediaData also keeps a
   * textual form in _mimeTypeStr. The two MediaData fields have independent setters, so nothing
   * here keeps them in agreement.
   */
  public final static native int eMimeType_None_get();
  public final static native int eMimeType_Flac_get();
  public final static native int eMimeType_Mp3_get();
  public final static native int eMimeType_Pcm_get();
  public final static native int eMimeType_Alac_get();
  public final static native int eMimeType_Ogg_get();
  public final static native int eMimeType_Wma_get();
  public final static native int eMimeType_Aac_get();
  public final static native int eMimeType_M3U_get();
  public final static native int eMimeType_Wav_get();
  public final static native int eMimeType_Dsd_get();
  public final static native int eMimeType_Mp4_get();
  public final static native int eMimeType_Aiff_get();
  public final static native int eMimeType_Unknown_get();
  public final static native int eMimeType_Cnt_get();
  /**
   * These control readers are separate from the transport readers above, even where the names
   * overlap, as with eControlPause and ePause. Each is read on its own, and their values need not
   * match.
   */
  public final static native int eControl15SecSeek_get();
  public final static native int eControlSeekTime_get();
  public final static native int eControlSeekTrack_get();
  public final static native int eControlRepeatOne_get();
  public final static native int eControlRepeatAll_get();
  public final static native int eControlShuffle_get();
  public final static native int eControlShuffleRepeatOne_get();
  public final static native int eControlShuffleRepeatAll_get();
  public final static native int eControlLike_get();
  public final static native int eControlDislike_get();
  public final static native int eControlPause_get();
  public final static native int eControlPrevious_get();
  public final static native int eControlNext_get();
  public final static native int eControlNone_get();
  /**
   * The add-item readers return native values only. No method in this class names them in its
   * signature, so they are passed on as plain ints where used.
   */
  public final static native int eAddItemAfterCurrent_get();
  public final static native int eAddItemAppend_get();
  public final static native int eAddItemNow_get();
  /**
   * RowEntry keeps _itemIcon as a plain int with no conversion in this class. The icon readers
   * supply named values, ending with eItemIconCount, which is read like any other.
   */
  public final static native int eItemIconSirius_get();
  public final static native int eItemIconNapster_get();
  public final static native int eItemIconDeezer_get();
  public final static native int eItemIconTidal_get();
  public final static native int eItemIconHighResAudio_get();
  public final static native int eItemIconPandora_get();
  public final static native int eItemIconAudio_get();
  public final static native int eItemIconAirableRadios_get();
  public final static native int eItemIconAirableFeeds_get();
  public final static native int eItemIconAirable_get();
  public final static native int eItemIconTuneIn_get();
  public final static native int eItemIconVideo_get();
  public final static native int eItemIconRecentlyPlayed_get();
  public final static native int eItemIconFavorites_get();
  public final static native int eItemIconPicture_get();
  public final static native int eItemIconFolder_get();
  public final static native int eItemIconUSB_get();
  public final static native int eItemIconSamba_get();
  public final static native int eItemIconCDRom_get();
  public final static native int eItemIconUPNP_get();
  public final static native int eItemIconNone_get();
  public final static native int eItemIconMusicLibrary_get();
  public final static native int eItemIconLineIn_get();
  public final static native int eItemIconFMRadio_get();
  public final static native int eItemIconIRadio_get();
  public final static native int eItemIconFlickr_get();
  public final static native int eItemIconBluetooth_get();
  public final static native int eItemIconSpotify_get();
  public final static native int eItemIconAirPlay_get();
  public final static native int eItemIconIPod_get();
  public final static native int eItemIconHome_get();
  public final static native int eItemIconCheckbox_get();
  public final static native int eItemIconQoboz_get();
  public final static native int eItemIconRhapsody_get();
  public final static native int eItemIconHourglass_get();
  public final static native int eItemIconPlaylists_get();
  public final static native int eItemIconSettings_get();
  public final static native int eItemIconMultiroom_get();
  public final static native int eItemIconCount_get();
  /**
   * RowEntry keeps _attrMask as a Java long, which is wider than the int these attribute readers
   * return. Widening an int to long sign-extends, so a negative enumerator would set every high
   * bit of the long.
   */
  public final static native int eAttrUnknown_get();
  public final static native int eAttrPlayable_get();
  public final static native int eAttrHeader_get();
  public final static native int eAttrQuery_get();
  public final static native int eAttrInvokable_get();
  public final static native int eAttrBrowsable_get();
  public final static native int eAttrEditable_get();
  public final static native int eAttrCtxMenu_get();
  public final static native int eAttrDisabled_get();
  /**
   * RowEntry's _editType is an int. This class does not decide which of _editData, _editEnum and
   * _editSlider applies to an entry; all three have independent getters and setters.
   */
  public final static native int eEditTypeNone_get();
  public final static native int eEditTypeExecute_get();
  public final static native int eEditTypeString_get();
  public final static native int eEditTypeNumber_get();
  public final static native int eEditTypePassword_get();
  public final static native int eEditTypeCheckBox_get();
  public final static native int eEditTypeRadioBox_get();
  public final static native int eEditTypeIPAddress_get();
  public final static native int eEditTypeSlider_get();
  /**
   * setStandbyState takes a bare int, while the onStandbyChanged trampoline turns its incoming int
   * into a StandbyState through swigToEnum. Outgoing and incoming standby values therefore have
   * different Java representations.
   */
  public final static native int eStandbyStateUndefined_get();
  public final static native int eStandbyStateOnline_get();
  public final static native int eStandbyStateOffline_get();
  public final static native int eStandbyStateWaitingForHost_get();
  public final static native int eStandbyStateNetworkStandby_get();
  public final static native int eStandbyStateDeepSleep_get();
  public final static native int eStandbyStateReboot_get();
  /**
   * getConnectionState returns a plain int. These two readers give the named values it can be
   * compared with.
   */
  public final static native int eStateDisconnected_get();
  public final static native int eStateConnected_get();
  /**
   * These two readers are plain ints, like the others. Nothing in this class passes them anywhere
   * by itself.
   */
  public final static native int eSetRepeat_get();
  public final static native int eSetRandom_get();
  /**
   * StringVector is handled only through handles. __SWIG_0 takes no argument and __SWIG_1 takes
   * one long. Each overload has its own native name, so they link to separate native functions.
   */
  public final static native long new_StringVector__SWIG_0();
  public final static native long new_StringVector__SWIG_1(long jarg1);
  /**
   * size and capacity return a long, but get and set take an int index, so a caller walking the
   * vector narrows the size. For a size of 3, the valid indices are 0, 1 and 2. An index equal to
   * size, or a negative one, goes to native code with no check here.
   */
  public final static native long StringVector_size(long jarg1, StringVector jarg1_);
  public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);
  /**
   * reserve takes a long count. It is a request about capacity only; size is unchanged by the call
   * shown here.
   */
  public final static native void StringVector_reserve(long jarg1, StringVector jarg1_, long jarg2);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
  /**
   * add takes the new element as a Java String. set replaces the element at an int index, with the
   * same index rules as get.
   */
  public final static native void StringVector_add(long jarg1, StringVector jarg1_, String jarg2);
  public final static native String StringVector_get(long jarg1, StringVector jarg1_, int jarg2);
  public final static native void StringVector_set(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  public final static native void delete_StringVector(long jarg1);
  /**
   * MqaInfo mixes ints for the two sample rates and creatorId with a String
   * originalSampleRateCustom and a boolean customRateUsed. The flag and the custom string are
   * written by separate setters, so keeping them in agreement is up to the caller.
   */
  public final static native String MqaInfo__state_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__state_set(long jarg1, MqaInfo jarg1_, String jarg2);
  public final static native int MqaInfo__originalSampleRate_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__originalSampleRate_set(long jarg1, MqaInfo jarg1_, int jarg2);
  public final static native int MqaInfo__outputSampleRate_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__outputSampleRate_set(long jarg1, MqaInfo jarg1_, int jarg2);
  public final static native String MqaInfo__originalSampleRateCustom_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__originalSampleRateCustom_set(long jarg1, MqaInfo jarg1_, String jarg2);
  public final static native int MqaInfo__creatorId_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__creatorId_set(long jarg1, MqaInfo jarg1_, int jarg2);
  public final static native boolean MqaInfo__customRateUsed_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__customRateUsed_set(long jarg1, MqaInfo jarg1_, boolean jarg2);
  public final static native String MqaInfo__fullStringMqaInfo_get(long jarg1, MqaInfo jarg1_);
  public final static native void MqaInfo__fullStringMqaInfo_set(long jarg1, MqaInfo jarg1_, String jarg2);
  /**
   * clear takes the handle and proxy and leaves the object alive for reuse. delete_ takes only the
   * handle and ends the object.
   */
  public final static native void MqaInfo_clear(long jarg1, MqaInfo jarg1_);
  public final static native long new_MqaInfo();
  public final static native void delete_MqaInfo(long jarg1);
  public final static native String PlayStatus__title_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__title_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native int PlayStatus__playState_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__playState_set(long jarg1, PlayStatus jarg1_, int jarg2);
  /**
   * playTime and trackTime are plain ints, and this class fixes no unit for them. The same int
   * type arrives through onPlayTimeChanged and leaves through setSeek2Time.
   */
  public final static native int PlayStatus__playTime_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__playTime_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__trackTime_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__trackTime_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native String PlayStatus__source_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__source_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native int PlayStatus__samplerate_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__samplerate_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__bitrate_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__bitrate_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__bps_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__bps_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native String PlayStatus__codec_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__codec_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native int PlayStatus__channels_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__channels_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__repeat_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__repeat_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__random_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__random_set(long jarg1, PlayStatus jarg1_, int jarg2);
  /**
   * queueIndex and queueLength are independent int fields. Nothing here keeps the index below the
   * length, so a reader should check both before using the index.
   */
  public final static native int PlayStatus__queueIndex_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__queueIndex_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__queueLength_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__queueLength_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native String PlayStatus__contextPath_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__contextPath_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native int PlayStatus__instance_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__instance_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__mimeType_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__mimeType_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native String PlayStatus__serviceName_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__serviceName_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native boolean PlayStatus__liveStream_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__liveStream_set(long jarg1, PlayStatus jarg1_, boolean jarg2);
  /**
   * availableControls is exchanged as a bare long handle, not as an int. The eControl readers are
   * therefore not compared with it through any accessor in this class.
   */
  public final static native long PlayStatus__availableControls_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__availableControls_set(long jarg1, PlayStatus jarg1_, long jarg2);
  public final static native String PlayStatus__metaType_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaType_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaArtist_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaArtist_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaAlbum_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaAlbum_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaGenre_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaGenre_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaAlbumartUrl_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaAlbumartUrl_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__mediaTitle_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__mediaTitle_set(long jarg1, PlayStatus jarg1_, String jarg2);
  /**
   * mqaInfo_get returns the nested MqaInfo's handle. mqaInfo_set takes both the handle and the
   * MqaInfo proxy, which keeps that wrapper reachable during the call.
   */
  public final static native long PlayStatus__mqaInfo_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__mqaInfo_set(long jarg1, PlayStatus jarg1_, long jarg2, MqaInfo jarg2_);
  /**
   * PlayStatus_clear resets the object in native code through its handle and proxy. The object
   * stays valid for later _get and _set calls.
   */
  public final static native void PlayStatus_clear(long jarg1, PlayStatus jarg1_);
  public final static native long new_PlayStatus();
  public final static native void delete_PlayStatus(long jarg1);
  public final static native String MediaData__albumArtUri_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__albumArtUri_set(long jarg1, MediaData jarg1_, String jarg2);
  public final static native String MediaData__mimeTypeStr_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__mimeTypeStr_set(long jarg1, MediaData jarg1_, String jarg2);
  public final static native int MediaData__mimeType_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__mimeType_set(long jarg1, MediaData jarg1_, int jarg2);
  public final static native String MediaData__title_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__title_set(long jarg1, MediaData jarg1_, String jarg2);
  public final static native String MediaData__artist_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__artist_set(long jarg1, MediaData jarg1_, String jarg2);
  public final static native String MediaData__album_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__album_set(long jarg1, MediaData jarg1_, String jarg2);
  public final static native String MediaData__codec_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__codec_set(long jarg1, MediaData jarg1_, String jarg2);
  public final static native String MediaData__playUri_get(long jarg1, MediaData jarg1_);
  public final static native void MediaData__playUri_set(long jarg1, MediaData jarg1_, String jarg2);
  /**
   * MediaData has two constructors: __SWIG_0 with no argument, and __SWIG_1 taking another
   * MediaData as a handle plus its proxy. Either one returns a new handle that needs its own
   * delete_MediaData.
   */
  public final static native long new_MediaData__SWIG_0();
  public final static native long new_MediaData__SWIG_1(long jarg1, MediaData jarg1_);
  /**
   * assign takes a target and a source, each as a handle with its proxy, and returns a long. The
   * returned long is a handle, not a count or status.
   */
  public final static native long MediaData_assign(long jarg1, MediaData jarg1_, long jarg2, MediaData jarg2_);
  public final static native void MediaData_clear(long jarg1, MediaData jarg1_);
  public final static native void delete_MediaData(long jarg1);
  /**
   * min, max and step are doubles, each written by its own setter. Nothing here checks that min is
   * below max or that step is positive. Setting min 0, max 100 and step 5 takes three calls, and
   * between them other values, such as min 0 with max 0, can be observed.
   */
  public final static native double EditSlider__min_get(long jarg1, EditSlider jarg1_);
  public final static native void EditSlider__min_set(long jarg1, EditSlider jarg1_, double jarg2);
  public final static native double EditSlider__max_get(long jarg1, EditSlider jarg1_);
  public final static native void EditSlider__max_set(long jarg1, EditSlider jarg1_, double jarg2);
  public final static native double EditSlider__step_get(long jarg1, EditSlider jarg1_);
  public final static native void EditSlider__step_set(long jarg1, EditSlider jarg1_, double jarg2);
  /**
   * EditSlider has the same constructor, assign, clear and delete set as MediaData, with the
   * copy-style constructor taking an EditSlider handle and proxy.
   */
  public final static native long new_EditSlider__SWIG_0();
  public final static native long new_EditSlider__SWIG_1(long jarg1, EditSlider jarg1_);
  public final static native long EditSlider_assign(long jarg1, EditSlider jarg1_, long jarg2, EditSlider jarg2_);
  public final static native void EditSlider_clear(long jarg1, EditSlider jarg1_);
  public final static native void delete_EditSlider(long jarg1);
  /**
   * _values_get returns the handle of the nested EnumValueVector. _values_set takes the vector's
   * handle and its proxy. _selected is a separate String, and nothing here checks it against the
   * values.
   */
  public final static native long EditEnum__values_get(long jarg1, EditEnum jarg1_);
  public final static native void EditEnum__values_set(long jarg1, EditEnum jarg1_, long jarg2, EnumValueVector jarg2_);
  public final static native String EditEnum__selected_get(long jarg1, EditEnum jarg1_);
  public final static native void EditEnum__selected_set(long jarg1, EditEnum jarg1_, String jarg2);
  public final static native long new_EditEnum__SWIG_0();
  public final static native long new_EditEnum__SWIG_1(long jarg1, EditEnum jarg1_);
  public final static native long EditEnum_assign(long jarg1, EditEnum jarg1_, long jarg2, EditEnum jarg2_);
  public final static native void EditEnum_clear(long jarg1, EditEnum jarg1_);
  public final static native void delete_EditEnum(long jarg1);
  /**
   * EnumValue holds four Strings, each with its own getter and setter: value, title, valueJson and
   * path.
   */
  public final static native String EnumValue__value_get(long jarg1, EnumValue jarg1_);
  public final static native void EnumValue__value_set(long jarg1, EnumValue jarg1_, String jarg2);
  public final static native String EnumValue__title_get(long jarg1, EnumValue jarg1_);
  public final static native void EnumValue__title_set(long jarg1, EnumValue jarg1_, String jarg2);
  public final static native String EnumValue__valueJson_get(long jarg1, EnumValue jarg1_);
  public final static native void EnumValue__valueJson_set(long jarg1, EnumValue jarg1_, String jarg2);
  public final static native String EnumValue__path_get(long jarg1, EnumValue jarg1_);
  public final static native void EnumValue__path_set(long jarg1, EnumValue jarg1_, String jarg2);
  public final static native long new_EnumValue__SWIG_0();
  public final static native long new_EnumValue__SWIG_1(long jarg1, EnumValue jarg1_);
  public final static native long EnumValue_assign(long jarg1, EnumValue jarg1_, long jarg2, EnumValue jarg2_);
  public final static native void EnumValue_clear(long jarg1, EnumValue jarg1_);
  public final static native void delete_EnumValue(long jarg1);
  /**
   * EnumValueVector_get returns an element handle for an int index. set takes the index plus an
   * EnumValue handle and proxy. The constructors are declared after delete_, which makes no
   * difference to Java.
   */
  public final static native long EnumValueVector_size(long jarg1, EnumValueVector jarg1_);
  public final static native long EnumValueVector_capacity(long jarg1, EnumValueVector jarg1_);
  public final static native void EnumValueVector_reserve(long jarg1, EnumValueVector jarg1_, long jarg2);
  public final static native boolean EnumValueVector_isEmpty(long jarg1, EnumValueVector jarg1_);
  public final static native void EnumValueVector_clear(long jarg1, EnumValueVector jarg1_);
  public final static native void EnumValueVector_add(long jarg1, EnumValueVector jarg1_, long jarg2, EnumValue jarg2_);
  public final static native long EnumValueVector_get(long jarg1, EnumValueVector jarg1_, int jarg2);
  public final static native void EnumValueVector_set(long jarg1, EnumValueVector jarg1_, int jarg2, long jarg3, EnumValue jarg3_);
  public final static native void delete_EnumValueVector(long jarg1);
  public final static native long new_EnumValueVector__SWIG_0();
  public final static native long new_EnumValueVector__SWIG_1(long jarg1);
  /**
   * RowEntry mixes Strings, an int icon, an int edit type, a long attribute value, and three
   * nested objects, mediaData, editEnum and editSlider. Each nested setter passes the nested
   * object's proxy with its handle.
   */
  public final static native String RowEntry__description_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__description_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native String RowEntry__name_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__name_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native long RowEntry__attrMask_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__attrMask_set(long jarg1, RowEntry jarg1_, long jarg2);
  public final static native int RowEntry__itemIcon_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__itemIcon_set(long jarg1, RowEntry jarg1_, int jarg2);
  public final static native long RowEntry__mediaData_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__mediaData_set(long jarg1, RowEntry jarg1_, long jarg2, MediaData jarg2_);
  public final static native String RowEntry__editData_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__editData_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native int RowEntry__editType_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__editType_set(long jarg1, RowEntry jarg1_, int jarg2);
  public final static native long RowEntry__editEnum_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__editEnum_set(long jarg1, RowEntry jarg1_, long jarg2, EditEnum jarg2_);
  public final static native long RowEntry__editSlider_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__editSlider_set(long jarg1, RowEntry jarg1_, long jarg2, EditSlider jarg2_);
  public final static native long new_RowEntry__SWIG_0();
  public final static native long new_RowEntry__SWIG_1(long jarg1, RowEntry jarg1_);
  public final static native long RowEntry_assign(long jarg1, RowEntry jarg1_, long jarg2, RowEntry jarg2_);
  public final static native void RowEntry_clear(long jarg1, RowEntry jarg1_);
  public final static native void delete_RowEntry(long jarg1);
  /**
   * RowEntryVector follows the same shape as EnumValueVector: long size and capacity, int indices,
   * and element handles passed with RowEntry proxies.
   */
  public final static native long RowEntryVector_size(long jarg1, RowEntryVector jarg1_);
  public final static native long RowEntryVector_capacity(long jarg1, RowEntryVector jarg1_);
  public final static native void RowEntryVector_reserve(long jarg1, RowEntryVector jarg1_, long jarg2);
  public final static native boolean RowEntryVector_isEmpty(long jarg1, RowEntryVector jarg1_);
  public final static native void RowEntryVector_clear(long jarg1, RowEntryVector jarg1_);
  public final static native void RowEntryVector_add(long jarg1, RowEntryVector jarg1_, long jarg2, RowEntry jarg2_);
  public final static native long RowEntryVector_get(long jarg1, RowEntryVector jarg1_, int jarg2);
  public final static native void RowEntryVector_set(long jarg1, RowEntryVector jarg1_, int jarg2, long jarg3, RowEntry jarg3_);
  public final static native void delete_RowEntryVector(long jarg1);
  public final static native long new_RowEntryVector__SWIG_0();
  public final static native long new_RowEntryVector__SWIG_1(long jarg1);
  /**
   * Message holds three Strings. Its handle and proxy are passed to getMessage, confirmMessage and
   * cancelMessage on RemoteBrowser.
   */
  public final static native String Message__messageId_get(long jarg1, Message jarg1_);
  public final static native void Message__messageId_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__messageText_get(long jarg1, Message jarg1_);
  public final static native void Message__messageText_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__captionText_get(long jarg1, Message jarg1_);
  public final static native void Message__captionText_set(long jarg1, Message jarg1_, String jarg2);
  public final static native long new_Message();
  public final static native void delete_Message(long jarg1);
  public final static native void Message_clear(long jarg1, Message jarg1_);
  /**
   * NotificationsStatus keeps its text as a StringVector, set by handle plus proxy. path and
   * caption are plain Strings.
   */
  public final static native String NotificationsStatus__path_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__path_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__caption_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__caption_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native long NotificationsStatus__text_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__text_set(long jarg1, NotificationsStatus jarg1_, long jarg2, StringVector jarg2_);
  public final static native long new_NotificationsStatus();
  public final static native void delete_NotificationsStatus(long jarg1);
  public final static native void NotificationsStatus_clear(long jarg1, NotificationsStatus jarg1_);
  /**
   * IntVector carries int lists into movePlaylistItems and removePlaylistItems. As with
   * StringVector, size is a long while get and set take an int index.
   */
  public final static native long IntVector_size(long jarg1, IntVector jarg1_);
  public final static native long IntVector_capacity(long jarg1, IntVector jarg1_);
  public final static native void IntVector_reserve(long jarg1, IntVector jarg1_, long jarg2);
  public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);
  public final static native void IntVector_clear(long jarg1, IntVector jarg1_);
  public final static native void IntVector_add(long jarg1, IntVector jarg1_, int jarg2);
  public final static native int IntVector_get(long jarg1, IntVector jarg1_, int jarg2);
  public final static native void IntVector_set(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_IntVector(long jarg1);
  public final static native long new_IntVector__SWIG_0();
  public final static native long new_IntVector__SWIG_1(long jarg1);
  /**
   * ContextMenu holds a title and two ints, depth and numItems. RemoteBrowser.getContextMenu
   * receives it by handle and proxy.
   */
  public final static native String ContextMenu__title_get(long jarg1, ContextMenu jarg1_);
  public final static native void ContextMenu__title_set(long jarg1, ContextMenu jarg1_, String jarg2);
  public final static native int ContextMenu__depth_get(long jarg1, ContextMenu jarg1_);
  public final static native void ContextMenu__depth_set(long jarg1, ContextMenu jarg1_, int jarg2);
  public final static native int ContextMenu__numItems_get(long jarg1, ContextMenu jarg1_);
  public final static native void ContextMenu__numItems_set(long jarg1, ContextMenu jarg1_, int jarg2);
  public final static native long new_ContextMenu();
  public final static native void delete_ContextMenu(long jarg1);
  public final static native void ContextMenu_clear(long jarg1, ContextMenu jarg1_);
  /**
   * minVolume, maxVolume, currentVolume and volumeStep are independent ints. With min 0, max 100
   * and step 2, the setter still accepts a currentVolume of 101 or 3, because nothing on this side
   * checks the value against the others.
   */
  public final static native int VolumeStatus__minVolume_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__minVolume_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__maxVolume_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__maxVolume_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__currentVolume_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__currentVolume_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__volumeStep_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__volumeStep_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native long new_VolumeStatus();
  public final static native void delete_VolumeStatus(long jarg1);
  public final static native void VolumeStatus_clear(long jarg1, VolumeStatus jarg1_);
  /**
   * Alert holds an id String, a caption String and alertItems, a RowEntryVector set by handle and
   * proxy. getAlert and closeAlert on RemoteBrowser take an Alert the same way.
   */
  public final static native String Alert__alertId_get(long jarg1, Alert jarg1_);
  public final static native void Alert__alertId_set(long jarg1, Alert jarg1_, String jarg2);
  public final static native long Alert__alertItems_get(long jarg1, Alert jarg1_);
  public final static native void Alert__alertItems_set(long jarg1, Alert jarg1_, long jarg2, RowEntryVector jarg2_);
  public final static native String Alert__captionText_get(long jarg1, Alert jarg1_);
  public final static native void Alert__captionText_set(long jarg1, Alert jarg1_, String jarg2);
  public final static native long new_Alert();
  public final static native void delete_Alert(long jarg1);
  public final static native void Alert_clear(long jarg1, Alert jarg1_);
  /**
   * RemoteBrowser methods take the browser's handle and proxy first, then their own arguments.
   * Most return a boolean produced by native code. ping and connect take a String and an int, and
   * disconnect takes two booleans.
   */
  public final static native boolean RemoteBrowser_ping(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native boolean RemoteBrowser_connect(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native boolean RemoteBrowser_disconnect(long jarg1, RemoteBrowser jarg1_, boolean jarg2, boolean jarg3);
  /**
   * The RemoteBrowserObserver_ natives placed among the RemoteBrowser methods call the native
   * observer object's method from Java. They run in the opposite direction to the SwigDirector_
   * methods at the end of this class.
   */
  public final static native void RemoteBrowserObserver_onStandbyChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native int RemoteBrowser_getConnectionState(long jarg1, RemoteBrowser jarg1_);
  /**
   * setFriendlyName returns a String, not a boolean, so its result is text produced by native
   * code, not a success flag.
   */
  public final static native String RemoteBrowser_getFriendlyName(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native String RemoteBrowser_setFriendlyName(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, String jarg4);
  /**
   * getSlaves and getNetworkInfo return bare long handles. The caller has to know the type and
   * lifetime of the object each one names.
   */
  public final static native long RemoteBrowser_getSlaves(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native long RemoteBrowser_getNetworkInfo(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_isProcessing(long jarg1, RemoteBrowser jarg1_);
  /**
   * getNumItemsAndDepth returns nothing. After the browser, it takes a long together with an int
   * array, which is a Java object that native code can write into. getNumItems and getCurrentDepth
   * each return an int directly.
   */
  public final static native void RemoteBrowser_getNumItemsAndDepth(long jarg1, RemoteBrowser jarg1_, long jarg2, int[] jarg2_);
  public final static native int RemoteBrowser_getNumItems(long jarg1, RemoteBrowser jarg1_);
  public final static native int RemoteBrowser_getCurrentDepth(long jarg1, RemoteBrowser jarg1_);
  public final static native String RemoteBrowser_getCurrentTitle(long jarg1, RemoteBrowser jarg1_);
  public final static native String RemoteBrowser_getParentTitle(long jarg1, RemoteBrowser jarg1_);
  public final static native int RemoteBrowser_getCurrentContextMenuDepth(long jarg1, RemoteBrowser jarg1_);
  /**
   * refresh, goHome and cancel take only the browser and report a boolean.
   */
  public final static native boolean RemoteBrowser_refresh(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_goHome(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_cancel(long jarg1, RemoteBrowser jarg1_);
  /**
   * The two search overloads have their own native names. __SWIG_1 drops the trailing int that
   * __SWIG_0 takes, and both return nothing.
   */
  public final static native void RemoteBrowser_search__SWIG_0(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native void RemoteBrowser_search__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2);
  /**
   * activate has three overloads taking one, two or three Strings after the browser. Each links to
   * its own native function through its __SWIG_ suffix.
   */
  public final static native boolean RemoteBrowser_activate__SWIG_0(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3);
  public final static native boolean RemoteBrowser_activate__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_activate__SWIG_2(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * activateItem mirrors activate, with an int item first in place of the leading String.
   */
  public final static native boolean RemoteBrowser_activateItem__SWIG_0(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
  public final static native boolean RemoteBrowser_activateItem__SWIG_1(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_activateItem__SWIG_2(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3, String jarg4);
  /**
   * browse has two overloads. __SWIG_0 takes a trailing boolean that __SWIG_1 does not; otherwise
   * both take two Strings and two ints.
   */
  public final static native boolean RemoteBrowser_browse__SWIG_0(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, boolean jarg6);
  public final static native boolean RemoteBrowser_browse__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, int jarg4, int jarg5);
  public final static native boolean RemoteBrowser_browseCancel(long jarg1, RemoteBrowser jarg1_);
  /**
   * The anchor methods come in pairs. One family takes a String and two ints, the other an int
   * item, and each pair has a variant that also sets the anchor. browseAnchor takes no arguments.
   */
  public final static native boolean RemoteBrowser_browseFromAnchor(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native boolean RemoteBrowser_browseAndSetAnchor(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native boolean RemoteBrowser_browseParent(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_browseItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_browseItemAndSetAnchor(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_browseAnchor(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_browsePlayqueue(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_browsePlaylists(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_playContextMenuItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_browseContextMenuItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_browseContextMenuParent(long jarg1, RemoteBrowser jarg1_);
  /**
   * Java could overload browseIntoContextMenu on parameter type alone, but each variant still has
   * its own native name: __SWIG_0 takes an int and __SWIG_1 a String.
   */
  public final static native boolean RemoteBrowser_browseIntoContextMenu__SWIG_0(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_browseIntoContextMenu__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_closeContextMenu(long jarg1, RemoteBrowser jarg1_);
  /**
   * getItems and getContextMenuItems take two ints and return a bare long handle. The signature
   * does not name its type, so the caller must wrap it.
   */
  public final static native long RemoteBrowser_getItems(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
  /**
   * The alert and message methods take an Alert or Message as a handle plus proxy. The caller
   * creates that object with its new_ method before the call and still owns it afterwards.
   */
  public final static native boolean RemoteBrowser_getAlert(long jarg1, RemoteBrowser jarg1_, long jarg2, Alert jarg2_);
  public final static native boolean RemoteBrowser_closeAlert(long jarg1, RemoteBrowser jarg1_, long jarg2, Alert jarg2_);
  public final static native boolean RemoteBrowser_getMessage(long jarg1, RemoteBrowser jarg1_, long jarg2, Message jarg2_);
  public final static native boolean RemoteBrowser_confirmMessage(long jarg1, RemoteBrowser jarg1_, long jarg2, Message jarg2_);
  public final static native boolean RemoteBrowser_cancelMessage(long jarg1, RemoteBrowser jarg1_, long jarg2, Message jarg2_);
  public final static native boolean RemoteBrowser_getContextMenu(long jarg1, RemoteBrowser jarg1_, long jarg2, ContextMenu jarg2_);
  public final static native long RemoteBrowser_getSearchTitles(long jarg1, RemoteBrowser jarg1_);
  public final static native int RemoteBrowser_getViewType(long jarg1, RemoteBrowser jarg1_);
  /**
   * changeViewType takes a plain int, and getViewType returns one. No Java enum is involved on
   * this path.
   */
  public final static native boolean RemoteBrowser_changeViewType(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native long RemoteBrowser_getContextMenuItems(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
  public final static native boolean RemoteBrowser_previous(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_stop(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_playItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_next(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_pause(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_fastForward(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_fastRewind(long jarg1, RemoteBrowser jarg1_);
  /**
   * setSeek2Time takes a single int, with no unit or range checked on this side.
   */
  public final static native boolean RemoteBrowser_setSeek2Time(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_setRepeat(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_setShuffle(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_addToFavorites(long jarg1, RemoteBrowser jarg1_);
  /**
   * invokeQuery takes an int and a String after the browser and returns a boolean.
   */
  public final static native boolean RemoteBrowser_invokeQuery(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
  /**
   * Playlist and collection methods name their target by int and carry names as Strings.
   * addPlaylistItems takes its items as a StringVector, and the move and remove methods take
   * positions as an IntVector, each passed as a handle plus proxy.
   */
  public final static native boolean RemoteBrowser_createPlaylist(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_setPlaylistName(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
  public final static native boolean RemoteBrowser_setPlaylistRepeat(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
  public final static native boolean RemoteBrowser_setPlaylistShuffle(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
  public final static native boolean RemoteBrowser_clearPlaylist(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_deletePlaylist(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_addPlaylistItems(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3, long jarg4, StringVector jarg4_);
  /**
   * The argument order differs between these two: movePlaylistItems puts its IntVector before its
   * int, while removePlaylistItems puts its int first.
   */
  public final static native boolean RemoteBrowser_movePlaylistItems(long jarg1, RemoteBrowser jarg1_, long jarg2, IntVector jarg2_, int jarg3);
  public final static native boolean RemoteBrowser_removePlaylistItems(long jarg1, RemoteBrowser jarg1_, int jarg2, long jarg3, IntVector jarg3_);
  public final static native boolean RemoteBrowser_createCollection(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_setCollectionName(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
  public final static native boolean RemoteBrowser_deleteCollection(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_addPlaylistToCollection(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
  public final static native boolean RemoteBrowser_removePlaylistFromCollection(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
  public final static native boolean RemoteBrowser_removeFromFavorites(long jarg1, RemoteBrowser jarg1_, int jarg2);
  /**
   * setItem and setContextMenuItem take an int item and a String value.
   */
  public final static native boolean RemoteBrowser_setItem(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
  public final static native boolean RemoteBrowser_setContextMenuItem(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
  /**
   * get and set take free-form Strings. get returns a String and set a boolean, so values with no
   * dedicated method here can still pass through these two.
   */
  public final static native String RemoteBrowser_get(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_set(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3);
  /**
   * getVolume returns a bare long handle, while setVolume takes an int and setMute a boolean.
   */
  public final static native long RemoteBrowser_getVolume(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_setVolume(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_setMute(long jarg1, RemoteBrowser jarg1_, boolean jarg2);
  /**
   * Presets are named by an int in the play, save and remove calls.
   */
  public final static native boolean RemoteBrowser_playPreset(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_savePreset(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_removePreset(long jarg1, RemoteBrowser jarg1_, int jarg2);
  /**
   * setStandbyState and setLyngdorfPowerState take plain ints, and setRoonSignalPath takes a
   * String.
   */
  public final static native boolean RemoteBrowser_setStandbyState(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_setLyngdorfPowerState(long jarg1, RemoteBrowser jarg1_, int jarg2);
  public final static native boolean RemoteBrowser_setRoonSignalPath(long jarg1, RemoteBrowser jarg1_, String jarg2);
  public final static native boolean RemoteBrowser_like(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_dislike(long jarg1, RemoteBrowser jarg1_);
  /**
   * These observer natives take one String or one boolean after the observer's handle and proxy.
   */
  public final static native void RemoteBrowserObserver_onDeviceNameChanged(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  public final static native void RemoteBrowserObserver_onAirPlayDeviceNameChanged(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  public final static native void RemoteBrowserObserver_onAirPlayAddedToHomeChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  /**
   * getGroup takes two Strings and an int and returns a String. group takes a String, an int and
   * three more Strings and returns a boolean.
   */
  public final static native String RemoteBrowser_getGroup(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native boolean RemoteBrowser_group(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, String jarg4, String jarg5, String jarg6);
  public final static native boolean RemoteBrowser_ungroup(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native boolean RemoteBrowser_isGroupingSupported(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
  public final static native boolean RemoteBrowser_stopScan(long jarg1, RemoteBrowser jarg1_);
  /**
   * persGroups takes a StringVector as a handle plus proxy, after two Strings and an int.
   */
  public final static native boolean RemoteBrowser_persGroups(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, String jarg4, long jarg5, StringVector jarg5_);
  /**
   * These observer natives take a struct as a handle plus proxy: notifications, volume, network
   * info and play status.
   */
  public final static native void RemoteBrowserObserver_onNotificationsStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, NotificationsStatus jarg2_);
  public final static native void RemoteBrowserObserver_onVolumeStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, VolumeStatus jarg2_);
  public final static native void RemoteBrowserObserver_onNetworkInfoChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, NetworkInfo jarg2_);
  public final static native void RemoteBrowserObserver_onPlayStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, PlayStatus jarg2_);
  public final static native void RemoteBrowserObserver_onNumItemsChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onMuteChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  public final static native void RemoteBrowserObserver_onRepeatChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onShuffleChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onPlayTimeChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onNetworkScanResultsChanged(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  public final static native void RemoteBrowserObserver_onViewChanged(long jarg1, RemoteBrowserObserver jarg1_);
  public final static native void RemoteBrowserObserver_onViewTypeChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onContextMenuViewChanged(long jarg1, RemoteBrowserObserver jarg1_);
  public final static native void RemoteBrowserObserver_openLinkOnController(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  public final static native void RemoteBrowserObserver_onOpenApp(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  public final static native void RemoteBrowserObserver_onWacEnabledChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  public final static native void RemoteBrowserObserver_onWpsModeChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onRoonVolumeChanged(long jarg1, RemoteBrowserObserver jarg1_, double jarg2);
  public final static native void RemoteBrowserObserver_onGoogleCastDeviceInSetupProcessChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  public final static native void RemoteBrowserObserver_onGoogleCastAmpRequestedChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  public final static native void RemoteBrowserObserver_onStoragelinkUsbDetectedChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  public final static native void RemoteBrowserObserver_onLyngdorfPowerStateChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
  public final static native void RemoteBrowserObserver_onAmazonLoggedInChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
  public final static native void RemoteBrowserObserver_onAirPlayPasswordChanged(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  public final static native void RemoteBrowserObserver_onFirmwareUpdateUpdateStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, NsdkFirmwareUpdateStatus jarg2_);
  public final static native void RemoteBrowserObserver_onClientDisconnected(long jarg1, RemoteBrowserObserver jarg1_);
  public final static native void RemoteBrowserObserver_onTunnelDataChanged(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  /**
   * new_RemoteBrowserObserver and delete_RemoteBrowserObserver create and release the native
   * observer through its handle, like the other new_ and delete_ pairs.
   */
  public final static native long new_RemoteBrowserObserver();
  public final static native void delete_RemoteBrowserObserver(long jarg1);
  /**
   * director_connect binds the native observer at cptr to the Java object obj, which is the object
   * later handed to the SwigDirector_ methods as jself. mem_own and weak_global are passed to
   * native code as given.
   */
  public final static native void RemoteBrowserObserver_director_connect(RemoteBrowserObserver obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * change_ownership passes take_or_release to native code for the observer at cptr. Its effect is
   * defined on the native side.
   */
  public final static native void RemoteBrowserObserver_change_ownership(RemoteBrowserObserver obj, long cptr, boolean take_or_release);
  /**
   * createRemoteBrowser takes an observer's handle and proxy and returns a long. It is the only
   * RemoteBrowser_ method here that does not start from a browser handle, so it comes before any
   * of the others.
   */
  public final static native long RemoteBrowser_createRemoteBrowser(long jarg1, RemoteBrowserObserver jarg1_);
  /**
   * The Amazon login calls take an AmazonLoginAppCode or AmazonLoginDeviceInfo as a handle plus
   * proxy. The state queries next to them return plain booleans.
   */
  public final static native boolean RemoteBrowser_amazonLoggedIn(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_amazonLogout(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_amazonLoginAppCode(long jarg1, RemoteBrowser jarg1_, long jarg2, AmazonLoginAppCode jarg2_);
  public final static native boolean RemoteBrowser_amazonLoginDeviceInfo(long jarg1, RemoteBrowser jarg1_, long jarg2, AmazonLoginDeviceInfo jarg2_);
  public final static native boolean RemoteBrowser_alexaVoiceServicePresent(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_GCAmpRequested(long jarg1, RemoteBrowser jarg1_);
  public final static native boolean RemoteBrowser_USBDetected(long jarg1, RemoteBrowser jarg1_);
  /**
   * This native calls the native class's own onTunnelDataChanged without dispatching through the
   * director. It is the only observer callback here with such an explicit entry point.
   */
  public final static native void RemoteBrowserObserver_onTunnelDataChangedSwigExplicitRemoteBrowserObserver(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  /**
   * delete_RemoteBrowser takes only the browser handle and releases it. No RemoteBrowser_ method
   * may use that handle afterwards.
   */
  public final static native void delete_RemoteBrowser(long jarg1);
  /**
   * AmazonLoginAppCode holds three Strings and has a clear method. Its constructor is declared
   * before its accessors, which makes no difference to Java.
   */
  public final static native long new_AmazonLoginAppCode();
  public final static native String AmazonLoginAppCode__clientId_get(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void AmazonLoginAppCode__clientId_set(long jarg1, AmazonLoginAppCode jarg1_, String jarg2);
  public final static native String AmazonLoginAppCode__code_get(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void AmazonLoginAppCode__code_set(long jarg1, AmazonLoginAppCode jarg1_, String jarg2);
  public final static native String AmazonLoginAppCode__redirectUri_get(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void AmazonLoginAppCode__redirectUri_set(long jarg1, AmazonLoginAppCode jarg1_, String jarg2);
  public final static native void AmazonLoginAppCode_clear(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void delete_AmazonLoginAppCode(long jarg1);
  /**
   * AmazonLoginDeviceInfo holds five Strings, each with a getter and setter, plus clear and
   * delete_.
   */
  public final static native long new_AmazonLoginDeviceInfo();
  public final static native String AmazonLoginDeviceInfo__codeVerifierHash_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__codeVerifierHash_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__scope_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__scope_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__scopeData_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__scopeData_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__serialNumber_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__serialNumber_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__productId_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__productId_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native void AmazonLoginDeviceInfo_clear(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void delete_AmazonLoginDeviceInfo(long jarg1);

  static {
    // Runs once, when the class is first initialized. swig_module_init is itself native, so the
    // library must already be loaded when this class is first used. Otherwise this line throws
    // UnsatisfiedLinkError, and later uses of the class fail with NoClassDefFoundError.
    swig_module_init();
  }

  /**
   * The SwigDirector_ methods are entered from native code when a native observer callback fires.
   * Each forwards to the Java observer held in jself. The int argument is turned into the Java
   * enum through fromValue, so what an unlisted value produces depends on StandbyState.swigToEnum.
   */
  public static void SwigDirector_RemoteBrowserObserver_onStandbyChanged(RemoteBrowserObserver jself, int standby) {
    // The enum lookup runs before the observer is entered, so if swigToEnum throws, the observer
    // is never called for that event.
    jself.onStandbyChanged(StandbyState.swigToEnum(standby));
  }

  public static void SwigDirector_RemoteBrowserObserver_onDeviceNameChanged(RemoteBrowserObserver jself, String name) {
    // Native code reaches these methods by name and signature, so they must stay public static
    // with these exact parameter types. An exception thrown by the observer becomes a pending
    // exception in the calling native thread.
    jself.onDeviceNameChanged(name);
  }

  public static void SwigDirector_RemoteBrowserObserver_onAirPlayDeviceNameChanged(RemoteBrowserObserver jself, String name) {
    // Strings are forwarded untouched. A null from native code arrives in the observer as null.
    jself.onAirPlayDeviceNameChanged(name);
  }

  public static void SwigDirector_RemoteBrowserObserver_onAirPlayAddedToHomeChanged(RemoteBrowserObserver jself, boolean addedToHome) {
    // Booleans are forwarded as they are, with no mapping.
    jself.onAirPlayAddedToHomeChanged(addedToHome);
  }

  public static void SwigDirector_RemoteBrowserObserver_onNotificationsStatusChanged(RemoteBrowserObserver jself, long status) {
    // The native status arrives as a long. Wrapping it with false as the second argument makes a
    // proxy that does not own the native object, so the object's lifetime stays under native
    // control.
    jself.onNotificationsStatusChanged(new NotificationsStatus(status, false));
  }

  public static void SwigDirector_RemoteBrowserObserver_onVolumeStatusChanged(RemoteBrowserObserver jself, long status) {
    // Each event builds a new non-owning VolumeStatus proxy, so two events never share a Java
    // wrapper, even if native code passes the same address.
    jself.onVolumeStatusChanged(new VolumeStatus(status, false));
  }

  public static void SwigDirector_RemoteBrowserObserver_onNetworkInfoChanged(RemoteBrowserObserver jself, long info) {
    // Same wrapping as the other status callbacks: a new non-owning NetworkInfo proxy around the
    // incoming handle.
    jself.onNetworkInfoChanged(new NetworkInfo(info, false));
  }

  public static void SwigDirector_RemoteBrowserObserver_onPlayStatusChanged(RemoteBrowserObserver jself, long status) {
    // A new non-owning PlayStatus proxy is built per event. Its fields are read through the
    // PlayStatus accessors declared above.
    jself.onPlayStatusChanged(new PlayStatus(status, false));
  }

  public static void SwigDirector_RemoteBrowserObserver_onNumItemsChanged(RemoteBrowserObserver jself, int numItems) {
    // The item count is passed as a raw int, with no range check.
    jself.onNumItemsChanged(numItems);
  }

  public static void SwigDirector_RemoteBrowserObserver_onMuteChanged(RemoteBrowserObserver jself, boolean muted) {
    jself.onMuteChanged(muted);
  }

  public static void SwigDirector_RemoteBrowserObserver_onRepeatChanged(RemoteBrowserObserver jself, int repeat) {
    // RepeatMode goes through fromValue, while StandbyState and ViewType use swigToEnum. Each enum
    // type maps unlisted values by its own rule.
    jself.onRepeatChanged(RepeatMode.fromValue(repeat));
  }

  public static void SwigDirector_RemoteBrowserObserver_onShuffleChanged(RemoteBrowserObserver jself, int shuffle) {
    // Shuffle is mapped through RandomMode.fromValue, the same path as repeat, into a different
    // enum type.
    jself.onShuffleChanged(RandomMode.fromValue(shuffle));
  }

  public static void SwigDirector_RemoteBrowserObserver_onPlayTimeChanged(RemoteBrowserObserver jself, int time) {
    // Play time is passed as a raw int, the same type setSeek2Time takes.
    jself.onPlayTimeChanged(time);
  }

  public static void SwigDirector_RemoteBrowserObserver_onNetworkScanResultsChanged(RemoteBrowserObserver jself, String scanResult) {
    jself.onNetworkScanResultsChanged(scanResult);
  }

  public static void SwigDirector_RemoteBrowserObserver_onViewChanged(RemoteBrowserObserver jself) {
    // Carries no data. The observer can read the new view back through RemoteBrowser methods such
    // as getNumItems or getItems.
    jself.onViewChanged();
  }

  /**
   * The int argument is turned into the Java enum through ViewType.swigToEnum.
   */
  public static void SwigDirector_RemoteBrowserObserver_onViewTypeChanged(RemoteBrowserObserver jself, int type) {
    // This enum form differs from the int that getViewType returns.
    jself.onViewTypeChanged(ViewType.swigToEnum(type));
  }

  public static void SwigDirector_RemoteBrowserObserver_onContextMenuViewChanged(RemoteBrowserObserver jself) {
    jself.onContextMenuViewChanged();
  }

  public static void SwigDirector_RemoteBrowserObserver_openLinkOnController(RemoteBrowserObserver jself, String url) {
    // The url is forwarded as a String, unchanged.
    jself.openLinkOnController(url);
  }

  public static void SwigDirector_RemoteBrowserObserver_onOpenApp(RemoteBrowserObserver jself, String appId) {
    // The appId is forwarded as a String, unchanged.
    jself.onOpenApp(appId);
  }

  public static void SwigDirector_RemoteBrowserObserver_onWacEnabledChanged(RemoteBrowserObserver jself, boolean enabled) {
    jself.onWacEnabledChanged(enabled);
  }

  public static void SwigDirector_RemoteBrowserObserver_onWpsModeChanged(RemoteBrowserObserver jself, int wpsMode) {
    // wpsMode stays a raw int. No enum mapping happens on this path.
    jself.onWpsModeChanged(wpsMode);
  }

  public static void SwigDirector_RemoteBrowserObserver_onRoonVolumeChanged(RemoteBrowserObserver jself, double volume) {
    // The only callback here that carries a double, passed through unchanged.
    jself.onRoonVolumeChanged(volume);
  }

  public static void SwigDirector_RemoteBrowserObserver_onGoogleCastDeviceInSetupProcessChanged(RemoteBrowserObserver jself, boolean inSetupProcess) {
    jself.onGoogleCastDeviceInSetupProcessChanged(inSetupProcess);
  }

  public static void SwigDirector_RemoteBrowserObserver_onGoogleCastAmpRequestedChanged(RemoteBrowserObserver jself, boolean ampRequested) {
    jself.onGoogleCastAmpRequestedChanged(ampRequested);
  }

  public static void SwigDirector_RemoteBrowserObserver_onStoragelinkUsbDetectedChanged(RemoteBrowserObserver jself, boolean usbDetected) {
    jself.onStoragelinkUsbDetectedChanged(usbDetected);
  }

  public static void SwigDirector_RemoteBrowserObserver_onLyngdorfPowerStateChanged(RemoteBrowserObserver jself, int power) {
    // Power state is forwarded as a raw int, matching the int that setLyngdorfPowerState takes, so
    // both directions use plain ints.
    jself.onLyngdorfPowerStateChanged(power);
  }

  public static void SwigDirector_RemoteBrowserObserver_onAmazonLoggedInChanged(RemoteBrowserObserver jself, boolean amazonLoggedIn) {
    jself.onAmazonLoggedInChanged(amazonLoggedIn);
  }

  public static void SwigDirector_RemoteBrowserObserver_onAirPlayPasswordChanged(RemoteBrowserObserver jself, String airPlayPassword) {
    // The password is forwarded as a String, unchanged.
    jself.onAirPlayPasswordChanged(airPlayPassword);
  }

  public static void SwigDirector_RemoteBrowserObserver_onFirmwareUpdateUpdateStatusChanged(RemoteBrowserObserver jself, long updateStatus) {
    // Builds a non-owning NsdkFirmwareUpdateStatus proxy. Its nested description is reached
    // through description_get as a handle.
    jself.onFirmwareUpdateUpdateStatusChanged(new NsdkFirmwareUpdateStatus(updateStatus, false));
  }

  public static void SwigDirector_RemoteBrowserObserver_onClientDisconnected(RemoteBrowserObserver jself) {
    // Carries no data. It only signals the event to the observer.
    jself.onClientDisconnected();
  }

  public static void SwigDirector_RemoteBrowserObserver_onTunnelDataChanged(RemoteBrowserObserver jself, String tunnelData) {
    // Tunnel data is forwarded as a String. A native-side explicit variant of this callback is
    // declared above.
    jself.onTunnelDataChanged(tunnelData);
  }

  /**
   * Private and called only from the static initializer, so it runs once per loading of this
   * class.
   */
  private final static native void swig_module_init();
}

/*
 * Lists the wireless encryption settings notSet, none, wep and wpa_psk. Each is constructed with
 * the int code that RemoteBrowserWrapperJNI returns for it when the enum initialises.
 */
package com.valnovia.remotebrowser;

public enum NetworkProfileWirelessEncryption {
  notSet(RemoteBrowserWrapperJNI.NetworkProfileWirelessEncryption_notSet_get()),
  none(RemoteBrowserWrapperJNI.NetworkProfileWirelessEncryption_none_get()),
  wep(RemoteBrowserWrapperJNI.NetworkProfileWirelessEncryption_wep_get()),
  wpa_psk(RemoteBrowserWrapperJNI.NetworkProfileWirelessEncryption_wpa_psk_get());

  @SuppressWarnings("unused")
  private NetworkProfileWirelessEncryption(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}

/*
 * Firmware update stages from idle through checking, downloading and retry. They are declared
 * without native codes, so each constant carries only its ordinal.
 */
package com.valnovia.remotebrowser;

public enum NsdkFirmwareUpdateState {
  idle,
  checkingForUpdate,
  newUpdateAvailable,
  downloading,
  downloaded,
  downloadFailed,
  downloadRetry;

  @SuppressWarnings("unused")
  private NsdkFirmwareUpdateState() {
    SwigNext.next++;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}

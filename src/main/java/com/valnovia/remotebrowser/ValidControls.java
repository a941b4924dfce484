package com.valnovia.remotebrowser;

/**
 * Each constant's value comes from RemoteBrowserWrapperJNI during class initialization, before any
 * constant can be used.
 */
public enum ValidControls {
  ePlay(RemoteBrowserWrapperJNI.ePlay_get()),
  eStop(RemoteBrowserWrapperJNI.eStop_get()),
  ePause(RemoteBrowserWrapperJNI.ePause_get()),
  eNext(RemoteBrowserWrapperJNI.eNext_get()),
  ePrevious(RemoteBrowserWrapperJNI.ePrevious_get()),
  eScanInc(RemoteBrowserWrapperJNI.eScanInc_get()),
  eScanDec(RemoteBrowserWrapperJNI.eScanDec_get()),
  eSetRepeat(RemoteBrowserWrapperJNI.eSetRepeat_get()),
  eSetRandom(RemoteBrowserWrapperJNI.eSetRandom_get());

  private ValidControls(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}

/*
 * A Java view of a native playback status record. Each getter and setter forwards nativePtr to a
 * RemoteBrowserWrapperJNI accessor, so values are read from and written to the native object on
 * every call instead of being cached in Java. Enum fields cross as ints: each enum's fromValue
 * decodes them on read, and getValue encodes them on write. The native object is released through
 * destroy, only when owned and at most once.
 */
package com.valnovia.remotebrowser;

public class PlayStatus {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected PlayStatus(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  /**
   * A null wrapper gives pointer 0, so callers can pass an absent PlayStatus to native code
   * without a null check.
   */
  protected static long getCPtr(PlayStatus obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public PlayStatus() {
    this(RemoteBrowserWrapperJNI.new_PlayStatus(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  /**
   * Clears ownsNative before deleting and always zeroes nativePtr, so a second destroy or the
   * later finalize call does nothing.
   */
  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_PlayStatus(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * The native field is read afresh on each call, so two calls can differ if the native record
   * changes between them. availableControls crosses as a Java long.
   */
  public long           getAvailableControls()           { return RemoteBrowserWrapperJNI.PlayStatus__availableControls_get(nativePtr, this); }
  public int            getBitrate()                     { return RemoteBrowserWrapperJNI.PlayStatus__bitrate_get(nativePtr, this); }
  public int            getBps()                         { return RemoteBrowserWrapperJNI.PlayStatus__bps_get(nativePtr, this); }
  public int            getChannels()                    { return RemoteBrowserWrapperJNI.PlayStatus__channels_get(nativePtr, this); }
  public String         getCodec()                       { return RemoteBrowserWrapperJNI.PlayStatus__codec_get(nativePtr, this); }
  public String         getContextPath()                 { return RemoteBrowserWrapperJNI.PlayStatus__contextPath_get(nativePtr, this); }
  public int            getInstance()                    { return RemoteBrowserWrapperJNI.PlayStatus__instance_get(nativePtr, this); }
  public boolean        isLiveStream()                   { return RemoteBrowserWrapperJNI.PlayStatus__liveStream_get(nativePtr, this); }
  public String         getMetaAlbum()                   { return RemoteBrowserWrapperJNI.PlayStatus__metaAlbum_get(nativePtr, this); }
  public String         getMetaAlbumartUrl()             { return RemoteBrowserWrapperJNI.PlayStatus__metaAlbumartUrl_get(nativePtr, this); }
  public String         getMetaArtist()                  { return RemoteBrowserWrapperJNI.PlayStatus__metaArtist_get(nativePtr, this); }
  public String         getMetaGenre()                   { return RemoteBrowserWrapperJNI.PlayStatus__metaGenre_get(nativePtr, this); }
  public String         getMetaType()                    { return RemoteBrowserWrapperJNI.PlayStatus__metaType_get(nativePtr, this); }
  /**
   * Throws IllegalArgumentException if the native record holds a code that no MimeType constant
   * carries.
   */
  public MimeType       getMimeType()                    { return MimeType.fromValue(RemoteBrowserWrapperJNI.PlayStatus__mimeType_get(nativePtr, this)); }
  /**
   * A native code equal to ePlayStatePause's code returns that constant. An unmatched code throws
   * rather than mapping to ePlayStateUndefined.
   */
  public PlayState      getPlayState()                   { return PlayState.fromValue(RemoteBrowserWrapperJNI.PlayStatus__playState_get(nativePtr, this)); }
  public int            getPlayTime()                    { return RemoteBrowserWrapperJNI.PlayStatus__playTime_get(nativePtr, this); }
  public int            getQueueIndex()                  { return RemoteBrowserWrapperJNI.PlayStatus__queueIndex_get(nativePtr, this); }
  public int            getQueueLength()                 { return RemoteBrowserWrapperJNI.PlayStatus__queueLength_get(nativePtr, this); }
  /**
   * RandomMode.fromValue decodes the int and throws for any code other than those of
   * eRandomDisabled and eRandomEnabled.
   */
  public RandomMode     getRandom()                      { return RandomMode.fromValue(RemoteBrowserWrapperJNI.PlayStatus__random_get(nativePtr, this)); }
  public RepeatMode     getRepeat()                      { return RepeatMode.fromValue(RemoteBrowserWrapperJNI.PlayStatus__repeat_get(nativePtr, this)); }
  public int            getSamplerate()                  { return RemoteBrowserWrapperJNI.PlayStatus__samplerate_get(nativePtr, this); }
  public String         getServiceName()                 { return RemoteBrowserWrapperJNI.PlayStatus__serviceName_get(nativePtr, this); }
  public String         getSource()                      { return RemoteBrowserWrapperJNI.PlayStatus__source_get(nativePtr, this); }
  public String         getTitle()                       { return RemoteBrowserWrapperJNI.PlayStatus__title_get(nativePtr, this); }
  public int            getTrackTime()                   { return RemoteBrowserWrapperJNI.PlayStatus__trackTime_get(nativePtr, this); }

  /**
   * The setters write straight into the native record. Fields with no setter, such as bitrate,
   * codec or queueLength, can only be read from Java.
   */
  public void setAvailableControls(long value)  { RemoteBrowserWrapperJNI.PlayStatus__availableControls_set(nativePtr, this, value); }
  public void setMetaAlbum(String value)        { RemoteBrowserWrapperJNI.PlayStatus__metaAlbum_set(nativePtr, this, value); }
  public void setMetaAlbumartUrl(String value)  { RemoteBrowserWrapperJNI.PlayStatus__metaAlbumartUrl_set(nativePtr, this, value); }
  public void setMetaArtist(String value)       { RemoteBrowserWrapperJNI.PlayStatus__metaArtist_set(nativePtr, this, value); }
  /**
   * Sends value.getValue(), so a null argument throws a NullPointerException before any native
   * call is made.
   */
  public void setPlayState(PlayState value)     { RemoteBrowserWrapperJNI.PlayStatus__playState_set(nativePtr, this, value.getValue()); }
  public void setPlayTime(int value)            { RemoteBrowserWrapperJNI.PlayStatus__playTime_set(nativePtr, this, value); }
  /**
   * Enum setters encode through getValue, so a null mode fails in Java before reaching native
   * code.
   */
  public void setRandom(RandomMode value)       { RemoteBrowserWrapperJNI.PlayStatus__random_set(nativePtr, this, value.getValue()); }
  public void setRepeat(RepeatMode value)       { RemoteBrowserWrapperJNI.PlayStatus__repeat_set(nativePtr, this, value.getValue()); }
  public void setSource(String value)           { RemoteBrowserWrapperJNI.PlayStatus__source_set(nativePtr, this, value); }
  public void setTitle(String value)            { RemoteBrowserWrapperJNI.PlayStatus__title_set(nativePtr, this, value); }
  public void setTrackTime(int value)           { RemoteBrowserWrapperJNI.PlayStatus__trackTime_set(nativePtr, this, value); }

}

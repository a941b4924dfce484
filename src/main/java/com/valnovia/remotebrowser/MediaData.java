/*
 * A Java handle on a native media record. Each getter passes nativePtr to a
 * RemoteBrowserWrapperJNI accessor and returns the album, artist, title, codec, URI or MIME data
 * held by the native object at call time. destroy frees that object only when this wrapper owns
 * it.
 */
package com.valnovia.remotebrowser;

public class MediaData {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  /**
   * Wraps an existing native pointer. The own flag decides whether destroy deletes the native
   * object, so pass false when this wrapper must not free it.
   */
  protected MediaData(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  /**
   * Clears ownsNative before the native delete and zeroes the pointer even when it is not owned. A
   * second call, such as finalize after an explicit destroy, therefore does nothing.
   */
  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_MediaData(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public MediaData() {
    this(RemoteBrowserWrapperJNI.new_MediaData__SWIG_0(), true);
  }

	@Override
	protected void finalize() {
		this.destroy();
	}

  public String           getAlbum()       { return RemoteBrowserWrapperJNI.MediaData__album_get(nativePtr, this); }
  public String           getAlbumArtUri() { return RemoteBrowserWrapperJNI.MediaData__albumArtUri_get(nativePtr, this); }
  public String           getArtist()      { return RemoteBrowserWrapperJNI.MediaData__artist_get(nativePtr, this); }
  public String           getCodec()       { return RemoteBrowserWrapperJNI.MediaData__codec_get(nativePtr, this); }
  /**
   * The MIME type crosses from native code as an int. MimeType.fromValue maps it and throws
   * IllegalArgumentException for a code that no constant carries.
   */
  public MimeType         getMimeType()    { return MimeType.fromValue(RemoteBrowserWrapperJNI.MediaData__mimeType_get(nativePtr, this)); }
  public String           getMimeTypeStr() { return RemoteBrowserWrapperJNI.MediaData__mimeTypeStr_get(nativePtr, this); }
  public String           getPlayUri()     { return RemoteBrowserWrapperJNI.MediaData__playUri_get(nativePtr, this); }
  public String           getTitle()       { return RemoteBrowserWrapperJNI.MediaData__title_get(nativePtr, this); }

}

/*
 * Holds one item's media details from the SDK's MediaData: MIME type string, codec, play URI,
 * title, artist, album and album-art URI, all as plain strings. The Factory turns a possibly null
 * MediaData into a possibly null MediaInfo, and the MediaData constructor reads each getter once
 * into final fields. equals and hashCode cover all seven strings, treating null fields as equal to
 * each other.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.MediaData;

import kotlin.jvm.internal.Intrinsics;

// Converts the SDK's MediaData into a plain data class that doesn't
// expose SDK concepts.
public final class MediaInfo {

   public MediaInfo(
      String mimeTypeStr,
      String codec,
      String playUri,
      String title,
      String artist,
      String album,
      String albumArtUri) {
      this.mimeTypeStr = mimeTypeStr;
      this.codec = codec;
      this.playUri = playUri;
      this.title = title;
      this.artist = artist;
      this.album = album;
      this.albumArtUri = albumArtUri;
   }

   /**
    * Requires a non-null MediaData, since it calls its getters directly; use FACTORY.create when
    * the SDK value may be missing.
    */
   public MediaInfo(MediaData v) {
      this(
         v.getMimeTypeStr(),
         v.getCodec(),
         v.getPlayUri(),
         v.getTitle(),
         v.getArtist(),
         v.getAlbum(),
         v.getAlbumArtUri()
      );
   }

   private final String mimeTypeStr;
   public String getMimeTypeStr() {
      return mimeTypeStr;
   }

   private final String codec;
   private final String playUri;
   private final String title;

   private final String artist;
   public String getArtist() {
      return artist;
   }

   private final String album;
   public String getAlbum() {
      return album;
   }

   private final String albumArtUri;

   public String getTitle() {
      return title;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof MediaInfo)) return false;
      MediaInfo od = (MediaInfo) other;
      return Intrinsics.areEqual(mimeTypeStr, od.mimeTypeStr) &&
         Intrinsics.areEqual(codec, od.codec) &&
         Intrinsics.areEqual(playUri, od.playUri) &&
         Intrinsics.areEqual(title, od.title) &&
         Intrinsics.areEqual(artist, od.artist) &&
         Intrinsics.areEqual(album, od.album) &&
         Intrinsics.areEqual(albumArtUri, od.albumArtUri);
   }

   @Override
   public int hashCode() {
      // Null fields contribute 0, so an instance with every field null hashes to 0 and equals any
      // other all-null instance.
      int result = mimeTypeStr != null ? mimeTypeStr.hashCode() : 0;
      result = 31 * result + (codec != null ? codec.hashCode() : 0);
      result = 31 * result + (playUri != null ? playUri.hashCode() : 0);
      result = 31 * result + (title != null ? title.hashCode() : 0);
      result = 31 * result + (artist != null ? artist.hashCode() : 0);
      result = 31 * result + (album != null ? album.hashCode() : 0);
      result = 31 * result + (albumArtUri != null ? albumArtUri.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      return "SLMediaData(mimeTypeStr=" + mimeTypeStr + ", codec=" + codec + ", playUri=" + playUri + ", title=" + title + ", artist=" + artist +
         ", " +
         "album=" + album + ", albumArtUri=" + albumArtUri + ")";
   }

   public static final Factory FACTORY = new Factory();
   public static final class Factory {
      private Factory() {}
      /**
       * Null in gives null out, so a row without media keeps a null mediaData rather than an empty
       * MediaInfo.
       */
      public MediaInfo create(MediaData v) {
         return v == null ? null : new MediaInfo(v);
      }
   }
}

/*
 * Maps the SDK's ItemIcon constants one-to-one onto a local enum of matching names, each carrying
 * the drawable resource to draw for it. Constants declared with empty parentheses use the
 * no-argument constructor and so report 0 from getIconRes, which marks that no icon is shown. Some
 * entries share a drawable, such as IRadio and Home, or Folder and RecentlyPlayed. The Factory
 * singleton converts SDK values and is what BrowserRow calls.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.ItemIcon;

import dk.torrolor.remote.R;

import kotlin.NoWhenBranchMatchedException;

// Drawable resource for each browser item icon; 0 where no icon is shown.
public enum ListIcon {

   /**
    * Declaration order matters only for ordinal() and values(); lookup from the SDK goes by name
    * through the switch below, not by position.
    */
   None (),
   Favorites (R.drawable.stream_favorites),
   IRadio (R.drawable.ic_streaming_vtuner),
   FMRadio (),
   USB (R.drawable.ic_streaming_usb),
   IPod (R.drawable.stream_ipod),
   UPNP (R.drawable.ic_streaming_upnp),
   Samba (),
   TuneIn (R.drawable.stream_tune_in),
   Sirius (),
   Spotify (R.drawable.ic_streaming_spotify),
   Pandora (),
   Rhapsody (),
   Napster (),
   Flickr (),
   LineIn (R.drawable.stream_line_in),
   Settings (),
   Home (R.drawable.ic_streaming_vtuner),
   Folder (R.drawable.ic_streaming_folder),
   Audio (R.drawable.ic_streaming_song),
   Video (R.drawable.stream_recently_played),
   Picture (),
   Hourglass (),
   Checkbox(),
   Count(),
   Bluetooth(R.drawable.stream_bluetooth),
   AirPlay(R.drawable.stream_airplay),
   Tidal(),
   Playlists(),
   Multiroom(),
   RecentlyPlayed(R.drawable.ic_streaming_folder),
   CDRom(),
   Airable(),
   AirableRadios(),
   AirableFeeds(),
   MusicLibrary(),
   Qoboz(),
   Deezer(),
   HighResAudio();

   /**
    * Entries with no drawable land here; 0 is not a valid Android resource id, so it serves as the
    * marker for no icon.
    */
   ListIcon() {
      iconRes = 0;
   }

   ListIcon(int res) {
      iconRes = res;
   }

   /**
    * Android drawable resource id from the generated R class, fixed per constant when the enum is
    * created.
    */
   private final int iconRes;
   public int getIconRes() {
      return iconRes;
   }

   /**
    * Shared stateless instance; the private constructor means callers go through ListIcon.FACTORY
    * instead of creating their own.
    */
   public static final Factory FACTORY = new Factory();
   public static final class Factory {
      private Factory() {}

      /**
       * Returns null for null input rather than throwing, which lets BrowserRow pass an absent SDK
       * icon straight through. Each case returns the constant named like the SDK value minus the
       * eItemIcon prefix, e.g. eItemIconTuneIn gives TuneIn, whose getIconRes is the
       * stream_tune_in drawable.
       */
      public ListIcon fromItemIcon(ItemIcon icon) {
         if (icon == null) return null;
         switch (icon) {
            case eItemIconNone: {
               return ListIcon.None;
            }
            case eItemIconFavorites: {
               return ListIcon.Favorites;
            }
            case eItemIconIRadio: {
               return ListIcon.IRadio;
            }
            case eItemIconFMRadio: {
               return ListIcon.FMRadio;
            }
            case eItemIconUSB: {
               return ListIcon.USB;
            }
            case eItemIconIPod: {
               return ListIcon.IPod;
            }
            case eItemIconUPNP: {
               return ListIcon.UPNP;
            }
            case eItemIconSamba: {
               return ListIcon.Samba;
            }
            case eItemIconTuneIn: {
               return ListIcon.TuneIn;
            }
            case eItemIconSirius: {
               return ListIcon.Sirius;
            }
            case eItemIconSpotify: {
               return ListIcon.Spotify;
            }
            case eItemIconPandora: {
               return ListIcon.Pandora;
            }
            case eItemIconRhapsody: {
               return ListIcon.Rhapsody;
            }
            case eItemIconNapster: {
               return ListIcon.Napster;
            }
            case eItemIconFlickr: {
               return ListIcon.Flickr;
            }
            case eItemIconLineIn: {
               return ListIcon.LineIn;
            }
            case eItemIconSettings: {
               return ListIcon.Settings;
            }
            case eItemIconHome: {
               return ListIcon.Home;
            }
            case eItemIconFolder: {
               return ListIcon.Folder;
            }
            case eItemIconAudio: {
               return ListIcon.Audio;
            }
            case eItemIconVideo: {
               return ListIcon.Video;
            }
            case eItemIconPicture: {
               return ListIcon.Picture;
            }
            case eItemIconHourglass: {
               return ListIcon.Hourglass;
            }
            case eItemIconCheckbox: {
               return ListIcon.Checkbox;
            }
            // Count is passed through like any other constant and has no drawable, so its
            // getIconRes gives 0.
            case eItemIconCount: {
               return ListIcon.Count;
            }
            case eItemIconBluetooth: {
               return ListIcon.Bluetooth;
            }
            case eItemIconAirPlay: {
               return ListIcon.AirPlay;
            }
            case eItemIconTidal: {
               return ListIcon.Tidal;
            }
            case eItemIconPlaylists: {
               return ListIcon.Playlists;
            }
            case eItemIconMultiroom: {
               return ListIcon.Multiroom;
            }
            case eItemIconRecentlyPlayed: {
               return ListIcon.RecentlyPlayed;
            }
            case eItemIconCDRom: {
               return ListIcon.CDRom;
            }
            case eItemIconAirable: {
               return ListIcon.Airable;
            }
            case eItemIconAirableRadios: {
               return ListIcon.AirableRadios;
            }
            case eItemIconAirableFeeds: {
               return ListIcon.AirableFeeds;
            }
            case eItemIconMusicLibrary: {
               return ListIcon.MusicLibrary;
            }
            case eItemIconQoboz: {
               return ListIcon.Qoboz;
            }
            case eItemIconDeezer: {
               return ListIcon.Deezer;
            }
            case eItemIconHighResAudio: {
               return ListIcon.HighResAudio;
            }
            // An ItemIcon constant without a case above ends up here and throws
            // NoWhenBranchMatchedException, so any new SDK constant needs both a new enum entry
            // and a new case.
            default: {
               throw new NoWhenBranchMatchedException();
            }
         }
      }
   }
}

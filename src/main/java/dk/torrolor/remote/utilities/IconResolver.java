/*
 * Maps a browser row to a drawable resource id for its list icon, returning 0 when no icon
 * applies. An explicit icon supplies its own resource; otherwise the row's browsable flag and
 * media MIME type decide.
 */
package dk.torrolor.remote.utilities;

import com.valnovia.remotebrowser.RowEntryAttributes;

import dk.torrolor.remote.R;
import dk.torrolor.remote.browser.BrowserRow;
import dk.torrolor.remote.browser.ListIcon;
import dk.torrolor.remote.browser.MediaInfo;
import dk.torrolor.remote.browser.SharedRemoteBrowser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IconResolver {

	private IconResolver() {
	}

	private static Logger getLogger() {
		return LoggerFactory.getLogger(IconResolver.class);
	}

	public static int getIconResource(BrowserRow row) {
		int iconId = 0;
		ListIcon icon;
		try {
			// getItemIcon can throw IllegalArgumentException; that row is logged and gets 0.
			icon = row.getItemIcon();
		} catch (IllegalArgumentException e) {
			getLogger().warn("Failed to get icon with value {}", row);
			return iconId;
		}

		// With no explicit icon, a browsable row gets the folder icon. Otherwise the song icon is
		// used only when the MIME type string of the media data contains "audio".
		if (ListIcon.None == icon) {
			if (SharedRemoteBrowser.hasFlag(row, RowEntryAttributes.eAttrBrowsable)) {
				return R.drawable.ic_streaming_folder;
			}

			MediaInfo mediaInfo = row.getMediaData();
			String mediaType;
			if (mediaInfo != null) {
				mediaType = mediaInfo.getMimeTypeStr();
			} else {
				mediaType = null;
			}

			// A MIME type without "audio", such as a video type, yields 0 silently; a missing one
			// is logged as a warning.
			if (mediaType != null) {
				if  (mediaType.contains("audio"))
					return R.drawable.ic_streaming_song;
				else
					return iconId;
			}
			else
			{
				getLogger().warn("Failed to get icon with value {}", row);
				return iconId;
			}
		}
		else
		{
			// A null icon skips the lookup and leaves 0, which is then logged at debug level.
			if (icon != null) {
				iconId = icon.getIconRes();
			}

			if (iconId == 0) {
				getLogger().debug("No image icon for {}", icon);
			}
		}
		return iconId;
	}
}

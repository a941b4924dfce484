/*
 * Turns player status, list row entries and media data into key/value maps and then into readable
 * text. Each type has a map builder that copies its properties, giving an empty map for null
 * input. A string-map step renders every value through valueToString, with per-key special cases.
 * A string step joins the pairs as "key=value; key=value". Strings are quoted with escaping, enums
 * print by name and everything else uses toString.
 */
package dk.torrolor.remote.browser

import com.valnovia.remotebrowser.MediaData
import com.valnovia.remotebrowser.PlayStatus
import com.valnovia.remotebrowser.RowEntry
import com.valnovia.remotebrowser.RowEntryAttributes
import dk.torrolor.remote.component.ControlFlags

/**
 * A null status gives an empty map and therefore an empty string.
 */
fun statusToString(status: PlayStatus?): String =
    statusToStringMap(status).entries.joinToString("; ") { "${it.key}=${it.value}" }

fun statusToStringMap(status: PlayStatus?): Map<String, String> {
    if (status == null) {
        return emptyMap()
    }
    return statusToMap(status).mapValues {
        // availableControls is cast to Long and rendered as control names. All other values go
        // through valueToString.
        if (it.key == "availableControls") ControlFlags.toControlNames(it.value as Long) else valueToString(it.value)
    }
}

fun statusToMap(status: PlayStatus?): Map<String, Any?> = status?.let {
    mapOf(
        "source" to it.source,
        "serviceName" to it.serviceName,
        "title" to it.title,
        "mimeType" to it.mimeType,
        "repeat" to it.repeat,
        "playState" to it.playState,
        "random" to it.random,
        "availableControls" to it.availableControls,
        "queueIndex" to it.queueIndex,
        "queueLength" to it.queueLength,
        "metaType" to it.metaType,
        "metaAlbumartUrl" to it.metaAlbumartUrl,
        "metaArtist" to it.metaArtist,
        "metaAlbum" to it.metaAlbum,
        "metaGenre" to it.metaGenre,
        "contextPath" to it.contextPath,
        "liveStream" to it.isLiveStream,
        "playTime" to it.playTime,
        "instance" to it.instance,
        "trackTime" to it.trackTime,
        "samplerate" to it.samplerate,
        "bitrate" to it.bitrate,
        "channels" to it.channels,
        "bps" to it.bps,
        "codec" to it.codec
    )
} ?: emptyMap()

fun entryToString(entry: RowEntry?): String =
    entryToStringMap(entry).entries.joinToString("; ") { "${it.key}=${it.value}" }

fun entryToStringMap(entry: RowEntry?): Map<String, String> {
    if (entry == null) {
        return emptyMap()
    }
    // attrMask is narrowed from Long to Int and decoded into names. mediaData is flattened into a
    // nested "k=v, k=v" string, using the default ", " separator. The enum and slider edit fields
    // print as "?".
    return entryToMap(entry).mapValues {
        when (it.key) {
            "attrMask" -> attributesToString((it.value as Long).toInt())
            "mediaData" -> mediaDataToMap(it.value as MediaData?).toStringMap().entries.joinToString { "${it.key}=${it.value}" }
            "editEnum" -> "?"
            "editSlider" -> "?"
            else -> valueToString(it.value)
        }
    }
}

fun entryToMap(entry: RowEntry?): Map<String, Any?> = entry?.let {
    mapOf(
        "name" to it.name,
        "description" to it.description,
        "editType" to it.editType,
        "editData" to it.editData,
        "editEnum" to it.editEnum,
        "editSlider" to it.editSlider,
        "attrMask" to it.attrMask,
        "itemIcon" to it.itemIcon,
        "mediaData" to it.mediaData
    )
} ?: emptyMap()

/**
 * Keeps each attribute whose bits are all set in the mask. For values 1 and 4, mask 5 yields both
 * names and mask 4 only the second. An attribute with value 0 matches every mask.
 */
fun attributesToString(mask: Int): String =
    RowEntryAttributes.values()
        .mapNotNull { it.takeIf { mask and it.value == it.value }?.name }
        .joinToString()

fun mediaDataToMap(data: MediaData?): Map<String, Any?> =
    data?.let {
        mapOf(
            "mimeTypeStr" to it.mimeTypeStr,
            "mimeType" to it.mimeType,
            "codec" to it.codec,
            "playUri" to it.playUri,
            "title" to it.title,
            "artist" to it.artist,
            "album" to it.album,
            "albumArtUri" to it.albumArtUri
        )
    } ?: emptyMap()

fun Map<String, Any?>.toStringMap(): Map<String, String> = mapValues {
    valueToString(it.value)
}

/**
 * Null falls to the else branch and prints as "null".
 */
fun valueToString(value: Any?) =
    when(value) {
        is String -> value.quoted()
        is Enum<*> -> value.name
        else -> value.toString()
    }

/**
 * Backslashes are doubled first, so the backslashes added before quotes are not doubled again. For
 * example, a"b\c becomes "a\"b\\c".
 */
fun String.quoted(): String = "\"${replace("\\", "\\\\").replace("\"", "\\\"")}\""

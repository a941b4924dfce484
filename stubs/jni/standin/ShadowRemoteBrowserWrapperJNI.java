package standin;

import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.ItemIcon;
import com.valnovia.remotebrowser.MediaData;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RemoteBrowserObserver;
import com.valnovia.remotebrowser.RemoteBrowserWrapperJNI;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryAttributes;
import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the streaming SDK's native library (libStreamSDKConLib), which can't be had here:
 * a Robolectric shadow of RemoteBrowserWrapperJNI, written from the app's callers alone. It serves
 * only the natives the app reaches: the enum values, the structs' storage (Java objects under
 * made-up pointers), the observer's director callbacks and the RemoteBrowser calls.
 *
 * A RemoteBrowser connects by TCP to host:port and talks the stand-ins' own line protocol (not
 * the device's) to standin.StreamServer: it sends one command a line and mirrors what the server
 * pushes (the current view with its rows, the play status, volume, message and alert, links to
 * open on the controller). A thread of each connection reads the pushes and calls the observer's
 * director callbacks, as the native library does from a thread of its own; every getter answers
 * from the mirror.
 */
@Implements(value = RemoteBrowserWrapperJNI.class, isInAndroidSdk = false)
public class ShadowRemoteBrowserWrapperJNI {
    private static final Map<Long, Object> heap = new ConcurrentHashMap<>();
    private static final AtomicLong nextPointer = new AtomicLong(0x1000);

    static final class Status {
        String title = "", artist = "", album = "", artUrl = "", source = "";
        int state, playTime, trackTime, repeat, random;
        long controls;
    }

    static final class Media {
        String mimeTypeStr, codec, playUri, title, artist, album, albumArtUri;
    }

    static final class Row {
        String name = "", description = "", editData = "";
        int editType, itemIcon;
        long attrMask, media;

        Row copy() {
            Row r = new Row();
            r.name = name; r.description = description; r.editData = editData;
            r.editType = editType; r.itemIcon = itemIcon; r.attrMask = attrMask; r.media = media;
            return r;
        }
    }

    static final class Volume { int current; }

    static final class Text { String caption = "", text = ""; }

    /** One native RemoteBrowser: its connection and the mirror of what the server pushed. */
    static final class Browser {
        final long observer;
        final long status = put(new Status());
        final long volume = put(new Volume());
        final ArrayBlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        Socket socket;
        PrintWriter out;
        volatile int depth, count;
        volatile String title = "";
        List<Long> rows = new ArrayList<>();
        volatile Text message, alert;

        Browser(long observer) { this.observer = observer; }
    }

    static long put(Object o) {
        long p = nextPointer.getAndAdd(16);
        heap.put(p, o);
        return p;
    }

    @SuppressWarnings("unchecked")
    static <T> T at(long p) { return (T) heap.get(p); }

    @Implementation protected static void swig_module_init() { }

    // ConnectionState: in declaration order
    @Implementation protected static int eStateDisconnected_get() { return 0; }
    @Implementation protected static int eStateConnected_get() { return 1; }
    // PlayState: in declaration order
    @Implementation protected static int ePlayStateStop_get() { return 0; }
    @Implementation protected static int ePlayStatePlay_get() { return 1; }
    @Implementation protected static int ePlayStatePause_get() { return 2; }
    @Implementation protected static int ePlayStateTransition_get() { return 3; }
    @Implementation protected static int ePlayStateScanInc_get() { return 4; }
    @Implementation protected static int ePlayStateScanDec_get() { return 5; }
    @Implementation protected static int ePlayStateTrackStopped_get() { return 6; }
    @Implementation protected static int ePlayStateUndefined_get() { return 7; }
    // RepeatMode: in declaration order
    @Implementation protected static int eRepeatNone_get() { return 0; }
    @Implementation protected static int eRepeatAll_get() { return 1; }
    @Implementation protected static int eRepeatOne_get() { return 2; }
    @Implementation protected static int eRepeatUndefined_get() { return 3; }
    // RandomMode: in declaration order
    @Implementation protected static int eRandomDisabled_get() { return 0; }
    @Implementation protected static int eRandomEnabled_get() { return 1; }
    // AvailableControls: 0, then one bit each
    @Implementation protected static int eControlNone_get() { return 0; }
    @Implementation protected static int eControlPause_get() { return 1; }
    @Implementation protected static int eControlNext_get() { return 2; }
    @Implementation protected static int eControlPrevious_get() { return 4; }
    @Implementation protected static int eControlSeekTime_get() { return 8; }
    @Implementation protected static int eControlSeekTrack_get() { return 16; }
    @Implementation protected static int eControlLike_get() { return 32; }
    @Implementation protected static int eControlDislike_get() { return 64; }
    @Implementation protected static int eControlShuffle_get() { return 128; }
    @Implementation protected static int eControlRepeatOne_get() { return 256; }
    @Implementation protected static int eControlRepeatAll_get() { return 512; }
    @Implementation protected static int eControlShuffleRepeatAll_get() { return 1024; }
    @Implementation protected static int eControl15SecSeek_get() { return 2048; }
    @Implementation protected static int eControlShuffleRepeatOne_get() { return 4096; }
    // RowEntryAttributes: 0, then one bit each
    @Implementation protected static int eAttrUnknown_get() { return 0; }
    @Implementation protected static int eAttrBrowsable_get() { return 1; }
    @Implementation protected static int eAttrPlayable_get() { return 2; }
    @Implementation protected static int eAttrEditable_get() { return 4; }
    @Implementation protected static int eAttrInvokable_get() { return 8; }
    @Implementation protected static int eAttrHeader_get() { return 16; }
    @Implementation protected static int eAttrDisabled_get() { return 32; }
    @Implementation protected static int eAttrCtxMenu_get() { return 64; }
    @Implementation protected static int eAttrQuery_get() { return 128; }
    // RowEditType: in declaration order
    @Implementation protected static int eEditTypeNone_get() { return 0; }
    @Implementation protected static int eEditTypeString_get() { return 1; }
    @Implementation protected static int eEditTypePassword_get() { return 2; }
    @Implementation protected static int eEditTypeNumber_get() { return 3; }
    @Implementation protected static int eEditTypeIPAddress_get() { return 4; }
    @Implementation protected static int eEditTypeExecute_get() { return 5; }
    @Implementation protected static int eEditTypeRadioBox_get() { return 6; }
    @Implementation protected static int eEditTypeCheckBox_get() { return 7; }
    @Implementation protected static int eEditTypeSlider_get() { return 8; }
    // ItemIcon: in declaration order
    @Implementation protected static int eItemIconNone_get() { return 0; }
    @Implementation protected static int eItemIconFavorites_get() { return 1; }
    @Implementation protected static int eItemIconIRadio_get() { return 2; }
    @Implementation protected static int eItemIconFMRadio_get() { return 3; }
    @Implementation protected static int eItemIconUSB_get() { return 4; }
    @Implementation protected static int eItemIconIPod_get() { return 5; }
    @Implementation protected static int eItemIconUPNP_get() { return 6; }
    @Implementation protected static int eItemIconSamba_get() { return 7; }
    @Implementation protected static int eItemIconTuneIn_get() { return 8; }
    @Implementation protected static int eItemIconSirius_get() { return 9; }
    @Implementation protected static int eItemIconSpotify_get() { return 10; }
    @Implementation protected static int eItemIconPandora_get() { return 11; }
    @Implementation protected static int eItemIconRhapsody_get() { return 12; }
    @Implementation protected static int eItemIconNapster_get() { return 13; }
    @Implementation protected static int eItemIconFlickr_get() { return 14; }
    @Implementation protected static int eItemIconLineIn_get() { return 15; }
    @Implementation protected static int eItemIconSettings_get() { return 16; }
    @Implementation protected static int eItemIconHome_get() { return 17; }
    @Implementation protected static int eItemIconFolder_get() { return 18; }
    @Implementation protected static int eItemIconAudio_get() { return 19; }
    @Implementation protected static int eItemIconVideo_get() { return 20; }
    @Implementation protected static int eItemIconPicture_get() { return 21; }
    @Implementation protected static int eItemIconHourglass_get() { return 22; }
    @Implementation protected static int eItemIconCheckbox_get() { return 23; }
    @Implementation protected static int eItemIconCount_get() { return 24; }
    @Implementation protected static int eItemIconBluetooth_get() { return 25; }
    @Implementation protected static int eItemIconAirPlay_get() { return 26; }
    @Implementation protected static int eItemIconTidal_get() { return 27; }
    @Implementation protected static int eItemIconPlaylists_get() { return 28; }
    @Implementation protected static int eItemIconMultiroom_get() { return 29; }
    @Implementation protected static int eItemIconRecentlyPlayed_get() { return 30; }
    @Implementation protected static int eItemIconCDRom_get() { return 31; }
    @Implementation protected static int eItemIconAirable_get() { return 32; }
    @Implementation protected static int eItemIconAirableRadios_get() { return 33; }
    @Implementation protected static int eItemIconAirableFeeds_get() { return 34; }
    @Implementation protected static int eItemIconMusicLibrary_get() { return 35; }
    @Implementation protected static int eItemIconQoboz_get() { return 36; }
    @Implementation protected static int eItemIconDeezer_get() { return 37; }
    @Implementation protected static int eItemIconHighResAudio_get() { return 38; }
    // ViewType: in declaration order
    @Implementation protected static int eTypeUndefined_get() { return 0; }
    @Implementation protected static int eTypeBrowse_get() { return 1; }
    @Implementation protected static int eTypePlay_get() { return 2; }
    @Implementation protected static int eTypeMessage_get() { return 3; }
    @Implementation protected static int eTypeAlert_get() { return 4; }
    @Implementation protected static int eTypeContextMenu_get() { return 5; }
    @Implementation protected static int eTypeTransition_get() { return 6; }
    // StandbyState: in declaration order
    @Implementation protected static int eStandbyStateUndefined_get() { return 0; }
    @Implementation protected static int eStandbyStateOnline_get() { return 1; }
    @Implementation protected static int eStandbyStateNetworkStandby_get() { return 2; }
    @Implementation protected static int eStandbyStateReboot_get() { return 3; }
    @Implementation protected static int eStandbyStateOffline_get() { return 4; }
    @Implementation protected static int eStandbyStateWaitingForHost_get() { return 5; }
    @Implementation protected static int eStandbyStateDeepSleep_get() { return 6; }
    // MimeType: in declaration order
    @Implementation protected static int eMimeType_None_get() { return 0; }
    @Implementation protected static int eMimeType_Unknown_get() { return 1; }
    @Implementation protected static int eMimeType_Mp3_get() { return 2; }
    @Implementation protected static int eMimeType_Flac_get() { return 3; }
    @Implementation protected static int eMimeType_Wma_get() { return 4; }
    @Implementation protected static int eMimeType_Pcm_get() { return 5; }
    @Implementation protected static int eMimeType_Aac_get() { return 6; }
    @Implementation protected static int eMimeType_Mp4_get() { return 7; }
    @Implementation protected static int eMimeType_Ogg_get() { return 8; }
    @Implementation protected static int eMimeType_Wav_get() { return 9; }
    @Implementation protected static int eMimeType_Aiff_get() { return 10; }
    @Implementation protected static int eMimeType_Alac_get() { return 11; }
    @Implementation protected static int eMimeType_Cnt_get() { return 12; }
    @Implementation protected static int eMimeType_M3U_get() { return 13; }
    @Implementation protected static int eMimeType_Dsd_get() { return 14; }


    // Structs

    @Implementation protected static long new_PlayStatus() { return put(new Status()); }
    @Implementation protected static void delete_PlayStatus(long p) { heap.remove(p); }
    @Implementation protected static long PlayStatus__availableControls_get(long p, PlayStatus o) { return ((Status) at(p)).controls; }
    @Implementation protected static void PlayStatus__availableControls_set(long p, PlayStatus o, long v) { ((Status) at(p)).controls = v; }
    @Implementation protected static int PlayStatus__playState_get(long p, PlayStatus o) { return ((Status) at(p)).state; }
    @Implementation protected static void PlayStatus__playState_set(long p, PlayStatus o, int v) { ((Status) at(p)).state = v; }
    @Implementation protected static int PlayStatus__playTime_get(long p, PlayStatus o) { return ((Status) at(p)).playTime; }
    @Implementation protected static void PlayStatus__playTime_set(long p, PlayStatus o, int v) { ((Status) at(p)).playTime = v; }
    @Implementation protected static int PlayStatus__trackTime_get(long p, PlayStatus o) { return ((Status) at(p)).trackTime; }
    @Implementation protected static void PlayStatus__trackTime_set(long p, PlayStatus o, int v) { ((Status) at(p)).trackTime = v; }
    @Implementation protected static int PlayStatus__repeat_get(long p, PlayStatus o) { return ((Status) at(p)).repeat; }
    @Implementation protected static void PlayStatus__repeat_set(long p, PlayStatus o, int v) { ((Status) at(p)).repeat = v; }
    @Implementation protected static int PlayStatus__random_get(long p, PlayStatus o) { return ((Status) at(p)).random; }
    @Implementation protected static void PlayStatus__random_set(long p, PlayStatus o, int v) { ((Status) at(p)).random = v; }
    @Implementation protected static String PlayStatus__title_get(long p, PlayStatus o) { return ((Status) at(p)).title; }
    @Implementation protected static void PlayStatus__title_set(long p, PlayStatus o, String v) { ((Status) at(p)).title = v; }
    @Implementation protected static String PlayStatus__metaArtist_get(long p, PlayStatus o) { return ((Status) at(p)).artist; }
    @Implementation protected static void PlayStatus__metaArtist_set(long p, PlayStatus o, String v) { ((Status) at(p)).artist = v; }
    @Implementation protected static String PlayStatus__metaAlbum_get(long p, PlayStatus o) { return ((Status) at(p)).album; }
    @Implementation protected static void PlayStatus__metaAlbum_set(long p, PlayStatus o, String v) { ((Status) at(p)).album = v; }
    @Implementation protected static String PlayStatus__metaAlbumartUrl_get(long p, PlayStatus o) { return ((Status) at(p)).artUrl; }
    @Implementation protected static void PlayStatus__metaAlbumartUrl_set(long p, PlayStatus o, String v) { ((Status) at(p)).artUrl = v; }
    @Implementation protected static String PlayStatus__source_get(long p, PlayStatus o) { return ((Status) at(p)).source; }
    @Implementation protected static void PlayStatus__source_set(long p, PlayStatus o, String v) { ((Status) at(p)).source = v; }

    @Implementation protected static long new_RowEntry__SWIG_0() { return put(new Row()); }
    @Implementation protected static void delete_RowEntry(long p) { heap.remove(p); }
    @Implementation protected static String RowEntry__name_get(long p, RowEntry o) { return ((Row) at(p)).name; }
    @Implementation protected static void RowEntry__name_set(long p, RowEntry o, String v) { ((Row) at(p)).name = v; }
    @Implementation protected static String RowEntry__description_get(long p, RowEntry o) { return ((Row) at(p)).description; }
    @Implementation protected static String RowEntry__editData_get(long p, RowEntry o) { return ((Row) at(p)).editData; }
    @Implementation protected static int RowEntry__editType_get(long p, RowEntry o) { return ((Row) at(p)).editType; }
    @Implementation protected static long RowEntry__attrMask_get(long p, RowEntry o) { return ((Row) at(p)).attrMask; }
    @Implementation protected static void RowEntry__attrMask_set(long p, RowEntry o, long v) { ((Row) at(p)).attrMask = v; }
    @Implementation protected static int RowEntry__itemIcon_get(long p, RowEntry o) { return ((Row) at(p)).itemIcon; }
    @Implementation protected static long RowEntry__mediaData_get(long p, RowEntry o) { return ((Row) at(p)).media; }

    @Implementation protected static long new_RowEntryVector__SWIG_0() { return put(new ArrayList<Long>()); }
    /** Like std::vector, the vector owns its rows. */
    @Implementation protected static void delete_RowEntryVector(long p) { ((List<Long>) heap.remove(p)).forEach(heap::remove); }
    @Implementation protected static long RowEntryVector_size(long p, RowEntryVector o) { return ((List<?>) at(p)).size(); }
    @Implementation protected static long RowEntryVector_get(long p, RowEntryVector o, int i) { return ((List<Long>) at(p)).get(i); }
    /** Like std::vector, the vector keeps a copy of the row. */
    @Implementation protected static void RowEntryVector_add(long p, RowEntryVector o, long row, RowEntry r) { ((List<Long>) at(p)).add(put(((Row) at(row)).copy())); }

    @Implementation protected static String MediaData__mimeTypeStr_get(long p, MediaData o) { return ((Media) at(p)).mimeTypeStr; }
    @Implementation protected static String MediaData__codec_get(long p, MediaData o) { return ((Media) at(p)).codec; }
    @Implementation protected static String MediaData__playUri_get(long p, MediaData o) { return ((Media) at(p)).playUri; }
    @Implementation protected static String MediaData__title_get(long p, MediaData o) { return ((Media) at(p)).title; }
    @Implementation protected static String MediaData__artist_get(long p, MediaData o) { return ((Media) at(p)).artist; }
    @Implementation protected static String MediaData__album_get(long p, MediaData o) { return ((Media) at(p)).album; }
    @Implementation protected static String MediaData__albumArtUri_get(long p, MediaData o) { return ((Media) at(p)).albumArtUri; }

    @Implementation protected static int VolumeStatus__currentVolume_get(long p, VolumeStatus o) { return ((Volume) at(p)).current; }

    @Implementation protected static long new_Message() { return put(new Text()); }
    @Implementation protected static void delete_Message(long p) { heap.remove(p); }
    @Implementation protected static String Message__messageText_get(long p, Message o) { return ((Text) at(p)).text; }
    @Implementation protected static String Message__captionText_get(long p, Message o) { return ((Text) at(p)).caption; }
    @Implementation protected static long new_Alert() { return put(new Text()); }
    @Implementation protected static void delete_Alert(long p) { heap.remove(p); }
    @Implementation protected static String Alert__captionText_get(long p, Alert o) { return ((Text) at(p)).caption; }

    // The observer: native code holds it by a weak reference, as SWIG's director does.

    @Implementation protected static long new_RemoteBrowserObserver() { return put(new Object()); }
    @Implementation protected static void delete_RemoteBrowserObserver(long p) { heap.remove(p); }
    /**
     * SWIG's director holds a weak global reference to the Java observer only when weak is true,
     * and a strong one otherwise. This stub ignores both own and weak and always keeps a
     * WeakReference under the same pointer, replacing the placeholder object. An observer the app
     * no longer references can therefore be collected here, and from then on call() silently skips
     * its callbacks.
     */
    @Implementation protected static void RemoteBrowserObserver_director_connect(RemoteBrowserObserver self, long p, boolean own, boolean weak) {
        heap.put(p, new WeakReference<>(self));
    }

    // RemoteBrowser

    @Implementation protected static long RemoteBrowser_createRemoteBrowser(long observer, RemoteBrowserObserver o) { return put(new Browser(observer)); }

    /** Connects, then waits until the server has sent its first view, so the getters have it. */
    @Implementation
    protected static boolean RemoteBrowser_connect(long p, RemoteBrowser self, String host, int port) {
        Browser b = at(p);
        Socket socket = new Socket();
        CountDownLatch greeted = new CountDownLatch(1);
        try {
            socket.connect(new InetSocketAddress(host, port), 3000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            synchronized (b) {
                b.socket = socket;
                b.out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            }
            new Thread(() -> read(b, socket, in, greeted), "StreamSDK:" + host).start();
            greeted.await(5, TimeUnit.SECONDS);
            return true;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** Closes the connection; its reader then reports onClientDisconnected. */
    @Implementation
    protected static boolean RemoteBrowser_disconnect(long p, RemoteBrowser self, boolean force, boolean attemptReconnect) {
        Browser b = at(p);
        synchronized (b) {
            if (b.socket == null) return false;
            try { b.socket.close(); } catch (IOException e) { }
            b.socket = null;
            return true;
        }
    }

    @Implementation protected static int RemoteBrowser_getConnectionState(long p, RemoteBrowser self) {
        Browser b = at(p);
        synchronized (b) { return b.socket == null ? 0 : 1; }
    }
    @Implementation protected static int RemoteBrowser_getCurrentDepth(long p, RemoteBrowser self) { return ((Browser) at(p)).depth; }
    @Implementation protected static String RemoteBrowser_getCurrentTitle(long p, RemoteBrowser self) { return ((Browser) at(p)).title; }
    @Implementation protected static int RemoteBrowser_getNumItems(long p, RemoteBrowser self) { return ((Browser) at(p)).count; }

    @Implementation
    protected static long RemoteBrowser_getItems(long p, RemoteBrowser self, int from, int count) {
        Browser b = at(p);
        List<Long> items = new ArrayList<>();
        synchronized (b) {
            for (int i = Math.max(0, from); i < Math.min(b.rows.size(), from + count); i++)
                items.add(put(((Row) at(b.rows.get(i))).copy()));
        }
        return put(items);
    }

    @Implementation protected static boolean RemoteBrowser_refresh(long p, RemoteBrowser self) { return send(p, "REFRESH"); }
    @Implementation protected static boolean RemoteBrowser_goHome(long p, RemoteBrowser self) { return send(p, "HOME"); }
    @Implementation protected static boolean RemoteBrowser_browseParent(long p, RemoteBrowser self) { return send(p, "PARENT"); }
    @Implementation protected static boolean RemoteBrowser_browseItem(long p, RemoteBrowser self, int i) { return send(p, "BROWSE\t" + i); }
    @Implementation protected static boolean RemoteBrowser_playItem(long p, RemoteBrowser self, int i) { return send(p, "PLAY\t" + i); }
    @Implementation protected static boolean RemoteBrowser_invokeQuery(long p, RemoteBrowser self, int i, String q) { return send(p, "QUERY\t" + i + "\t" + q); }
    @Implementation protected static boolean RemoteBrowser_pause(long p, RemoteBrowser self) { return send(p, "PAUSE"); }
    @Implementation protected static boolean RemoteBrowser_next(long p, RemoteBrowser self) { return send(p, "NEXT"); }
    @Implementation protected static boolean RemoteBrowser_previous(long p, RemoteBrowser self) { return send(p, "PREVIOUS"); }
    @Implementation protected static boolean RemoteBrowser_setSeek2Time(long p, RemoteBrowser self, int t) { return send(p, "SEEK\t" + t); }
    @Implementation protected static boolean RemoteBrowser_setRepeat(long p, RemoteBrowser self, int v) { return send(p, "REPEAT\t" + name(RepeatMode.fromValue(v), "eRepeat")); }
    @Implementation protected static boolean RemoteBrowser_setShuffle(long p, RemoteBrowser self, int v) { return send(p, "SHUFFLE\t" + name(RandomMode.fromValue(v), "eRandom")); }
    @Implementation protected static boolean RemoteBrowser_activate__SWIG_1(long p, RemoteBrowser self, String input) { return send(p, "ACTIVATE\t" + input); }

    /** Asks the server for a property and waits for its answer; "" when none comes. */
    @Implementation
    protected static String RemoteBrowser_get(long p, RemoteBrowser self, String key) {
        Browser b = at(p);
        synchronized (b.replies) {
            b.replies.clear();
            if (!send(p, "GET\t" + key)) return "";
            try {
                String value = b.replies.poll(5, TimeUnit.SECONDS);
                return value == null ? "" : value;
            } catch (InterruptedException e) {
                return "";
            }
        }
    }

    @Implementation protected static boolean RemoteBrowser_getMessage(long p, RemoteBrowser self, long m, Message o) { return fill(((Browser) at(p)).message, m); }
    @Implementation protected static boolean RemoteBrowser_getAlert(long p, RemoteBrowser self, long a, Alert o) { return fill(((Browser) at(p)).alert, a); }
    @Implementation protected static boolean RemoteBrowser_confirmMessage(long p, RemoteBrowser self, long m, Message o) {
        ((Browser) at(p)).message = null;
        return send(p, "CONFIRM");
    }
    @Implementation protected static boolean RemoteBrowser_closeAlert(long p, RemoteBrowser self, long a, Alert o) {
        ((Browser) at(p)).alert = null;
        return send(p, "CLOSE");
    }

    private static boolean fill(Text from, long to) {
        if (from == null) return false;
        Text t = at(to);
        t.caption = from.caption;
        t.text = from.text;
        return true;
    }

    private static boolean send(long p, String line) {
        Browser b = at(p);
        synchronized (b) {
            if (b.socket == null) return false;
            b.out.println(line.replace('\n', ' '));
            return !b.out.checkError();
        }
    }

    private static String name(Enum<?> e, String prefix) { return e.name().substring(prefix.length()); }

    // The connection's own thread: reads what the server pushes, mirrors it, calls the observer.

    private static void read(Browser b, Socket socket, BufferedReader in, CountDownLatch greeted) {
        List<Long> rows = new ArrayList<>();
        String[] view = null;
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t", -1);
                switch (f[0]) {
                    case "VIEW":
                        view = f;
                        rows = new ArrayList<>();
                        break;
                    case "ROW":
                        rows.add(put(row(f)));
                        break;
                    case "END":
                        synchronized (b) {
                            b.depth = Integer.parseInt(view[1]);
                            b.title = view[2];
                            b.rows.forEach(heap::remove);
                            b.rows = rows;
                            b.count = rows.size();
                        }
                        greeted.countDown();
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onNumItemsChanged(o, b.count));
                        call(b, RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onViewChanged);
                        break;
                    case "TYPE":
                        int type = ViewType.valueOf("eType" + f[1]).swigValue();
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onViewTypeChanged(o, type));
                        break;
                    case "STATUS":
                        Status s = at(b.status);
                        s.state = PlayState.valueOf("ePlayState" + f[1]).getValue();
                        s.playTime = Integer.parseInt(f[2]);
                        s.trackTime = Integer.parseInt(f[3]);
                        s.title = f[4]; s.artist = f[5]; s.album = f[6]; s.artUrl = f[7]; s.source = f[8];
                        s.controls = 0;
                        for (String c : f[9].split(",")) if (!c.isEmpty()) s.controls |= AvailableControls.valueOf("eControl" + c).getValue();
                        s.repeat = RepeatMode.valueOf("eRepeat" + f[10]).getValue();
                        s.random = RandomMode.valueOf("eRandom" + f[11]).getValue();
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onPlayStatusChanged(o, b.status));
                        break;
                    case "TIME":
                        int time = Integer.parseInt(f[1]);
                        ((Status) at(b.status)).playTime = time;
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onPlayTimeChanged(o, time));
                        break;
                    case "REPEAT":
                        int repeat = RepeatMode.valueOf("eRepeat" + f[1]).getValue();
                        ((Status) at(b.status)).repeat = repeat;
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onRepeatChanged(o, repeat));
                        break;
                    case "SHUFFLE":
                        int random = RandomMode.valueOf("eRandom" + f[1]).getValue();
                        ((Status) at(b.status)).random = random;
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onShuffleChanged(o, random));
                        break;
                    case "VOLUME":
                        ((Volume) at(b.volume)).current = Integer.parseInt(f[1]);
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onVolumeStatusChanged(o, b.volume));
                        break;
                    case "MESSAGE":
                    case "ALERT":
                        Text t = new Text();
                        t.caption = f[1];
                        t.text = f.length > 2 ? f[2] : "";
                        if (f[0].equals("MESSAGE")) b.message = t; else b.alert = t;
                        break;
                    case "LINK":
                        call(b, o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_openLinkOnController(o, f[1]));
                        break;
                    case "VALUE":
                        b.replies.offer(f[1]);
                        break;
                }
            }
        } catch (IOException e) {
            // The socket was closed: the connection is over either way.
        } finally {
            synchronized (b) {
                if (b.socket == socket) b.socket = null;
            }
            try { socket.close(); } catch (IOException e) { }
            greeted.countDown();
            call(b, RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onClientDisconnected);
        }
    }

    /** ROW, attributes, icon, name, description, edit data, then the media data if the row has any. */
    private static Row row(String[] f) {
        Row r = new Row();
        for (String a : f[1].split(",")) if (!a.isEmpty()) r.attrMask |= RowEntryAttributes.valueOf("eAttr" + a).getValue();
        r.itemIcon = ItemIcon.valueOf("eItemIcon" + f[2]).ordinal(); // numbered in declaration order above
        r.name = f[3]; r.description = f[4]; r.editData = f[5];
        if (f.length > 6) {
            Media m = new Media();
            m.mimeTypeStr = f[6]; m.codec = f[7]; m.playUri = f[8]; m.title = f[9]; m.artist = f[10]; m.album = f[11]; m.albumArtUri = f[12];
            r.media = put(m);
        }
        return r;
    }

    private interface Callback { void to(RemoteBrowserObserver o); }

    private static void call(Browser b, Callback callback) {
        WeakReference<RemoteBrowserObserver> ref = at(b.observer);
        RemoteBrowserObserver o = ref == null ? null : ref.get();
        if (o == null) return;
        try {
            callback.to(o);
        } catch (RuntimeException e) {
            // A throwing callback must not end the connection's thread.
            e.printStackTrace();
        }
    }
}

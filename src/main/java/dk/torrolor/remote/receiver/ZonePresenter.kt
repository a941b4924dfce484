/*
 * Keeps the state of a two-zone receiver in memory and answers Device calls by reporting that
 * state to one registered DeviceCallback, rather than through a connection. Each zone's power,
 * mute, volume and selections live in its own ZoneState. Option tables map keys to display names,
 * and the multi-view slots in zone1 hold keys from those tables. Power-on and a follow-up status
 * burst are posted to a main-looper Handler, so they arrive later on the main thread. addCallback
 * must come before initialize, because initialize reports its defaults only to the callback
 * present at that moment and runs only once.
 */
package dk.torrolor.remote.receiver

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.SparseArray
import dk.torrolor.remote.protocol.Connection
import dk.torrolor.remote.protocol.Device
import dk.torrolor.remote.protocol.Device.DeviceCallback
import dk.torrolor.remote.protocol.Device.InputSource
import dk.torrolor.remote.protocol.Device.PlayMode
import dk.torrolor.remote.protocol.DeviceControl
import dk.torrolor.remote.protocol.DeviceControl.StreamType
import dk.torrolor.remote.protocol.DeviceControl.Zone
import dk.torrolor.remote.utilities.MiscUtils
import dk.torrolor.remote.utilities.SparseArrayKt
import java.lang.reflect.Proxy
import kotlin.math.max
import kotlin.math.min

/**
 * Implements both Device and Device.DeviceExtended, so every method of the extended interface is
 * either handled here or passed to delegate.
 */
class ZonePresenter : Device, Device.DeviceExtended {

    /**
     * Guards initialize, so defaults are set and reported only on the first call.
     */
    private var started: Boolean = false
    /**
     * Holds one listener only: addCallback replaces it, and every report is skipped while it is
     * null.
     */
    private var callback: Device.DeviceCallback? = null
    /**
     * Runnables posted here run on the main thread, so delayed power and status reports reach the
     * callback there.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * SparseArray keeps its keys in ascending order, so position 0 is key 1 ("CD") and position 4
     * is key 29; size() reports 5.
     */
    private val zone1 = ZoneState(-799, 200, MiscUtils.INSTANCE.sparseArrayOf(
            Pair(1, "CD"),
            Pair(2, "Bluray"),
            Pair(3, "HDMI"),
            Pair(9, "Network Player"),
            Pair(29, "Spotify")))
    /**
     * keyAt(0) is key 1, so zone2 starts on "Follow Main".
     */
    private val zone2 = ZoneState(-960, 200, MiscUtils.INSTANCE.sparseArrayOf(
            Pair(1, "Follow Main"),
            Pair(2, "HDMI")))

    /**
     * The three option tables below are read only for zone1, because onSourceChanged rejects
     * non-INPUT controls on zone2.
     */
    private val roomPerfectSources = MiscUtils.INSTANCE.sparseArrayOf(
            Pair(1, "Sofa left"),
            Pair(2, "Softa right"),
            Pair(3, "Chair"),
            Pair(9, "Global"))
    private val voicingSources = MiscUtils.INSTANCE.sparseArrayOf(
            Pair(0, "Neutral"),
            Pair(1, "Music"),
            Pair(3, "Action"),
            Pair(7, "Bass"))
    private val processingSources = MiscUtils.INSTANCE.sparseArrayOf(
            Pair(1, "Movie"),
            Pair(2, "Music"),
            Pair(3, "Games"),
            Pair(6, "Dolby Upmix"))

    /**
     * Holds the mutable state of one zone; the volume limits and the source table are fixed when
     * it is built.
     */
    private class ZoneState (val minVolume: Int, val maxVolume: Int, val sources: SparseArray<String>) {
        var powered = false
        var muted = false
        // The start value -645 lies inside both zones' ranges (-799..200 and -960..200).
        var volume = -645

        // The four selections stay -1 until initialize replaces them with the first key of each
        // table.
        var selectedSource = -1
        var roomPerfectSelection = -1
        var processingSelection = -1
        var voicingSelection = -1

        // A value of 0 means multi-view is off; setMultiView moves multiViewActive to 1 the first
        // time the layout becomes positive.
        var multiViewLayout = 0
        // 1-based position in sourceKeys
        var multiViewActive = 0

        // Translated from selection index back to source key
        val sourceKeys = arrayOf(2, 1, 9, 29)
    }

    /**
     * Reports the layout even when it is 0.
     */
    override fun queryMultiView() {
        callback?.setMultiView(zone1.multiViewLayout)
    }

    override fun queryStreamType(zone: Zone) {
        if (zone == Zone.ZONE1) {
            // A powered zone reports the selected source's stream.
            // Otherwise NOSTREAM is reported. ZONE2 reports nothing.
            if (zone1.powered) {
                callback?.setStreamType(streamForKey(zone1.selectedSource), zone)
            } else {
                callback?.setStreamType(StreamType.NOSTREAM, zone)
            }
        }


    }

    /**
     * For example, with multiViewActive 2 and index 4, keyAt(4) is 29, so sourceKeys goes from [2,
     * 1, 9, 29] to [2, 29, 9, 29]; the keys are then reported as strings if a layout is set.
     */
    override fun selectSource(index: Int) {
        // multiViewActive must be at least 1; with 0 the write to sourceKeys at -1 throws. index is a
        // position from 0 to size() - 1.
        val listIndex = zone1.multiViewActive - 1
        val sourceCode = zone1.sources.keyAt(index)
        zone1.sourceKeys[listIndex] = sourceCode
        queryMultiViewSource()
    }

    override fun mute(zone: Zone) {
        // Only muted is flipped; the power state is left alone.
        getZoneState(zone).muted = !getZoneState(zone).muted
        callback?.onMuteChanged(getZoneState(zone).muted, zone)

    }

    /**
     * Compares by identity, not equals, the same test removeCallback uses.
     */
    override fun isCallback(cb: DeviceCallback?): Boolean {
        return callback === cb
    }

    /**
     * Reports nothing until multi-view has first been enabled.
     */
    override fun queryMultiViewActive() {
        if (zone1.multiViewActive > 0) {
            callback?.setMultiViewActive(zone1.multiViewActive)
        }
    }

    override fun removeCallback(cb: DeviceCallback?) {
        if (callback === cb) {
            callback = null
        }
    }

    /**
     * size, valueAt and valueForKey describe only zone1's source table.
     */
    override fun size(): Int {
        return zone1.sources.size()
    }

    override fun queryMultiViewSource() {
        // Names are only sent once a positive multiViewLayout has been set.
        if (zone1.multiViewLayout > 0) {
            val values = zone1.sourceKeys.map { it.toString() }
            callback?.setMultiViewSources(values.toTypedArray())
        }
    }

    override fun queryMute(zone: Zone) {
        callback?.onMuteChanged(getZoneState(zone).muted, zone)
    }

    /**
     * Zone2 exposes only INPUT, which matches the guard in onSourceChanged.
     */
    override fun getSources(zone: Zone): Array<InputSource> {
        return when (zone) {
            Zone.ZONE1 -> arrayOf(InputSource.INPUT, InputSource.ROOM_PERFECT, InputSource.VOICING, InputSource.PROCESSING)
            Zone.ZONE2 -> arrayOf(InputSource.INPUT)
        }
    }

    override fun addCallback(listener: DeviceCallback?) {
        callback = listener
    }

    /**
     * The option list is sent before the selected key, so the listener already holds the key that
     * the selection refers to.
     */
    private fun bindSourceState(cb: DeviceCallback, source: InputSource, values: SparseArray<String>, selectedValue: Int, zone: Zone) {
        cb.onOptionsChanged(source, values, zone)
        cb.onSelectionChanged(source, selectedValue, zone)
    }

    /**
     * Maps a source key to a stream type; for example, the default key 1 gives NOSTREAM and key 29
     * gives SPOTIFY.
     */
    private fun streamForKey(key: Int): StreamType {
        return when (key) {
            9 -> StreamType.STREAM
            29 -> StreamType.SPOTIFY
            else -> StreamType.NOSTREAM
        }
    }

    override fun queryPower(zone: Zone) {
        callback?.onPowerChanged(getZoneState(zone).powered, zone)
    }

    /**
     * Going from layout 0 to 2 sets multiViewActive to 1 and reports both values. Going from 2 to
     * 3 reports only the layout. Going back to 0 leaves multiViewActive unchanged.
     */
    override fun setMultiView(layout: Int) {
        var select = false
        if (zone1.multiViewLayout == 0 && layout > 0) {
            zone1.multiViewActive = 1
            select = true
        }
        zone1.multiViewLayout = layout
        callback?.setMultiView(zone1.multiViewLayout)
        if (select) callback?.setMultiViewActive(zone1.multiViewActive)
    }

    /**
     * Always returns true, whether the change runs at once or is queued.
     */
    override fun setPower(on: Boolean, zone: Zone): Boolean {
        val state = getZoneState(zone)
        // Power is kept in powered, apart from muted, which only mute() flips.
        val doSetPower: Runnable = object:Runnable {override fun run() { state.powered = on
            callback?.onPowerChanged(state.powered, zone)
            val fakeSwitch: Runnable = object:Runnable {override fun run() {
                callback?.onVolumeChanged(state.volume, zone)
                callback?.onMuteChanged(state.muted, zone)
                // The burst reports the same fixed input and format strings for both zones,
                // whichever zone is being switched.
                callback?.onAudioInputChanged("HDMI 1", Zone.ZONE1)
                callback?.onVideoInputChanged("HDMI 1", Zone.ZONE1)
                callback?.onAudioTypeChanged("PCM 16 44.1 kHz")
                callback?.onVideoTypeChanged("1080p60")
                callback?.onAudioInputChanged("HDMI", Zone.ZONE2)
                callback?.onVideoInputChanged("HDMI 2", Zone.ZONE2)
                // Power is checked again when the burst runs, because it may have changed during
                // the 100 ms delay.
                callback?.setStreamType(if (state.powered) streamForKey(state.selectedSource) else StreamType.NOSTREAM, zone)
            } }
            handler.postDelayed(fakeSwitch, 100)
        } }
        // Powering on a zone that is off is delayed by 3000 ms, and its status burst follows 100
        // ms after that. Powering off, or repeating the current state, applies at once. A power-on
        // still pending (posted with the zone's state as its token) is not posted again.
        if (on && !state.powered) { if (!handler.hasMessages(0, state)) handler.postAtTime(doSetPower, state, SystemClock.uptimeMillis() + 3000) }
        else {
            if (!on && state.powered) {
                // NOSTREAM is sent before powered turns false; the burst sends it again 100 ms
                // later.
                this.callback?.setStreamType(StreamType.NOSTREAM, zone)
            }
            doSetPower.run()
        }

        return true
    }

    /**
     * If no callback is set yet, the defaults are stored but never reported, and a later call does
     * nothing more.
     */
    override fun initialize() {
        if (!started) {
            started = true
            // keyAt(0) is the lowest key of each table: 1 for zone1, room perfect and processing,
            // and 0 for voicing.
            zone1.selectedSource = zone1.sources.keyAt(0)
            zone1.roomPerfectSelection = roomPerfectSources.keyAt(0)
            zone1.voicingSelection = voicingSources.keyAt(0)
            zone1.processingSelection = processingSources.keyAt(0)
            zone2.selectedSource = zone2.sources.keyAt(0)
            callback?.let { cb ->
                cb.onPowerChanged(zone1.powered, Zone.ZONE1)
                cb.onPowerChanged(zone2.powered, Zone.ZONE2)

                bindSourceState(cb, InputSource.INPUT, zone1.sources, zone1.selectedSource, Zone.ZONE1)
                bindSourceState(cb, InputSource.ROOM_PERFECT, roomPerfectSources, zone1.roomPerfectSelection, Zone.ZONE1)
                bindSourceState(cb, InputSource.VOICING, voicingSources, zone1.voicingSelection, Zone.ZONE1)
                bindSourceState(cb, InputSource.PROCESSING, processingSources, zone1.processingSelection, Zone.ZONE1)
                bindSourceState(cb, InputSource.INPUT, zone2.sources, zone2.selectedSource, Zone.ZONE2)

                cb.onVolumeChanged(zone1.volume, Zone.ZONE1)
                cb.onVolumeChanged(zone2.volume, Zone.ZONE2)
            }
        }
    }

    override fun setVolume(step: Int, zone: Zone) {
        val state = getZoneState(zone)
        state.volume += step
        // Keeps volume between minVolume and maxVolume, so zone1 stays within -799..200. For
        // example, -645 plus a step of -200 gives -845, which is raised to -799.
        state.volume = max(state.minVolume, min(state.maxVolume, state.volume))
        // The clamped volume is reported even when clamping left it unchanged.
        callback?.onVolumeChanged(state.volume, zone)
    }

    override fun queryVolume(zone: Zone) {
        callback?.onVolumeChanged(getZoneState(zone).volume, zone)
    }

    /**
     * Looks up by position, from 0 to size() - 1, and gives "N/A" when the stored value is null.
     */
    override fun valueAt(index: Int): String {
        return zone1.sources.valueAt(index) ?: "N/A"
    }

    override fun setMultiViewActive(selected: Int) {
        // Only 1..sourceKeys.size (1..4) is accepted. Other values keep the old multiViewActive and
        // report nothing.
        if (zone1.sourceKeys.size > selected - 1 && selected - 1 >=0) {
            zone1.multiViewActive = selected
            if (zone1.multiViewActive > 0)
                callback?.setMultiViewActive(zone1.multiViewActive)
        }
    }

    /**
     * Every zone maps to one of the two fixed states, so both zones share no volume or power
     * fields.
     */
    private fun getZoneState(zone: Zone): ZoneState {
        return when (zone) {
            Zone.ZONE1 -> zone1
            Zone.ZONE2 -> zone2
        }
    }

    /**
     * delegate is a java.lang.reflect.Proxy, so this call and the other forwarded calls below go
     * to MissingCallHandler's invoke method.
     */
    override fun enter() {
        delegate.enter()
    }

    override fun setActivity(activity: Activity?) {

    }

    /**
     * Here index is a key, not a position. Zone2 accepts only INPUT, and any other control on it
     * is dropped without a report. An unknown key keeps the old selection, which is still
     * reported. For example, INPUT with key 29 on zone1 selects Spotify, then reports SPOTIFY and
     * setInputActive(true).
     */
    override fun onSourceChanged(control: InputSource, index: Int, zone: Zone) {
        if (zone == Zone.ZONE1 || control == InputSource.INPUT) {
            when (control) {
                InputSource.INPUT -> if (SparseArrayKt.containsKey(getZoneState(zone).sources, index)) getZoneState(zone).selectedSource = index
                InputSource.ROOM_PERFECT -> if (SparseArrayKt.containsKey(roomPerfectSources, index)) getZoneState(zone).roomPerfectSelection = index
                InputSource.VOICING -> if (SparseArrayKt.containsKey(voicingSources, index)) getZoneState(zone).voicingSelection = index
                InputSource.PROCESSING -> if (SparseArrayKt.containsKey(processingSources, index)) getZoneState(zone).processingSelection = index
            }
            val selection = when (control) {
                InputSource.INPUT -> getZoneState(zone).selectedSource
                InputSource.ROOM_PERFECT -> getZoneState(zone).roomPerfectSelection
                InputSource.VOICING -> getZoneState(zone).voicingSelection
                InputSource.PROCESSING -> getZoneState(zone).processingSelection
            }
            callback?.onSelectionChanged(control, selection, zone)
            // Only zone1 reports a stream type, and the input counts as active only for key 29.
            if (control == InputSource.INPUT && zone == Zone.ZONE1) {
                val streamType = streamForKey(selection)
                callback?.setStreamType(streamType, zone)
                callback?.setInputActive(selection == 29)
            }
            // Choosing an input on a zone that is off reports onInputSwitch and then starts the
            // delayed power-on.
            if (control == InputSource.INPUT && !getZoneState(zone).powered) {
                callback?.onInputSwitch()
                setPower(true, zone)
            }
        }
    }

    override fun valueForKey(index: Int): String {
        // Looks up by key, not by position, unlike valueAt.
        return zone1.sources.get(index, "N/A")
    }

    /**
     * The class reports that it can send but not receive.
     */
    override fun canSend(): Boolean {
        return true
    }

    override fun canReceive(): Boolean {
        return false
    }

    override fun nextTrack() {
        delegate.nextTrack()
    }

    override fun queryDiscState() {
        delegate.queryDiscState()
    }

    override fun play() {
        delegate.play()
    }

    override fun pause() {
        delegate.pause()
    }

    override fun onRefresh() {
        delegate.onRefresh()
    }

    /**
     * Selects the key in the active multi-view slot. For example, with multiViewActive 3 it takes
     * sourceKeys[2] = 9, turns multi-view off, and then selects Network Player, which reports
     * STREAM.
     */
    override fun sourceButton() {
        // multiViewActive must be at least 1, or sourceKeys is read at -1.
        val listIndex = zone1.multiViewActive - 1
        if (listIndex < zone1.sourceKeys.size) {
            // Resetting multiViewLayout to 0 stops queryMultiViewSource until a positive index is set
            // again.
            setMultiView(0)
            // setMultiView(0) reports layout 0 first and keeps multiViewActive, so turning
            // multi-view back on does not reset it to 1.
            onSourceChanged(InputSource.INPUT, zone1.sourceKeys[listIndex], Zone.ZONE1)
        }
    }

    override fun setRepeatMode(mode: PlayMode?) {
        delegate.setRepeatMode(mode)
    }

    override fun acceptConnection(connection: Connection?): Boolean {
        return delegate.acceptConnection(connection)
    }

    override fun setConnection(connection: Connection?) {
        delegate.setConnection(connection)
    }

    override fun detachConnection(connection: Connection?) {
        delegate.detachConnection(connection)
    }

    override fun startFastForward() {
        delegate.startFastForward()
    }

    /**
     * Reports true whatever the current layout is.
     */
    override fun isMultiView(): Boolean {
        return true
    }

    /**
     * Unlike startFastForward, this call is not passed to delegate.
     */
    override fun startRewind() {

    }

    override fun queryPlayMode() {
        delegate.queryPlayMode()
    }

    override fun previousTrack() {
        delegate.previousTrack()
    }

    override fun stopSeeking() {
        delegate.stopSeeking()
    }

    override fun onSetup() {
        delegate.onSetup()
    }

    override fun onVolumeChanged(volume: Int) {
        delegate.onVolumeChanged(volume)
    }

    /**
     * Closing a connection leaves the stored zone state and the callback unchanged.
     */
    override fun onConnectionClosed() {

    }

    /**
     * Responses go straight to delegate and never change the stored zone state.
     */
    override fun onResponse(path: String?, argument: String?, modify: Boolean, quotedString: String?) {
        delegate.onResponse(path, argument, modify, quotedString)
    }

    override fun isSoftwareUpdating(): Boolean { return delegate.isSoftwareUpdating() }

    // Calls this class does not simulate go to a proxy backed by MissingCallHandler
    private val delegate = Proxy.newProxyInstance(MissingCallHandler::class.java.classLoader, arrayOf(Device.DeviceExtended::class.java), MissingCallHandler()) as Device.DeviceExtended
    override fun queryAvInfo(zone: DeviceControl.Zone?) {
        delegate.queryAvInfo(zone)
    }
}

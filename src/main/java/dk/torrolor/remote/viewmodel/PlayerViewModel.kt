/*
 * A ViewModel for a two-zone player remote that turns device and media-browser state into LiveData
 * for the UI and sends transport commands to one of two back ends. Commands go either to the
 * attached Device or to the shared SharedRemoteBrowser's remoteBrowser, depending on what
 * getPlayerState reports. setDevice must run first: it registers deviceListener on the device, and
 * refreshDevice and disconnectDevice do nothing with the device unless that registration is in
 * place. MediatorLiveData fields recompute zone control visibility whenever a zone's active flag
 * or stream type changes. The observer swap on the browser and volume changes are posted to the
 * main-thread handler, so they run after the calling method returns.
 */
package dk.torrolor.remote.viewmodel

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.torrolor.remote.RandomSetting
import dk.torrolor.remote.RepeatSetting
import dk.torrolor.remote.browser.SharedRemoteBrowser
import dk.torrolor.remote.component.PlayerTransport
import dk.torrolor.remote.protocol.Device
import dk.torrolor.remote.protocol.Device.InputSource
import dk.torrolor.remote.protocol.DeviceControl
import dk.torrolor.remote.protocol.DeviceControl.StreamType
import dk.torrolor.remote.protocol.DeviceControl.Zone
import dk.torrolor.remote.settings.DialogListener
import org.slf4j.LoggerFactory

class PlayerViewModel : ViewModel(), PlayerTransport, DialogListener {
    // Timing and listeners
    private val logger = LoggerFactory.getLogger(PlayerViewModel::class.java)
    /**
     * Posts work to the main thread's queue; refreshDevice uses it for the observer swap and
     * changeVolume for setVolume calls.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The observer that refreshDevice registers with mediaController, kept so that a later refresh
     * or disconnectDevice can remove that same instance.
     */
    private var mediaListener: PlayStatusBinder? = null
    private var device: Device? = null
    private var mediaController: SharedRemoteBrowser? = null

    enum class PlaybackState { OFF, OPENING, READING, PLAY, STOP, PAUSE, WIND, REWIND }

    interface ButtonState {
        val isVisible: Boolean
        val isEnabled: Boolean
    }

    // Models
    data class ButtonStateImpl(
        override var isEnabled: Boolean = true,
        override var isVisible: Boolean = true
    ) : ButtonState {
        /**
         * Copies both flags into a new instance, so later edits to this object do not reach the
         * copy.
         */
        fun cloneState(): ButtonStateImpl {
            return ButtonStateImpl(this.isEnabled, this.isVisible)
        }
    }

    interface ControlButtons {
        val play: ButtonState
        val pause: ButtonState
        val rewind: ButtonState
        val wind: ButtonState
        val skipBack: ButtonState
        val skipForward: ButtonState
        val shuffle: ButtonState
        val repeat: ButtonState
        val seekbar: ButtonState
        /**
         * Returns the concrete type, so callers of the copy can reach its mutable button states.
         */
        fun cloneState(): ControlButtonsImpl
    }

    /**
     * Holds one mutable ButtonStateImpl per control; mute is not part of ControlButtons and can
     * only be reached through this concrete type.
     */
    data class ControlButtonsImpl(
        override val play: ButtonStateImpl,
        override val pause: ButtonStateImpl,
        override val rewind: ButtonStateImpl,
        override val wind: ButtonStateImpl,
        override val skipBack: ButtonStateImpl,
        override val skipForward: ButtonStateImpl,
        val mute: ButtonStateImpl,
        override val shuffle: ButtonStateImpl,
        override val repeat: ButtonStateImpl,
        override val seekbar: ButtonStateImpl
    ) : ControlButtons {
        /**
         * Every button starts enabled and visible; init then changes some of them.
         */
        constructor() : this(
            ButtonStateImpl(), ButtonStateImpl(), ButtonStateImpl(), ButtonStateImpl(), ButtonStateImpl(), ButtonStateImpl(),
            ButtonStateImpl(), ButtonStateImpl(), ButtonStateImpl(), ButtonStateImpl()
        )

        /**
         * Deep copy: each of the ten buttons goes through its own cloneState, so the copy shares
         * no ButtonStateImpl with this object.
         */
        override fun cloneState(): ControlButtonsImpl {
            return ControlButtonsImpl(
                pause = pause.cloneState(),
                rewind = rewind.cloneState(),
                play = play.cloneState(),
                wind = wind.cloneState(),
                skipBack = skipBack.cloneState(),
                skipForward = skipForward.cloneState(),
                mute = mute.cloneState(),
                shuffle = shuffle.cloneState(),
                repeat = repeat.cloneState(),
                seekbar = seekbar.cloneState()
            )
        }

        /**
         * Despite the parameter name, this sets isEnabled, not isVisible, on six buttons;
         * skipBack, skipForward, mute and seekbar keep their current state.
         */
        fun setVisible(visible: Boolean) {
            pause.isEnabled = visible
            play.isEnabled = visible
            rewind.isEnabled = visible
            wind.isEnabled = visible
            repeat.isEnabled = visible
            shuffle.isEnabled = visible
        }
    }

    // UI state
    // Zone states
    val zone1Active = MutableLiveData(false)
    val zone2Active = MutableLiveData(false)
    val softwareUpdateAvailable = MutableLiveData(false)
    /**
     * toggleZonePower sets ANIMATE_IN when powering on, and setZonePower settles the value to ON
     * or OFF.
     */
    val zone1PowerState = MutableLiveData(VisibilityState.OFF)
    val zone2PowerState = MutableLiveData(VisibilityState.OFF)

    // Source/target selections
    val zone1Volume = MutableLiveData<Int>()
    val zone2Volume = MutableLiveData<Int>()
    val zone1Muted = MutableLiveData(false)
    val zone2Muted = MutableLiveData(false)
    val multiViewLayout = MutableLiveData(0)

    // Labels
    val zone1Labels = MutableLiveData(SparseArray<String>())
    val zone2Labels = MutableLiveData(SparseArray<String>())
    val voicingLabels = MutableLiveData(SparseArray<String>())
    val roomPerfectLabels = MutableLiveData(SparseArray<String>())
    val processingLabels = MutableLiveData(SparseArray<String>())
    /**
     * resolveLabel uses these ids as SparseArray keys; with the initial -1, the lookup gives null
     * unless a label was stored under -1.
     */
    val zone1LabelId = MutableLiveData(-1)
    val zone2LabelId = MutableLiveData(-1)
    val voicingLabelId = MutableLiveData(-1)
    val roomPerfectLabelId = MutableLiveData(-1)
    val processingLabelId = MutableLiveData(-1)

    // Playback
    val zone1PlaybackState = MutableLiveData(StreamType.NOSTREAM)
    val zone2PlaybackState = MutableLiveData(StreamType.NOSTREAM)
    /**
     * Derived by updateZone1ControlsVisible from the sources wired in init.
     */
    val zone1ControlsVisible = MediatorLiveData<Boolean>()
    val zone2ControlsVisible = MediatorLiveData<Boolean>()
    val spotifyZone1Active = MutableLiveData(false)

    // Metadata
    val zone1Name = MutableLiveData("")
    val zone2Name = MutableLiveData("")
    val zone1Status = MutableLiveData("")
    val zone2Status = MutableLiveData("")
    val audioType = MutableLiveData("")
    val videoType = MutableLiveData("")
    val track = MutableLiveData(-1)
    val trackCount = MutableLiveData(-1)
    val playTime = MutableLiveData(-1)
    val trackTime = MutableLiveData(-1)
    val discState = MutableLiveData(Device.DiscState.OFF)

    private val zone1Title2 = MutableLiveData("")
    private val zone2Title2 = MutableLiveData("")
    private val zone1Artist2 = MutableLiveData("")

    // Media
    val streamTitle = MutableLiveData("")
    val zone1ImageUrl = MutableLiveData("")
    val streamDescription = MutableLiveData("")
    val shuffleMode = MutableLiveData(RandomSetting.DISABLED)
    val repeatMode = MutableLiveData(RepeatSetting.NONE)

    // Controls
    val zone1ControlsFlag = MediatorLiveData<Boolean>()
    val zone2ControlsFlag = MediatorLiveData<Boolean>()

    /**
     * controlButtonsState holds this same instance, so field edits show through it without a new
     * value being set, but observers are notified only when a value is set.
     */
    private val controlButtons = ControlButtonsImpl()
    val controlButtonsState = MutableLiveData<ControlButtons>(controlButtons)

    /**
     * Registered as the device callback in setDevice; isDeviceReady checks that registration
     * before refreshDevice and disconnectDevice act on the device.
     */
    private val deviceListener = RemoteViewBinder(this)

    /**
     * These getters compute a fresh lookup on every read and are not observable.
     */
    val zone1Label: String?
        get() = resolveLabel(zone1Labels, zone1LabelId)
    val zone2Label: String?
        get() = resolveLabel(zone2Labels, zone2LabelId)
    val voicingLabel: String?
        get() = resolveLabel(voicingLabels, voicingLabelId)
    val roomPerfectLabel: String?
        get() = resolveLabel(roomPerfectLabels, roomPerfectLabelId)
    val processingLabel: String?
        get() = resolveLabel(processingLabels, processingLabelId)


    private fun updateZone1Visibility() {
        logger.debug("Checking visible player status: {} - {}", zone1PlaybackState.value, zone1Active.value)
        // True only when zone 1 is active and it either has a stream or the device can receive.
        // For example, with NOSTREAM, canReceive true and zone1Active true, the result is true;
        // with zone1Active false, the result is false whatever the stream is.
        zone1ControlsFlag.value = (zone1PlaybackState.value != StreamType.NOSTREAM || getPlayerState().isDeviceActive) && zone1Active.value == true
    }

    private fun updateZone2Visibility() {
        logger.debug("Checking visible player status for ZONE 2: {} - {}", zone2PlaybackState.value, zone2Active.value)
        // Unlike zone 1, there is no fallback to isDeviceActive, so NOSTREAM always hides the zone
        // 2 controls.
        zone2ControlsFlag.value = zone2PlaybackState.value != StreamType.NOSTREAM && zone2Active.value == true
    }

    private fun updateZone1ControlsVisible() {
        // The !! operators rely on these LiveData fields starting non-null (false and NOSTREAM).
        // spotifyZone1Active wins outright; otherwise zone 1 must be active and its stream must be
        // SPOTIFY.
        zone1ControlsVisible.value = if (spotifyZone1Active.value!!) true else if (zone1Active.value!!) zone1PlaybackState.value!! == StreamType.SPOTIFY else false
    }

    private fun updateZone2ControlsVisible() {
        zone2ControlsVisible.value = zone2Active.value!! && zone2PlaybackState.value!! == StreamType.SPOTIFY
    }

    /**
     * A MediatorLiveData observes its sources only while it has active observers, so these update
     * functions first run when the UI observes the mediators.
     */
    init {
        zone1ControlsVisible.addSource(zone1PlaybackState) { updateZone1ControlsVisible() }
        zone1ControlsVisible.addSource(zone1Active) { updateZone1ControlsVisible() }
        zone1ControlsVisible.addSource(spotifyZone1Active) { updateZone1ControlsVisible() }
        zone2ControlsVisible.addSource(zone2PlaybackState) { updateZone2ControlsVisible() }
        zone2ControlsVisible.addSource(zone2Active) { updateZone2ControlsVisible() }
        zone1ControlsFlag.addSource(zone1Active) { updateZone1Visibility() }
        zone1ControlsFlag.addSource(zone1PlaybackState) { updateZone1Visibility() }
        zone2ControlsFlag.addSource(zone2Active) { updateZone2Visibility() }
        zone2ControlsFlag.addSource(zone2PlaybackState) { updateZone2Visibility() }
        // Initial transport layout: play shown and pause hidden, the skip buttons hidden and
        // disabled, and the seekbar disabled.
        controlButtons.pause.isVisible = false
        controlButtons.play.isVisible = true
        controlButtons.skipBack.isVisible = false
        controlButtons.skipBack.isEnabled = false
        controlButtons.skipForward.isVisible = false
        controlButtons.skipForward.isEnabled = false
        controlButtons.seekbar.isEnabled = false
    }

    /**
     * Builds a new snapshot from the device on every call; with no device, every flag is false and
     * both source arrays are empty.
     */
    fun getPlayerState(): PlayerUiState {
        return PlayerUiState(
            isMultiView = device?.isMultiView() ?: false,
            isDeviceActive = device?.canReceive() ?: false,
            isSpotifyActive = device?.canSend() ?: false,
            zone1Controls = device?.getSources(Zone.ZONE1) ?: arrayOf(),
            zone2Controls = device?.getSources(Zone.ZONE2) ?: arrayOf()
        )
    }

    fun refreshDevice() {
        val deviceProxy = device
        // Stops unless a device is set and deviceListener is registered on it, which is the state
        // setDevice leaves behind.
        if (!isDeviceReady(deviceProxy)) return
        val safeDevice = deviceProxy!!

        // Request current info
        with(safeDevice) {
            // Initializes the device, then asks it to report power, disc state and AV info for
            // both zones.
            initialize()
            queryPower(Zone.ZONE1)
            queryPower(Zone.ZONE2)
            queryDiscState()
            queryAvInfo(Zone.ZONE1)
            queryAvInfo(Zone.ZONE2)
            if (getPlayerState().isSpotifyActive) {
                // Deferred to the main thread, so the observer swap runs after refreshDevice
                // returns.
                handler.post {
                    // The observer of an earlier refresh goes, so only one is ever registered.
                    mediaListener?.let { mediaController?.removeObserver(it) }
                    mediaController = SharedRemoteBrowser.getInstance()
                    mediaListener = PlayStatusBinder(this@PlayerViewModel)
                    mediaController?.addObserver(mediaListener!!)
                    mediaController?.let { ExtensionsKt.startBrowserThread(it, "PVM:refresh") }
                }
            }
            // Clears stream metadata left from the browser path and forces the zone 1 controls on.
            if (getPlayerState().isDeviceActive) {
                streamTitle.value = ""
                zone1ImageUrl.value = ""
                streamDescription.value = ""
                zone1ControlsFlag.value = true
            }
        }
    }

    fun disconnectDevice() {
        val deviceProxy = device
        // When the device is not ready, it is left attached and its callback is not touched; the
        // browser observer is still removed below.
        if (isDeviceReady(deviceProxy)) {
            val safeDevice = deviceProxy!!
            safeDevice.removeCallback(deviceListener)
            device = null
        }
        mediaController?.let {
            it.removeObserver(mediaListener!!)
            mediaController = null
        }
    }

    fun refreshMultiView() {
        // Any device that reports multi-view must be a Device.DeviceExtended, because the cast
        // fails otherwise.
        when (val d = device) {
            null -> return
            else -> if (d.isMultiView()) {
                (d as Device.DeviceExtended).queryMultiView()
            }
        }
    }

    override fun togglePlay() {
        // Priority order: device playback first. Next comes the browser's resume path when it can
        // send and zone 1 is marked as the Spotify zone. Otherwise the browser's play/pause toggle
        // is used.
        val state = getPlayerState()
        if (state.isDeviceActive) {
            device?.play()
            // Only an explicit false powers zone 1 on; a null value is not equal to false, so it
            // skips the power toggle.
            if (zone1Active.value ==false) {
                toggleZonePower(Zone.ZONE1)
            }
        } else if (state.isSpotifyActive && spotifyZone1Active.value!!) {
            mediaController?.remoteBrowser?.playPath("spotify:/resume")
        } else {
            mediaController?.remoteBrowser?.togglePlayPause()
        }
    }

    fun changeVolume(steps: Int, zone: Zone) {
        // Posted rather than sent directly, so the volume step goes out on the main thread after
        // this call returns.
        handler.post { device?.setVolume(steps, zone) }
    }

    override fun pause() {
        // The device is checked first here, while skipForward and skipBackward check the browser
        // first.
        val state = getPlayerState()
        if (state.isDeviceActive) {
            device?.pause()
        } else if (state.isSpotifyActive) {
            mediaController?.remoteBrowser?.togglePlayPause()
        }
    }

    override fun skipForward() {
        val state = getPlayerState()
        if (state.isSpotifyActive) {
            mediaController?.remoteBrowser?.next()
        } else if (state.isDeviceActive) {
            device?.nextTrack()
        }
    }

    override fun toggleRepeat() {
        val state = getPlayerState()
        // Returns when no mode is known yet. The next mode wraps around: with n constants, ordinal
        // n-1 gives (n-1+1) % n = 0, the first constant.
        val current = repeatMode.value ?: return
        val mode = RepeatSetting.values()[(current.ordinal + 1) % RepeatSetting.values().size]
        if (state.isSpotifyActive) {
            mediaController?.remoteBrowser?.setRepeatMode(RepeatSetting.companion.toRepeatMode(mode))
        } else {
            // The local repeatMode is not changed here; queryPlayMode asks the device to report
            // its mode back.
            when (mode) {
                RepeatSetting.ALL -> device?.setRepeatMode(Device.PlayMode.DISC)
                RepeatSetting.ONE -> device?.setRepeatMode(Device.PlayMode.TRACK)
                RepeatSetting.NONE -> device?.setRepeatMode(Device.PlayMode.NORMAL)
                else -> {}
            }
            device?.queryPlayMode()
        }
    }

    override fun skipBackward() {
        val state = getPlayerState()
        if (state.isSpotifyActive) {
            mediaController?.remoteBrowser?.previous()
        } else if (state.isDeviceActive) {
            device?.previousTrack()
        }
    }

    override fun toggleShuffle() {
        val state = getPlayerState()
        val current = shuffleMode.value ?: return
        // Uses the same cycling as toggleRepeat, but over RandomSetting.
        val mode = RandomSetting.values()[(current.ordinal + 1) % RandomSetting.values().size]
        if (state.isSpotifyActive) {
            mediaController?.remoteBrowser?.setRandomMode(RandomSetting.companion.toRandomMode(mode))
        } else {
            // The device path sends shuffle through setRepeatMode, with RANDOM for enabled and
            // NORMAL for disabled.
            when (mode) {
                RandomSetting.ENABLED -> device?.setRepeatMode(Device.PlayMode.RANDOM)
                RandomSetting.DISABLED -> device?.setRepeatMode(Device.PlayMode.NORMAL)
                else -> {}
            }
            device?.queryPlayMode()
        }
    }

    override fun stopSeeking() {
        // Seeking and winding go only to the device; they have no browser path.
        device?.stopSeeking()
    }

    override fun seekTo(position: Int) {
        // Only the browser path takes a position; when only the device is active, the call is
        // ignored.
        if (getPlayerState().isSpotifyActive) {
            mediaController?.remoteBrowser?.setPosition(position)
        }
    }

    override fun startRewind() {
        device?.startRewind()
    }

    fun selectZone(zone: Zone) {
        // Sends the device's mute command for the zone; no local state changes here.
        device?.mute(zone)
    }

    fun setDevice(device: Device?) {
        // Setting the same instance again is a no-op, so the callback is never added twice.
        // Otherwise the callback moves from the old device to the new one, and null detaches it.
        if (device == this.device) return
        this.device?.removeCallback(deviceListener)
        device?.addCallback(deviceListener)
        this.device = device
    }

    fun onControlClicked(control: InputSource, level: Int, zone: Zone) {
        // Forwarded unchanged; any resulting state comes back through the device callback.
        device?.onSourceChanged(control, level, zone)
    }

    // Zone power helpers
    fun toggleZonePower(zone: Zone) {
        // A null active flag counts as off.
        val active = when (zone) {
            Zone.ZONE1 -> zone1Active.value
            Zone.ZONE2 -> zone2Active.value
        } ?: false
        if (!active) {
            when (zone) {
                Zone.ZONE1 -> zone1PowerState
                Zone.ZONE2 -> zone2PowerState
            }.value = VisibilityState.ANIMATE_IN
            // Only the ANIMATE_IN state is set here; setZonePower later turns it into ON or OFF.
            device?.setPower(true, zone)
        } else {
            // OFF is shown unless setPower returns false. With no device, the call yields null,
            // null != false holds, and the zone still shows OFF.
            if (device?.setPower(false, zone) != false) {
                when (zone) {
                    Zone.ZONE1 -> zone1PowerState
                    Zone.ZONE2 -> zone2PowerState
                }.value = VisibilityState.OFF
            }
        }
    }

    /**
     * The power state is always written, but the active flag only when it differs, so the
     * mediators are not recomputed for an unchanged value.
     */
    fun setZonePower(active: Boolean, zone: Zone) {
        when (zone) {
            Zone.ZONE1 -> {
                zone1PowerState.value = if (active) VisibilityState.ON else VisibilityState.OFF
                setIfChanged(zone1Active, active, false)
            }
            Zone.ZONE2 -> {
                zone2PowerState.value = if (active) VisibilityState.ON else VisibilityState.OFF
                setIfChanged(zone2Active, active, false)
            }
        }
        // When a zone comes on, the device is asked for its volume, mute state and stream type.
        if (active) {
            device?.queryVolume(zone)
            device?.queryMute(zone)
            device?.queryStreamType(zone)
        }
    }


    override fun startFastForward() {
        device?.startFastForward()
    }

    override fun onDialogResult(tag: String, result: Any) {
        (device as? DialogListener)?.onDialogResult(tag, result)
    }

    private fun isDeviceReady(device: Device?): Boolean {
        if (device == null) return false
        // isCallback must report deviceListener as registered, which is what setDevice arranges.
        if (!device.isCallback(deviceListener)) return false
        return true
    }

    private fun resolveLabel(labels: MutableLiveData<SparseArray<String>>, id: MutableLiveData<Int>): String? {
        // The id's !! relies on its initial -1. A missing label array or a key that is not present
        // gives null.
        return labels.value?.get(id.value!!)
    }

    private fun <T> setIfChanged(liveData: MutableLiveData<T>, value: T, defaultValue: T) {
        // A null current value is compared as defaultValue. For example, with current null, value
        // false and default false, nothing is set and no observer fires.
        if ((liveData.value ?: defaultValue) != value) {
            liveData.value = value
        }
    }

    /**
     * Sources for zone 1 in zone1Controls and for zone 2 in zone2Controls.
     */
    class PlayerUiState(
        val isMultiView: Boolean,
        val isDeviceActive: Boolean,
        val isSpotifyActive: Boolean,
        val zone1Controls: Array<InputSource>,
        val zone2Controls: Array<InputSource>
    )

}

/*
 * Runs the player screen for one zone of the connected device. onCreate reads the zone and a
 * relayed state bundle from the arguments. onCreateView inflates the drawer layout, embeds the
 * player layout, binds the views and may swap in the cover constraint set. onActivityCreated takes
 * the activity-scoped PlayerViewModel, builds the ZoneControlPanel from the bound views and
 * observes the LiveData of this zone only. onResume connects the device through a posted task that
 * creates PlayerControls. onPause disconnects and snapshots view state into savedState, which the
 * next view creation or resume restores.
 */
package dk.torrolor.remote.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.Navigator;
import dk.torrolor.remote.R;
import dk.torrolor.remote.RandomSetting;
import dk.torrolor.remote.RepeatSetting;
import dk.torrolor.remote.browser.BrowserDrawerView;
import dk.torrolor.remote.browser.PlayTimeFormatter;
import dk.torrolor.remote.component.HorizontalVolumeControl;
import dk.torrolor.remote.component.LyreDrawable;
import dk.torrolor.remote.component.PlayerControls;
import dk.torrolor.remote.component.ServiceListPopup;
import dk.torrolor.remote.component.SignalTextController;
import dk.torrolor.remote.component.VisibilityGroup;
import dk.torrolor.remote.component.VolumeProgressIndicator;
import dk.torrolor.remote.component.Wheel;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.protocol.DeviceControl.Zone;
import dk.torrolor.remote.utilities.Preconditions;
import dk.torrolor.remote.utilities.RemoteConnection;
import dk.torrolor.remote.viewmodel.ControlListener;
import dk.torrolor.remote.viewmodel.PlayerViewModel;
import dk.torrolor.remote.viewmodel.VisibilityState;
import dk.torrolor.remote.viewmodel.ZoneControlPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class controls the main player view.
 *
 */
public class PlayerFragment extends Fragment implements Wheel.WheelListener,
        DialogListener, HorizontalVolumeControl.VolumeListener, Enableable {

    static {
        // Load native libraries, c++_shared first
        System.loadLibrary("c++_shared");
        System.loadLibrary("StreamSDKConLib");
    }

    private Logger log = LoggerFactory.getLogger(PlayerFragment.class);
    /**
     * Written only by setActive from the zone's active LiveData. It decides whether setVolumeText
     * shows anything and whether the signal text is active.
     */
    private boolean zoneActive = false;
    private LyreDrawable powerIndicator = null;
    private Wheel wheel = null;
    private TextView titleText;
    private TextView detailsText;
    private View fastForwardIcon = null;
    private View rewindIcon = null;
    private TextView volumeText = null;
    private VolumeProgressIndicator volumeIndicator;
    private TextView bottomVolumeText;
    private ImageView pipButton = null;
    private ImageView trackImage = null;
    /**
     * URL last handed to Picasso, or null when there is no artwork. setTrackImage compares against
     * it to skip reloading the same image, and updatePlaybackViews treats non-null as having
     * artwork.
     */
    private String trackImageUrl = null;
    private View powerButton = null;
    private LinearLayout topControls = null;
    private LinearLayout bottomControls = null;
    private VisibilityGroup controlGroup = null;
    private TextView deviceNameText = null;
    private SignalTextController signalText;
    private BrowserDrawerView menuController;
    private ZoneControlPanel playerController;
    private PlayerViewModel viewModel;
    private TextView updateBadge = null;
    private View streamButton = null;
    private View streamSpacer = null;
    private View spotifyLogo = null;
    private ServiceListPopup serviceList;
    /**
     * Created only in connectZoneOnUi, so it stays null until the first connection task runs.
     * Every user checks it for null.
     */
    private PlayerControls playerControls;
    /**
     * Holds either the "relay" argument bundle or the snapshot written by onPause. onCreateView
     * restores it and then clears it, while onResume restores it and keeps it.
     */
    private Bundle savedState = null;
    private Zone zone = Zone.ZONE1;
    /**
     * Taken from a boolean resource. When true, bindViews starts the title and details texts
     * invisible until a stream type arrives.
     */
    private boolean streamDetailsVisible;
    private PlayTimeFormatter trackTimeFormatter;
    private ViewGroup playerLayout;
    /**
     * Read from the "LargeAlbumArt" preference in onCreateView. When true, the cover constraints
     * are applied and the track image stays visible with a logo when there is no artwork.
     */
    private boolean largeAlbumArt = false;
    /**
     * Both constraint sets are created only in large album art mode. While this is null,
     * applyCoverLayout returns at once.
     */
    private ConstraintSet normalConstraints;
    private ConstraintSet coverConstraints;

    public PlayerFragment() {
        new Handler(Looper.getMainLooper());
        largeAlbumArt = false;
    }

    /**
     * Create a new player fragment to control the specified DeviceControl.Zone.
     * @param zone the zone controlled.
     * @param savedState saved state to restore.
     * @return the fragment.
     */
    public static PlayerFragment newInstance(Zone zone, Bundle savedState) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        // The keys "relay" and "zone" are the ones onCreate reads back.
        args.putBundle("relay", savedState);
        args.putSerializable("zone", zone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enabling reaches only the zone panel rows and the pip button. The player controls are only
     * ever disabled here, and they are shown again through updatePlaybackViews.
     */
    private void setControlsEnabled(boolean enabled) {
        if (playerController != null) {
            playerController.setRowsEnabled(enabled);
        }
        if (pipButton != null) {
            pipButton.setEnabled(enabled);
        }
        if (playerControls != null && !enabled) {
            playerControls.disableControls();
        }
    }

    /**
     * The argument is ignored. updateTimes re-reads both values from the view model, so the
     * progress always gets the current pair.
     */
    public void onPlayTimeChanged(int time) {

        updateTimes();

    }

    public void onTrackTimeChanged(int trackTime) {

        updateTimes();

    }

    /**
     * With cycle true, as on a wheel click, the mode advances, and with false the views are only
     * redrawn. For an inactive zone, only the inactive state is passed on.
     */
    private void updateSignalText(boolean cycle) {
        if (signalText != null) {
            signalText.setActive(zoneActive);
            if (zoneActive) {
                if (cycle) {
                    signalText.cycleMode();
                } else {
                    signalText.refreshViews();
                }
            }
        }
    }

    /**
     * The zone name goes to the signal text's audio input field. Nothing happens when signalText
     * is null, as it is in the cover layout.
     */
    private void showDeviceName(String deviceName) {
        if (signalText != null) {
            signalText.setAudioInput(deviceName);
        }
    }

    /**
     * The zone status goes to the video input field. Like the device name, it is dropped when
     * there is no signal text.
     */
    private void showStatusText(String statusText) {
        if (signalText != null) {
            signalText.setVideoInput(statusText);
        }
    }

    /**
     * Sets up the view model, the zone controls and the observers of the player state.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MyActivity. The view model is scoped to the activity, so fragments of
        // the same activity share one instance.
        final MyActivity activity = (MyActivity) requireActivity();
        viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
        // The panel takes topControls and bottomControls, so onCreateView must already have bound
        // them.
        playerController = new ZoneControlPanel(activity, topControls, bottomControls, zone, getLayoutInflater(), viewModel, new ControlListener() {
            @Override
            public void onControlChanged(Device.InputSource source, int command) {
                viewModel.onControlClicked(source, command, zone);
            }

            @Override
            public void onRefresh() {
                // A refresh switches to the other zone's player screen. Any zone other than ZONE1
                // or ZONE2 does nothing.
                switch (zone) {
                    case ZONE1:
                        activity.navigate(Navigator.Screen.PLAYER_Z2);
                        break;
                    case ZONE2:
                        activity.navigate(Navigator.Screen.PLAYER);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReset() {
                viewModel.selectZone(zone);
            }
        });

        // Observed without using the value
        viewModel.getZone1ImageUrl().observe(this, value -> unused());
        viewModel.getTrack().observe(this, value -> unused());

        // The update badge becomes visible when a software update is flagged and is removed from
        // the layout otherwise.
        viewModel.getSoftwareUpdateAvailable().observe(this, enabled -> updateBadge.setVisibility(enabled?View.VISIBLE:View.GONE));
        // Only the selected zone's power, active, name, status, volume, playback and control
        // LiveData are observed. Other zones get none of these observers.
        if (zone == Zone.ZONE1) {
            viewModel.getZone1PowerState().observe(this, this::setAnimationState);
            viewModel.getZone1Active().observe(this, this::setActive);
            viewModel.getZone1Name().observe(this, this::showDeviceName);
            viewModel.getZone1Status().observe(this, this::showStatusText);
            viewModel.getZone1Volume().observe(this, this::setVolumeText);
            viewModel.getZone1PlaybackState().observe(this, this::setStreamType);
            viewModel.getZone1ControlsVisible().observe(this, this::setSpotifyIconVisible);
            viewModel.getZone1ControlsFlag().observe(this, this::updatePlaybackViews);
        } else if (zone == Zone.ZONE2) {
            viewModel.getZone2PowerState().observe(this, this::setAnimationState);
            viewModel.getZone2Active().observe(this, this::setActive);
            viewModel.getZone2Name().observe(this, this::showDeviceName);
            viewModel.getZone2Status().observe(this, this::showStatusText);
            viewModel.getZone2Volume().observe(this, this::setVolumeText);
            viewModel.getZone2PlaybackState().observe(this, this::setStreamType);
            viewModel.getZone2ControlsVisible().observe(this, this::setSpotifyIconVisible);
            viewModel.getZone2ControlsFlag().observe(this, this::updatePlaybackViews);
        }
        viewModel.getAudioType().observe(this, (s) -> {
            if (signalText != null) signalText.setAudioType(s);
        });
        viewModel.getVideoType().observe(this, (s) -> {
            if (signalText != null) signalText.setVideoType(s);
        });
        // The pip button exists only in some layouts. Without it, layout changes are not wired to
        // updatePipState.
        if (pipButton != null) viewModel.getMultiViewLayout().observe(this, this::updatePipState);
        viewModel.getControlButtonsState().observe(this, (buttons) -> {
            log.debug("Control buttons changes to {}", buttons);
            // Through updatePlaybackViews: once a status allowed no control, showControls alone shows none again.
            if (playerControls != null) updatePlaybackViews(Boolean.TRUE.equals((zone == Zone.ZONE2 ? viewModel.getZone2ControlsFlag() : viewModel.getZone1ControlsFlag()).getValue()));
        });
        viewModel.getPlayTime().observe(this, this::onPlayTimeChanged);
        viewModel.getTrackTime().observe(this, this::onTrackTimeChanged);
        // The text is set only when it differs, so repeated identical values leave the view
        // untouched.
        viewModel.getStreamTitle().observe(this, s -> {
            if (!TextUtils.equals(titleText.getText(), s)) {
                log.debug("Stream title changed to {}", s);
                titleText.setText(s);
            }
        });
        // The selected state is what TextView needs for marquee scrolling when the layout asks for
        // it.
        titleText.setSelected(true);
        viewModel.getStreamDescription().observe(this, s -> {
            if (!TextUtils.equals(detailsText.getText(), s)) {
                log.debug("Stream description changed to {}", s);
                detailsText.setText(s);
            }
        });
        detailsText.setSelected(true);
        // Artwork always comes from the zone 1 image URL, whichever zone this fragment controls.
        viewModel.getZone1ImageUrl().observe(this, this::setTrackImage);
        viewModel.getRepeatMode().observe(this, this::setRepeatMode);
        viewModel.getShuffleMode().observe(this, this::setShuffleMode);
    }

    /**
     * Serves as the no-op target of observers that only keep their LiveData observed.
     */
    private void unused() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        streamDetailsVisible = getResources().getBoolean(R.bool.player_stream_details_visible);
        trackTimeFormatter = new PlayTimeFormatter(requireContext(), R.string.player_track_time);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing or null zone argument keeps the default ZONE1.
            Zone zone = (Zone) arguments.getSerializable("zone");
            if (zone != null) {
                this.zone = zone;
            }
            savedState = arguments.getBundle("relay");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log.debug("Saving instance state.");
        saveState(outState);
    }

    /**
     * Writes the "player:" keys that restoreState reads. The views must be bound, because it runs
     * from onSaveInstanceState and from onPause.
     */
    public void saveState(final Bundle outState) {
        outState.putBoolean("player:topControls", topControls.getVisibility() == View.VISIBLE);
        outState.putBoolean("player:bottomControls", bottomControls.getVisibility() == View.VISIBLE);
        PlayerControls.saveState(outState, controlGroup);
        outState.putString("player:name", deviceNameText.getText().toString());
    }

    private void restoreState(final Bundle savedInstanceState) {
        // A missing key counts as false, which leaves the top controls INVISIBLE and the bottom
        // controls GONE.
        topControls.setVisibility(savedInstanceState.getBoolean("player:topControls", false)?View.VISIBLE:View.INVISIBLE);
        bottomControls.setVisibility(savedInstanceState.getBoolean("player:bottomControls", false)?View.VISIBLE:View.GONE);
        PlayerControls.restoreState(savedInstanceState, controlGroup);
        try { // getString with a default value may be missing on the platform
            // The method is looked up by reflection. If the platform lacks it, the device name is
            // blanked rather than restored.
            Bundle.class.getMethod("getString", String.class, String.class);
            deviceNameText.setText(savedInstanceState.getString("player:name", ""));
        } catch (NoSuchMethodException e) {
            deviceNameText.setText("");
        }
    }

    /**
     * On a click, an installed Spotify is opened with the "spotify:" URI, with this app given as
     * referrer. Otherwise the store page is opened through the market scheme, falling back to the
     * https store URL when no activity handles market links. setStreamType attaches this only for
     * Spotify streams.
     */
    private void setupAdjustLink(final ImageView trackImage) {
        final String referrer = "adjust_campaign=" + requireContext().getPackageName() + "&adjust_tracker=YOUR_ADJUST_TRACKER&utm_source=adjust_preinstall";
        trackImage.setOnClickListener(v -> {
            if (isSpotifyInstalled()) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse("spotify:"));
                launchIntent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + requireActivity().getPackageName()));
                startActivity(launchIntent);
            } else {
                // Launch spotify installation
                try {
                    // appendQueryParameter encodes the referrer's "&" and "=" signs, so the whole
                    // referrer string travels as one value of the "referrer" parameter.
                    Uri marketUri = Uri.parse("market://details")
                            .buildUpon()
                            .appendQueryParameter("id", "com.spotify.music")
                            .appendQueryParameter("referrer", referrer).build();
                    Intent toPlayStore = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(toPlayStore);
                } catch (ActivityNotFoundException ex) {
                    Uri marketUri = Uri.parse("https://play.google.com/store/apps/details")
                            .buildUpon()
                            .appendQueryParameter("id", "com.spotify.music")
                            .appendQueryParameter("referrer", referrer).build();
                    startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
                }
            }
        });
    }

    // Determine if Spotify is installed
    public boolean isSpotifyInstalled() {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is turned into false.
        PackageManager myPackageMgr = getActivity().getPackageManager();
        try	{
            myPackageMgr.getPackageInfo("com.spotify.music", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) { return false; }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls the panel's dismissPopup and then toggleMute, the same two calls connectZoneOnUi
        // makes. The panel must already exist from onActivityCreated.
        super.onConfigurationChanged(newConfig);

        // Rebuild the zone controls for the new configuration.
        playerController.dismissPopup();
        playerController.toggleMute();
    }

    @Override
    public void onPause() {
        // Detaches the drawer and disconnects the device before dismissing popups. The signal text
        // mode is saved under the zone's ordinal in "SteinwayPrefs", the key that onCreateView
        // loads back.
        super.onPause();
        menuController.detachFromBrowser();
        viewModel.disconnectDevice();
        if (playerController != null) playerController.dismissPopup();
        if (serviceList != null) serviceList.dismissPopup();
        if (signalText != null) {
            signalText.saveMode(requireActivity().getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE), zone.ordinal());
        }
        // A fresh snapshot replaces savedState, so onResume restores the views as they were at
        // pause.
        Bundle savedState = new Bundle();
        saveState(savedState);
        this.savedState = savedState;
    }

    @Override
    public void onResume() {
        super.onResume();
        Device device = ((MyActivity) requireActivity()).getRemoteControl();
        if (device != null) {
            RemoteConnection connection = RemoteConnection.getCurrentConnection();
            // The current connection's name is used when there is one, and "Audio Player"
            // otherwise.
            connectZone(device, connection!=null?connection.getName().getName():"Audio Player");
        } else {
            // Without a remote device, the view model's device is cleared and no connection task
            // is posted.
            viewModel.setDevice((Device) null);
        }
        if (savedState != null) {
            log.debug("Restoring locally stored instance state at resume");
            restoreState(savedState);
        }
    }

    private void updatePipState(final Integer layout) {
        TransitionDrawable icon = (TransitionDrawable) pipButton.getDrawable();
        // A positive layout starts the 300 ms transition. Zero (off) or a negative value resets it
        // to the first layer.
        if (layout > 0) {
            icon.startTransition(300);
        } else {
            icon.resetTransition();
        }
    }

    /**
     * Adjust player views depending on the current control visibility.
     */
    private void updatePlaybackViews(boolean controlsVisible) {
        boolean artwork = trackImageUrl != null;
        PlayerViewModel.ControlButtons buttons = viewModel.getControlButtonsState().getValue();
        if (playerControls != null && buttons != null) {
            playerControls.setVisible(true);
            playerControls.showControls(buttons, !controlsVisible);
            titleText.setVisibility(controlsVisible?View.VISIBLE:View.INVISIBLE);
            detailsText.setVisibility(controlsVisible?View.VISIBLE:View.INVISIBLE);
            trackImage.setVisibility(((controlsVisible && artwork) || largeAlbumArt)?View.VISIBLE:View.INVISIBLE);
            if (!controlsVisible) {
                // The argument true selects the normal constraints, so hidden controls bring back
                // the normal layout. This only has an effect in large album art mode.
                applyCoverLayout(true);
            }
        }
    }

    /**
     * Apply a constraint layout to the player view.
     * @param normalLayout flag indicating whether the normal layout is applied instead of the cover layout.
     */
    private void applyCoverLayout(boolean normalLayout) {
        if (normalConstraints == null) {
            return;
        }
        // Delays the change so the constraint switch is animated on the player layout.
        androidx.transition.TransitionManager.beginDelayedTransition(playerLayout);
        (normalLayout ? normalConstraints : coverConstraints).applyTo((ConstraintLayout) playerLayout);
    }

    /**
     * Update play and track times.
     */
    private void updateTimes() {
        // Both values must already be set in the view model, and they are checked through
        // Preconditions before use. The progress is only updated once playerControls exists.
        Integer playTime = viewModel.getPlayTime().getValue();
        Preconditions.checkNotNull(playTime, "Play time");
        Integer trackTime = viewModel.getTrackTime().getValue();
        Preconditions.checkNotNull(trackTime, "Track time");
        if (playerControls != null) {
            playerControls.updateProgress(playTime, trackTime);
        }
    }

    private void setStreamType(DeviceControl.StreamType streamType) {
        // NOSTREAM hides the texts, shows the logo, applies the normal layout and forgets the URL.
        // SPOTIFY attaches the store or app link, and any other stream type removes the click
        // listener.
        boolean artwork = streamType != DeviceControl.StreamType.NOSTREAM;
        boolean spotify = streamType == DeviceControl.StreamType.SPOTIFY;
        titleText.setVisibility(artwork?View.VISIBLE:View.INVISIBLE);
        detailsText.setVisibility(artwork?View.VISIBLE:View.INVISIBLE);

        trackImage.setVisibility((artwork || largeAlbumArt)?View.VISIBLE:View.INVISIBLE);
        if (spotify) {
            setupAdjustLink(trackImage);
        } else {
            trackImage.setOnClickListener(null);
        }
        if (!artwork) {
            trackImage.setImageResource(R.drawable.ic_logo);
            applyCoverLayout(true);
            // Clearing the URL makes a later setTrackImage with the same URL load it again.
            trackImageUrl = null;
        }
    }

    private void setTrackImage(String url) {
        // An empty or null URL shows the logo in large album art mode and otherwise blanks and
        // hides the image. A URL equal to the current one is ignored, and a new one is loaded
        // asynchronously by Picasso.
        if (TextUtils.isEmpty(url)) {
            if (largeAlbumArt) {
                trackImage.setVisibility(View.VISIBLE);
                trackImage.setImageResource(R.drawable.ic_logo);
            } else {
                trackImage.setVisibility(View.INVISIBLE);
                trackImage.setImageResource(0);
            }
            trackImageUrl = null;
        } else if (!url.equals(trackImageUrl)) {
            Picasso.get().load(url).into(trackImage);
            trackImage.setVisibility(View.VISIBLE);
            trackImageUrl = url;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever closeOpenDrawers returns.
        return menuController.closeOpenDrawers();
    }

    @Override
    public void onVolumeChanged(int steps) {
        // The steps are forwarded together with this fragment's zone.
        viewModel.changeVolume(steps, zone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset so that the first URL after the view is recreated loads into the new ImageView.
        trackImageUrl = null;

        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_navigation_drawer, container, false);
        ViewGroup contentFrame = root.findViewById(R.id.content_frame);
        // Inflated against the content frame with attachToRoot false, then added to it explicitly.
        playerLayout = (ViewGroup) inflater.inflate(R.layout.playernew, contentFrame, false);

        // menuController must exist before any click on the stream button, which opens its start
        // drawer.
        menuController = new BrowserDrawerView(root, requireActivity());
        bindViews(playerLayout);

        contentFrame.addView(playerLayout);

        // Handle album art views
        largeAlbumArt = requireActivity().getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE)
                .getBoolean("LargeAlbumArt", false);
        // In the cover layout, the normal constraints are read for applyCoverLayout, the cover
        // constraints are applied, then the views are bound again. The player layout is then
        // removed and added back.
        if (largeAlbumArt) {
            androidx.transition.TransitionManager.beginDelayedTransition(playerLayout);
            normalConstraints = new ConstraintSet();
            normalConstraints.clone(getActivity(), R.layout.playernew);
            coverConstraints = new ConstraintSet();
            coverConstraints.clone(getActivity(), R.layout.playernew_cover);
            coverConstraints.applyTo((ConstraintLayout) playerLayout);
            bindViews(playerLayout);
            contentFrame.removeView(playerLayout);
            contentFrame.addView(playerLayout);
        }

        // State saved by the system takes precedence over the local snapshot. The local one is
        // cleared once it has been used.
        if (savedInstanceState != null) {
            log.debug("Restoring os stored instance state");
            restoreState(savedInstanceState);
        } else if (savedState != null) {
            log.debug("Restoring locally stored instance state");
            restoreState(savedState);
            savedState = null;
        }

        if (!largeAlbumArt) {
            // Signal text is only used with the normal layout
            signalText = new SignalTextController(root);
            // The mode is loaded under the zone ordinal, the same key onPause saves it under.
            signalText.loadMode(requireActivity().getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE), zone.ordinal());
        }

        return root;
    }

    /**
     * Reassigns every view field, and may run twice on one view tree. The power button stays
     * disabled and the stream button hidden until connectZoneOnUi runs, and the method ends by
     * disabling the controls.
     */
    private void bindViews(ViewGroup root) {
        // Header
        deviceNameText = root.findViewById(R.id.main_menu_text);
        updateBadge = root.findViewById(R.id.sw_update_exclamation);

        powerButton = root.findViewById(R.id.main_menu_power);
        powerButton.setEnabled(false);
        streamButton = root.findViewById(R.id.main_menu_stream);
        streamButton.setOnClickListener(v -> menuController.openStartDrawer());
        streamButton.setVisibility(View.GONE);
        streamSpacer = root.findViewById(R.id.main_menu_stream_spacer);
        streamSpacer.setVisibility(View.GONE);

        View settingsButton = root.findViewById(R.id.main_menu_settings);
        settingsButton.setOnClickListener(v -> ((Navigator) getActivity()).navigate(Navigator.Screen.OPTIONS));

        // Power indicator
        powerIndicator = root.findViewById(R.id.player_power_indicator);
        if (!largeAlbumArt) {
            powerIndicator.setVisibility(View.VISIBLE);
        }


        // Bottom menu
        volumeText = root.findViewById(R.id.player_volume_text);
        bottomVolumeText = root.findViewById(R.id.tv_bottom_volume);
        volumeIndicator = root.findViewById(R.id.iv_bottom_volume);

        // Volume control
        HorizontalVolumeControl volumeControl = root.findViewById(R.id.bottom_volume);
        // Volume steps from this control arrive in onVolumeChanged.
        volumeControl.setListener(this);

        // Setup wheel
        updateSignalText(false);
        // The updateSignalText call above touches only signalText, so it may run before the wheel
        // is bound.
        wheel = root.findViewById(R.id.player_roll);
        wheel.setListener(this);
        // Each wheel click advances the signal text mode.
        wheel.setOnClickListener(v -> updateSignalText(true));

        // Trick play
        fastForwardIcon = root.findViewById(R.id.fast_forward_icon);
        rewindIcon = root.findViewById(R.id.rewind_icon);

        // Content area
        topControls = root.findViewById(R.id.player_controls);
        // The top controls are emptied and hidden. restoreState may make them visible again
        // afterwards.
        topControls.removeAllViews();
        topControls.setVisibility(View.INVISIBLE);
        bottomControls = root.findViewById(R.id.player_controls_bottom);
        // This group is handed to PlayerControls and used by its saveState and restoreState.
        controlGroup = new VisibilityGroup(root);
        pipButton = root.findViewById(R.id.start_pip_button);
        // The pip button is optional in the layouts, which is why every other use checks it for
        // null.
        if (pipButton != null) pipButton.setOnClickListener(v -> ((Navigator) getActivity()).navigate(Navigator.Screen.PIP));
        spotifyLogo = root.findViewById(R.id.spotify_logo_container);
        spotifyLogo.setVisibility(View.GONE);
        trackImage = root.findViewById(R.id.iv_track_image);
        titleText = root.findViewById(R.id.tv_song_title);
        detailsText = root.findViewById(R.id.tv_song_details);
        if (streamDetailsVisible) {
            titleText.setVisibility(View.INVISIBLE);
            detailsText.setVisibility(View.INVISIBLE);
        }


        // Device selector
        ViewGroup deviceGroup = root.findViewById(R.id.main_menu_device_container);
        // The device selector popup exists only when the layout has the container.
        if (deviceGroup != null) {
            serviceList = new ServiceListPopup((MyActivity) getActivity(), deviceGroup);
        }

        setControlsEnabled(false);
    }

    private void setVolumeText(final Integer volume) {
        // zoneActive is set only in setActive, from the zone's active flag. While it is
        // false, volume updates are ignored.
        if (zoneActive) {
            String volume_string;
            if (volume == null) {
                volume_string = "";
            } else {
                // The raw volume is divided by ten as a float, so 355 is shown as 35.5. Commas are
                // then turned into dots for locales with a decimal comma.
                volume_string = String.format(getString(R.string.player_volume), (float) volume / 10);
                volume_string = volume_string.replace(',', '.');
            }
                volumeText.setText(volume_string);
                bottomVolumeText.setText(volume_string);
                // A null volume moves the indicator to its minimum.
                volumeIndicator.setValue(volume != null?volume:volumeIndicator.getMinValue());
        }
    }

    private void setSpotifyIconVisible(Boolean enabled) {
        log.debug("Activating spotify icon: {}", enabled);
        if (spotifyLogo != null) {
            spotifyLogo.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        // Only enabling triggers a refresh of the playback views. Disabling just hides the logo
        // container.
        if (enabled) updatePlaybackViews(true);
    }



    // Activates or deactivates the zone
    private void setActive(final Boolean active) {
        // Deactivation also disables the controls, resets the player controls, blanks the volume
        // text and clears the zone panel. It also clears the zone's muted flag (zone1Muted or
        // zone2Muted).
        zoneActive = active;
        // zoneActive is updated first, so updateSignalText below reads the new value.
        setControlsEnabled(active);
        updateSignalText(false);
        if (!active) {
            // Only the top volume text is blanked here. The bottom text and the indicator are
            // cleared by setAnimationState on OFF.
            volumeText.setText("");
            if (zone == Zone.ZONE1) {
                viewModel.getZone1Muted().setValue(false);
            } else if (zone == Zone.ZONE2) {
                viewModel.getZone2Muted().setValue(false);
            }
            playerController.dismissPopup();
        }
    }

    public void connectZone(Device preferredDevice, final String deviceName) {
        // requireActivity means the fragment must be attached when this is called.
        connectZoneOnUi(requireActivity(), preferredDevice, deviceName);
    }

    private void connectZoneOnUi(final Activity activity, final Device preferredDevice, final String deviceName) {
        // Jump onto UI thread
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The device is set and refreshed before the player state is read, so the
                // capabilities belong to the new device.
                viewModel.setDevice(preferredDevice);
                viewModel.refreshDevice();
                final PlayerViewModel.PlayerUiState capabilities = viewModel.getPlayerState();
                playerController.bind(PlayerFragment.this, capabilities);
                playerController.dismissPopup();
                if (pipButton != null) {
                    // The pip button shows only for multi-view capable devices, which also get a
                    // multi-view refresh.
                    pipButton.setVisibility(capabilities.isMultiView() ? View.VISIBLE : View.INVISIBLE);
                    if (capabilities.isMultiView()) {
                        viewModel.refreshMultiView();
                    }
                }
                // Shown only when Spotify is active. Otherwise the button stays as bindViews left
                // it, gone.
                if (streamButton != null && capabilities.isSpotifyActive()) {
                    streamButton.setVisibility(View.VISIBLE);
                    streamSpacer.setVisibility(View.INVISIBLE);
                }
                deviceNameText.setText(deviceName);

                powerButton.setEnabled(true);
                // Enabled from here on, the power button toggles the power of this fragment's
                // zone.
                powerButton.setOnClickListener(v -> viewModel.toggleZonePower(zone));

                // A new PlayerControls is built on each connection. Seek modes map to icons:
                // NORMAL gives null and hides both, REWIND shows the rewind icon, and FORWARD maps
                // to WIND and shows the fast forward icon.
                playerControls = new PlayerControls(controlGroup, viewModel, capabilities, trackTimeFormatter, seekMode -> {
                    switch (seekMode) {
                        case NORMAL:
                            setSeekIndicator((PlayerViewModel.PlaybackState) null);
                            break;
                        case REWIND:
                            setSeekIndicator(PlayerViewModel.PlaybackState.REWIND);
                            break;
                        case FORWARD:
                            setSeekIndicator(PlayerViewModel.PlaybackState.WIND);
                            break;
                        default:
                            break;
                    }
                });

                // The button state may still be null when it is passed to bindControls.
                PlayerViewModel.ControlButtons buttons = viewModel.getControlButtonsState().getValue();
                playerControls.bindControls(buttons);
                playerController.toggleMute();
            }
        });
    }

    @Override
    public void onDialogResult(String dialogType, Object selection) {
        // Each dialog result goes to the view model and to the drawer, whichever of them exists.
        if (viewModel != null) viewModel.onDialogResult(dialogType, selection);
        if (menuController != null) menuController.onDialogResult(dialogType, selection);
    }

    private void setSeekIndicator(PlayerViewModel.PlaybackState state) {
        // Any state other than WIND or REWIND, including null, hides both trick play icons.
        if (state == PlayerViewModel.PlaybackState.WIND) {
            fastForwardIcon.setVisibility(View.VISIBLE);
            rewindIcon.setVisibility(View.INVISIBLE);
        } else if (state == PlayerViewModel.PlaybackState.REWIND) {
            fastForwardIcon.setVisibility(View.INVISIBLE);
            rewindIcon.setVisibility(View.VISIBLE);
        } else {
            fastForwardIcon.setVisibility(View.INVISIBLE);
            rewindIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void setAnimationState(final VisibilityState visibilityState) {
        // The wheel is active only in ANIMATE_IN. OFF also blanks both volume texts and drops the
        // indicator to its minimum.
        if (wheel != null) wheel.setActive(visibilityState == VisibilityState.ANIMATE_IN);
        if (powerIndicator != null) powerIndicator.setAnimationState(visibilityState);
        if (visibilityState == VisibilityState.OFF) {
            volumeText.setText("");
            bottomVolumeText.setText("");
            volumeIndicator.setValue(volumeIndicator.getMinValue());
        }
    }

    private void setRepeatMode(RepeatSetting mode) {
        // A value that arrives before the first connection is not applied, since playerControls is
        // still null.
        if (playerControls != null) playerControls.setRepeatMode(mode);
    }

    private void setShuffleMode(RandomSetting mode) {
        // Like the repeat mode, a shuffle mode that arrives before playerControls exists is
        // dropped.
        if (playerControls != null) playerControls.setShuffleMode(mode);
    }
}

/*
 * Drives a picture-in-picture settings screen and mirrors a remote device's multi-view state into
 * it. The screen has a layout-off view, five PIP layout containers and four PIP source buttons.
 * Device callbacks arrive through DeviceCallback and are posted to the main thread by a handler;
 * they switch the visible layout, mark the active picture and fill in the source names. User taps
 * go the other way, through QuickAction menus and click listeners, into calls on the
 * DeviceExtended controller. The controller is fetched and the callback registered in onResume,
 * and the callback is removed in onPause.
 */
package dk.torrolor.remote.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.R;
import dk.torrolor.remote.component.PipButton;
import dk.torrolor.remote.component.PipContainerView;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.Device.DeviceCallback;
import dk.torrolor.remote.protocol.Device.DeviceExtended;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.protocol.RemoteCommands;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment to show picture-in-picture settings.
 *
 * The layout selector opens a menu with the available PIP layouts.
 * Tapping a PIP image selects that picture on the device.
 * Tapping the source button of a PIP element opens a menu with the sources the device offers.
 */

public final class PipFragment extends Fragment implements DeviceCallback, QuickAction.OnActionItemClickListener {

    private Logger logger = LoggerFactory.getLogger(PipFragment.class);

    private TextView layoutSelectorText;
    /**
     * Index 0 is the layout-off view and indexes 1 to 5 are PipContainerViews; setupViews rebuilds
     * this list on every inflation.
     */
    private ArrayList<View> layoutViews;

    /**
     * Loaded once, on the first onAttach, and shared by all instances; entry i names layout index
     * i, the same index used for layoutViews in showLayout.
     */
    private static String[] layoutNames;
    /**
     * The four source buttons in screen order; button i is sent to the device as active picture i
     * + 1.
     */
    private ArrayList<PipButton> pipButtons;
    private Handler handler;
    /**
     * Last active picture reported by the device, counted from 1; 0 means none is active, and
     * source and activate taps are then ignored.
     */
    private int layoutMode = 0;
    /**
     * Set only when the activity's remote is a DeviceExtended; every query and command on this
     * screen goes through it.
     */
    private DeviceExtended controller = null;
    private Bundle savedState = null; // Used for stashing away state during onPause

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            // Unregistering stops device updates from reaching a paused fragment; onResume
            // registers again.
            controller.removeCallback(this);
        }
        // Just save in memory.
        Bundle bundle = new Bundle();
        // The bundle is kept in memory only, and is read back in onResume or in the next
        // onCreateView.
        saveState(bundle);
        savedState = bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a MyActivity, or this cast throws.
        Device remote = ((MyActivity) getActivity()).getRemoteControl();
        if (remote instanceof DeviceExtended) {
            controller = (DeviceExtended) remote;
        }
        if (controller != null) {
            controller.addCallback(this);
            // Queries the layout, active picture and sources; the answers come back through
            // setMultiView, setMultiViewActive and setMultiViewSources.
            refreshDevice();
        }

        if (savedState != null) {
            restoreState(savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void setMultiView(final int index) {
        // Device callbacks may arrive off the main thread, so the view change is posted to the
        // main looper, where Android views may be touched.
        handler.post(() -> showLayout(index));
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view and loses what they showed, so the device state is
        // queried again to fill them.
        inflateLayout(LayoutInflater.from(getActivity()), (ViewGroup) getView());
        refreshDevice();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The static guard means only the first attach reads the resource.
        if (layoutNames == null) {
            layoutNames = getResources().getStringArray(R.array.device_p200_pip_layouts);
        }
    }

    @Override
    public void setMultiViewActive(final int active) {
        handler.post(() -> setLayoutMode(active));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, and onCreateView runs before onResume registers the callback, so the
        // posting callbacks always find a handler.
        handler = new Handler(Looper.getMainLooper()); // To enable updates from device in the UI-thread
        FrameLayout rootView = new FrameLayout(getContext());
        inflateLayout(inflater, rootView);

        if (savedInstanceState != null) {
            // A framework-saved bundle wins; otherwise the in-memory stash from onPause is used
            // once and cleared.
            restoreState(savedInstanceState);
        } else if (savedState != null) {
            restoreState(savedState);
            savedState = null;
        }
        return rootView;
    }

    // Set up listeners onCreateView and onConfigurationChanged, i.e. when the views will be recreated.
    private void inflateLayout(@NonNull LayoutInflater inflater, ViewGroup rootView) {
        // Clears the old children so only one copy of the layout remains; inflate with a root
        // attaches the new views to it.
        rootView.removeAllViewsInLayout();
        setupViews(inflater.inflate(R.layout.pip, rootView));
    }

    @Override
    public void onPowerChanged(boolean zone2, DeviceControl.Zone newZone) {
        // Only when the device reports Zone1 and the zone2 flag is false does the screen close;
        // any other combination leaves it open.
        if (newZone == DeviceControl.Zone.ZONE1 && !zone2) {
            getActivity().onBackPressed(); // Go back when user goes back to Zone1.
        }
    }

    @Override
    public void setMultiViewSources(final String[] values) {
        handler.post(() -> updateSourceValues(values));
    }

    @Override
    public void onItemClick(QuickAction menu, int pos, int actionId) {
        logger.debug("Selected position {} : {}", pos, actionId);
        // actionId is the layout position set in addLayoutItems, so choosing the third entry sends
        // layout 2.
        controller.setMultiView(actionId);
    }

    /**
     * Lists the layout names; the chosen position is taken as a layout index by the listener (see
     * setMultiView in onItemClick).
     */
    private void showSourcePopup(QuickAction.OnActionItemClickListener selectedListener, View anchor) {
        dismissPopup();
        popupMenu = new QuickAction(getActivity(), QuickAction.VERTICAL);
        addLayoutItems();
        popupMenu.setOnActionItemClickListener(selectedListener);
        popupMenu.show(anchor);
    }

    private void showSourceMenu(int index, View anchor) {
        // Only one menu is open at a time; any earlier one is closed first.
        dismissPopup();
        popupMenu = new QuickAction(getActivity(), QuickAction.VERTICAL);
        addSourceItems();
        // The picture is made active first, then the source is chosen; button index 0 is sent as
        // active picture 1.
        popupMenu.setOnActionItemClickListener((m, pos, actionId) -> {
            controller.setMultiViewActive(index + 1);
            // actionId is the item's position in the controller's list, as built by
            // addSourceItems.
            controller.selectSource(actionId);
        });
        popupMenu.show(anchor);
    }

    private QuickAction popupMenu = null; // Set when a menu has been opened, and null when it is dismissed

    /**
     * The container's index is sent unchanged, unlike the button listeners, which add 1.
     */
    private final PipContainerView.PipClickListener onPipViewClick = index -> {
        controller.setMultiViewActive(index);
        controller.enter();
    };

    private final PipButton.IndexClickListener sourceClickListener = new PipButton.IndexClickListener() {
        @Override
        public void onIndexClick(int index) {
            // With no active picture (layoutMode 0) the source menu does not open.
            if (layoutMode == 0) {
                return;
            }
            showSourceMenu(index, pipButtons.get(index).findViewById(R.id.source_button));
        }
    };

    private final PipButton.IndexClickListener activateClickListener = index -> {
        if (layoutMode == 0) {
            return;
        }
        // Button index 1 becomes active picture 2 before sourceButton is sent; layoutMode is then
        // cleared locally until the device reports again.
        controller.setMultiViewActive(index + 1);
        controller.sourceButton();
        layoutMode = 0;
    };

    private void dismissPopup() {
        // Clearing the field after dismissing lets a later call see that no menu is open.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    private void addLayoutItems() {
        for (int i = 0; i < layoutNames.length; i++) {
            // The item id equals its position, which onItemClick relies on as the layout index.
            ActionItem item = new ActionItem(i, layoutNames[i]);
            popupMenu.addActionItem(item);
        }
    }

    private void addSourceItems() {
        for (int i = 0; i < controller.size(); i++) {
            // Names come from the controller by position, so the menu follows whatever source list
            // the device has reported.
            ActionItem item = new ActionItem(i, controller.valueAt(i));
            popupMenu.addActionItem(item);
        }
    }

    private void showLayout(int index) {
        // Every layout is hidden first so exactly one stays visible; index must lie within 0 to 5
        // for both layoutViews and layoutNames.
        for (View layoutView : layoutViews) {
            layoutView.setVisibility(View.GONE);
        }
        layoutViews.get(index).setVisibility(View.VISIBLE);
        layoutSelectorText.setText(layoutNames[index]);
        // A PIP layout asks the device for its sources; the off layout (index 0) clears all four
        // buttons and their highlight.
        if (index > 0) {
            controller.queryMultiViewSource();
        } else {
            for (PipButton pipButton : pipButtons) {
                pipButton.setValue("");
                pipButton.setActive(false);
            }
        }
    }

    private void refreshDevice() {
        controller.queryMultiView();
        controller.queryMultiViewActive();
        controller.queryMultiViewSource();
    }

    private void setLayoutMode(int newLayoutMode) {
        layoutMode = newLayoutMode;
        // Starts at 1 because index 0 is the plain layout-off view, which the PipContainerView
        // cast would reject.
        for (int i = 1; i < layoutViews.size(); i++) {
            PipContainerView container = (PipContainerView) layoutViews.get(i);
            container.setActiveView(newLayoutMode - 1);
        }
        for (int i = 0; i < pipButtons.size(); i++) {
            // For example, newLayoutMode 3 highlights button 2 only; newLayoutMode 0 gives -1,
            // which matches no button, so all are cleared.
            boolean active = (i == (newLayoutMode - 1));
            pipButtons.get(i).setActive(active);
        }
    }

    /**
     * Values hold a base-10 source key per button. For example {"2","0","5","1"} shows the names of
     * sources 2, 0, 5 and 1; an empty or missing entry (the list may be shorter than four) shows "".
     */
    private void updateSourceValues(String[] values) {
        for (int i = 0; i < pipButtons.size(); i++) {
            // Integer.parseInt throws NumberFormatException if an entry is not a base-10 number.
            boolean hasSource = i < values.length && !values[i].isEmpty();
            pipButtons.get(i).setValue(hasSource ? controller.valueForKey(Integer.parseInt(values[i], 10)) : "");
        }
    }

    public void saveState(Bundle outState) {
        // Nothing to save.
    }

    private void restoreState(Bundle savedInstanceState) {
        // Nothing to restore.
    }

    private void setupViews(final View rootView) {
        ((TextView) rootView.findViewById(R.id.navbar_text)).setText(R.string.title_pip);

        layoutSelectorText = rootView.findViewById(R.id.layout_selector_text);
        // The fragment itself is the listener, so a layout choice ends in onItemClick.
        rootView.findViewById(R.id.layout_selector).setOnClickListener(
                (view -> showSourcePopup(PipFragment.this, view)));

        final View layoutOff = rootView.findViewById(R.id.layout_off);
        final PipContainerView layout1 = rootView.findViewById(R.id.layout_1);
        final PipContainerView layout2 = rootView.findViewById(R.id.layout_2);
        final PipContainerView layout3 = rootView.findViewById(R.id.layout_3);
        final PipContainerView layout4 = rootView.findViewById(R.id.layout_4);
        final PipContainerView layout5 = rootView.findViewById(R.id.layout_5);
        // The order of the adds fixes each layout's index for showLayout and setLayoutMode.
        layoutViews = new ArrayList<>();
        layoutViews.add(layoutOff);
        layoutViews.add(layout1);
        layoutViews.add(layout2);
        layoutViews.add(layout3);
        layoutViews.add(layout4);
        layoutViews.add(layout5);

        // Only the five containers get the picture click listener; the off view has none.
        for (int i = 1; i < layoutViews.size(); i++) {
            PipContainerView container = (PipContainerView) layoutViews.get(i);
            container.setOnPipViewClickListener(onPipViewClick);
        }
        final PipButton pip1 = rootView.findViewById(R.id.pip_button_1);
        final PipButton pip2 = rootView.findViewById(R.id.pip_button_2);
        final PipButton pip3 = rootView.findViewById(R.id.pip_button_3);
        final PipButton pip4 = rootView.findViewById(R.id.pip_button_4);

        // The order of the adds fixes each button's index in the click listeners.
        pipButtons = new ArrayList<>();
        pipButtons.add(pip1);
        pipButtons.add(pip2);
        pipButtons.add(pip3);
        pipButtons.add(pip4);

        // Both listeners are shared by all four buttons, which pass their own index.
        for (PipButton pipButton : pipButtons) {
            pipButton.setOnSourceClickListener(sourceClickListener);
            pipButton.setOnActivateClickListener(activateClickListener);
        }
    }

    @Override
    public void setElapsedTime(int seconds) {
        // Like most callbacks below, this hands this fragment and the values to RemoteCommands and
        // changes none of this fragment's own views or fields.
        RemoteCommands.sendCode(this, seconds);
    }

    @Override
    public void onLipsyncRangeChanged(int min, int max) {
        RemoteCommands.sendIndexedValue(this, min, max);
    }

    @Override
    public void onVolumeChanged(int volume, DeviceControl.Zone zone) {
        RemoteCommands.sendIntWithCallback(this, volume, zone);
    }

    @Override
    public void setStreamType(DeviceControl.StreamType type, DeviceControl.Zone zone) {
        // Not needed in this fragment
    }

    @Override
    public void setPlayMode(Device.PlayMode event) {
        RemoteCommands.sendEntry(this, event);
    }

    @Override
    public void setDiscState(Device.DiscState discState) {
        RemoteCommands.sendPayload(this, discState);
    }

    @Override
    public void onSelectionChanged(Device.InputSource source, int arg, DeviceControl.Zone zone) {
        RemoteCommands.sendChannelIntWithCallback(this, source, arg, zone);
    }

    @Override
    public void onOptionsChanged(Device.InputSource source, SparseArray<String> sourceNames, DeviceControl.Zone zone) {
        RemoteCommands.sendChannelSparseValues(this, source, sourceNames, zone);
    }

    @Override
    public void onAudioTypeChanged(String value) {
        RemoteCommands.sendString(this, value);
    }

    @Override
    public void onAudioInputChanged(String value, DeviceControl.Zone zone) {
        RemoteCommands.sendNameWithCallback(this, value, zone);
    }

    @Override
    public void onSoftwareUpdate(boolean available) {
        RemoteCommands.sendToggle(this, available);
    }

    @Override
    public void setTrack(int track) {
        RemoteCommands.sendLevel(this, track);
    }

    @Override
    public void onVersion(String version) {
        RemoteCommands.sendName(this, version);
    }

    @Override
    public void onVideoInputChanged(String value, DeviceControl.Zone zone) {
        RemoteCommands.sendStringWithCallback(this, value, zone);
    }

    @Override
    public void setDtsDialogAvailable(boolean available) {
        RemoteCommands.sendFlag(this, available);
    }

    @Override
    public void onMuteChanged(boolean muted, DeviceControl.Zone zone) {
        RemoteCommands.sendFlagWithCallback(this, muted, zone);
    }

    @Override
    public void setRemainingTime(int seconds) {
        RemoteCommands.sendIndex(this, seconds);
    }

    @Override
    public void onVideoTypeChanged(String text) {
        RemoteCommands.sendTitle(this, text);
    }

    @Override
    public void setInputActive(boolean active) {
        // Not needed in this fragment
    }

    @Override
    public void onDeviceName(String name) {
        RemoteCommands.sendLabel(this, name);
    }

    @Override
    public void onInputSwitch() {
        RemoteCommands.sendPing(this);
    }

    @Override
    public void onLipsyncChanged(int delay) {
        RemoteCommands.sendSource(this, delay);
    }

    @Override
    public void setTrackCount(int count) {
        RemoteCommands.sendMode(this, count);
    }

    @Override
    public void setDtsDialogValue(int value) {
        // Hands this fragment and the DTS dialog value to RemoteCommands, as the other forwarding
        // callbacks above do.
        RemoteCommands.sendChannel(this, value);
    }
}

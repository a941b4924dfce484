/*
 * Builds the control rows for one zone into a top and a bottom container and keeps them in step
 * with the PlayerViewModel. bind picks the first ControlLayout that matches the zone's controls,
 * clears both containers, and adds a selector, zone icon, spacer or mute view for each button the
 * layout lists. Each selector row is stored by control ordinal, and LiveData observers on its
 * label list and selected id rewrite the row's value text on change. Tapping a selector opens a
 * QuickAction popup of labels whose pick goes to ControlListener.onControlChanged, while the zone
 * icon and mute button call onRefresh and onReset.
 */
package dk.torrolor.remote.viewmodel;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.utilities.Preconditions;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.londatiga.android.ActionItem;
import net.londatiga.android.PopupWindows;
import net.londatiga.android.QuickAction;

/**
 * Makes all buttons for a control panel.
 * A control panel is the top, bottom, mute etc for each zone
 */

public final class ZoneControlPanel {

    private final Context context;
    private final LinearLayout topContainer;
    private final LinearLayout bottomContainer;
    private final DeviceControl.Zone zone;
    private final LayoutInflater inflater;
    private final PlayerViewModel viewModel;
    private final ControlListener listener;
    /**
     * Selector rows keyed by Device.InputSource ordinal, filled by addSelectorButton and read by
     * updateValue, getRowView and setRowsEnabled; putting a second row for the same control
     * replaces the first entry.
     */
    private final SparseArray<SelectorRow> selectorRows;

    /**
     * The last view added by addMuteButton, which may be the invisible spacer rather than a
     * clickable button; the mute observer sets its activated state.
     */
    private View muteButton;
    /**
     * Popup currently shown by showPopup, or null; kept so dismissPopup can close it before
     * another one opens.
     */
    private QuickAction popup;
    /**
     * Read once in the constructor; when true, bind places all buttons in the top container and
     * hides the bottom one.
     */
    private final boolean isLargeDisplay;

    /**
     * Returns the root view of the row for control, or null when no selector row was added for it,
     * in which case showPopup shows nothing.
     */
    private View getRowView(Device.InputSource control) {
        SelectorRow row = selectorRows.get(control.ordinal());
        return row != null ? row.getRoot() : null;
    }

    /**
     * Maps a selector control to the view model's label list; only INPUT depends on the zone, and
     * any control or zone not listed throws NoWhenBranchMatchedException.
     */
    private MutableLiveData<SparseArray<String>> getItemsSource(Device.InputSource control) {
        MutableLiveData<SparseArray<String>> liveData;

        switch (control) {
            case INPUT:
                switch (this.zone) {
                    case ZONE1:
                        liveData = viewModel.getZone1Labels();
                        break;
                    case ZONE2:
                        liveData = viewModel.getZone2Labels();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case PROCESSING:
                liveData = viewModel.getProcessingLabels();
                break;
            case ROOM_PERFECT:
                liveData = viewModel.getRoomPerfectLabels();
                break;
            case VOICING:
                liveData = viewModel.getVoicingLabels();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return liveData;
    }

    private String getTitle(Device.InputSource control) {
        int titleId;
        switch (control) {
            case INPUT:
                titleId = R.string.control_input;
                break;
            case ROOM_PERFECT:
                titleId = R.string.control_roomperfect;
                break;
            case VOICING:
                titleId = R.string.control_voicing;
                break;
            case PROCESSING:
                titleId = R.string.control_processing;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return this.context.getString(titleId);
    }

    /**
     * Rewrites the value text of control's row from getValueText; does nothing if no row exists
     * for control.
     */
    private void updateValue(Device.InputSource control) {
        SelectorRow row = selectorRows.get(control.ordinal());
        if (row != null) {
            row.getValue().setText(this.getValueText(control));
        }
    }

    /**
     * Picks the display text for control's current selection, choosing the view model's label
     * getter by control and, for INPUT, by zone.
     */
    private String getValueText(Device.InputSource control) {
        String value;

        switch (control) {
            case INPUT:
                switch (this.zone) {
                    case ZONE1:
                        value = viewModel.getZone1Label();
                        break;
                    case ZONE2:
                        Integer labelId = viewModel.getZone2LabelId().getValue();
                        // Zone 2 shows the zone-off string when its selected id equals NONE and
                        // the loaded label list has no entry for that id, so a selected NONE
                        // missing from the list reads as zone off; a null id or a null list falls
                        // through to getZone2Label.
                        if (labelId != null && labelId == Device.InputSource.NONE) {
                            SparseArray<String> labels = viewModel.getZone2Labels().getValue();
                            if (labels != null && labels.indexOfKey(labelId) < 0) {
                                value = this.context.getString(R.string.device_p1_zone_off);
                                break;
                            }
                        }

                        value = viewModel.getZone2Label();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case PROCESSING:
                value = viewModel.getProcessingLabel();
                break;
            case ROOM_PERFECT:
                value = viewModel.getRoomPerfectLabel();
                break;
            case VOICING:
                value = viewModel.getVoicingLabel();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return value;
    }

    /**
     * Maps a selector control to the LiveData holding its selected id, mirroring getItemsSource;
     * addRow observes it so a new selection refreshes the row text.
     */
    private MutableLiveData<Integer> getSelectedIndexSource(Device.InputSource control) {
        MutableLiveData<Integer> liveData;
        switch (control) {
            case INPUT:
                switch (zone) {
                    case ZONE1:
                        liveData = viewModel.getZone1LabelId();
                        break;
                    case ZONE2:
                        liveData = viewModel.getZone2LabelId();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case PROCESSING:
                liveData = viewModel.getProcessingLabelId();
                break;
            case ROOM_PERFECT:
                liveData = viewModel.getRoomPerfectLabelId();
                break;
            case VOICING:
                liveData = viewModel.getVoicingLabelId();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return liveData;
    }

    /**
     * The new list is not used directly; updateValue re-reads the label through getValueText, so a
     * label list change alone re-renders the row's value.
     */
    private Observer<SparseArray<String>> createItemsObserver(final Device.InputSource control) {
        return new Observer<SparseArray<String>>() {
            @Override
            public final void onChanged(SparseArray<String> it) {
                ZoneControlPanel.this.updateValue(control);
            }
        };
    }

    private Observer<Integer> createSelectionObserver(final Device.InputSource control) {
        return new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                ZoneControlPanel.this.updateValue(control);
            }

        };
    }

    /**
     * Adds the zone's icon, chosen by zone, as a row; tapping it asks the listener to refresh.
     */
    private void addZoneControl(ViewGroup pane) {
        View view = this.inflater.inflate(R.layout.zone_control, pane, false);
        int imageId;
        switch (zone) {
            case ZONE1:
                imageId = R.drawable.zone1;
                break;
            case ZONE2:
                imageId = R.drawable.zone2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        ImageView img = view.findViewById(R.id.zone_image);
        img.setImageResource(imageId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                listener.onRefresh();
            }
        });
        pane.addView(view);
    }

    /**
     * Sets the stored mute view's activated state from the muted value, treating null as false; it
     * acts only when button is MUTE and a mute view exists.
     */
    private Observer<Boolean> createMuteObserver(final ControlLayout.ControlButton button) {

        return new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                if (button == ControlLayout.ControlButton.MUTE) {
                    View muteButton = ZoneControlPanel.this.muteButton;
                    if (muteButton != null) {
                        muteButton.setActivated(it != null ? it : false);
                    }
                }

            }

        };

    }

    /**
     * Rebuilds this zone's rows from the capability state; the observers addRow registers are tied
     * to owner's lifecycle.
     */
    public final void bind(LifecycleOwner owner, PlayerViewModel.PlayerUiState caps) {
        Device.InputSource[] controls;
        switch (zone) {
            case ZONE1:
                controls = caps.getZone1Controls();
                break;
            case ZONE2:
                controls = caps.getZone2Controls();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // isPg is false only for ZONE1 when there are no zone 2 controls; ZONE2, or ZONE1 with any
        // zone 2 control, gives true, and matches uses it together with the controls to pick a
        // layout.
        boolean isPg = !(zone == DeviceControl.Zone.ZONE1 && caps.getZone2Controls().length == 0);
        ControlLayout layout = null;

        // The first layout in createAll order that matches wins, so that order decides between
        // layouts that would both match.
        for (ControlLayout ctrlLayout : ControlLayout.factory.createAll()) {
            if (ctrlLayout.matches(controls, isPg)) {
                layout = ctrlLayout;
                break;
            }
        }
        // With no matching layout the containers keep whatever views they already had.
        if (layout == null) {
            Preconditions preconditions = Preconditions.INSTANCE;
        }
        else {
            // Both containers are cleared before rows are added so a second bind does not stack
            // duplicate views.
            this.topContainer.removeAllViews();
            this.bottomContainer.removeAllViews();

            // A large display uses only fillTop and hides the bottom container; otherwise
            // fillTopAndBottom splits the buttons between the two, and each container is hidden
            // when its list is empty.
            if (this.isLargeDisplay) {

                ArrayList<ControlLayout.ControlButton> top = new ArrayList<>();
                layout.fillTop(top);
                this.topContainer.setVisibility(top.isEmpty() ? View.GONE : View.VISIBLE);
                this.bottomContainer.setVisibility(View.GONE);

                for (ControlLayout.ControlButton button : top) {
                    this.addRow(this.topContainer, button, owner);
                }
            }
            else {

                ArrayList<ControlLayout.ControlButton> top = new ArrayList<>();
                ArrayList<ControlLayout.ControlButton> bottom = new ArrayList<>();
                layout.fillTopAndBottom(top, bottom);
                this.topContainer.setVisibility(top.isEmpty() ? View.GONE : View.VISIBLE);
                this.bottomContainer.setVisibility(bottom.isEmpty() ? View.GONE : View.VISIBLE);

                for (ControlLayout.ControlButton button : top) {
                    this.addRow(this.topContainer, button, owner);
                }

                for (ControlLayout.ControlButton button : bottom) {
                    this.addRow(this.bottomContainer, button, owner);
                }

            }
        }

    }
    /**
     * Reads the zone's active flag and passes it to setRowsEnabled; a null or false value disables
     * every selector row except INPUT.
     */
    public final void toggleMute() {
        Boolean it = (zone == DeviceControl.Zone.ZONE2 ? this.viewModel.getZone2Active() : this.viewModel.getZone1Active()).getValue();
        this.setRowsEnabled(it != null ? it : false);
    }

    /**
     * Turns one layout button into views; selector buttons also get observers on both their label
     * list and selected id, so either change updates the shown value.
     */
    private void addRow(final LinearLayout pane, final ControlLayout.ControlButton button, LifecycleOwner owner) {
        Device.InputSource control;
        switch (button) {
            case INPUT:
            case ROOM_PERFECT:
            case VOICING:
            case PROCESSING:
                control = button.getControl();
                // Selector buttons must carry a control; a null one throws NullPointerException
                // before any view is added.
                if (control == null) {
                    throw new NullPointerException();
                }

                this.addSelectorButton(control, pane);
                this.getItemsSource(control).observe(owner, this.createItemsObserver(control));
                this.getSelectedIndexSource(control).observe(owner, this.createSelectionObserver(control));
                break;
            case ZONE:
                this.addZoneControl(pane);
                break;
            case SPACER:
                this.addSpacer(pane);
                break;
            case MUTE_SPACER:
                this.addMuteButton(pane, true);
                break;
            case MUTE:
                this.addMuteButton(pane, false);
                // Only the real mute button observes the zone's muted LiveData; MUTE_SPACER adds
                // an invisible view with no click handler or observer.
                LiveData active;
                switch (zone) {
                    case ZONE1:
                        active = viewModel.getZone1Muted();
                        break;
                    case ZONE2:
                        active = viewModel.getZone2Muted();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                active.observe(owner, this.createMuteObserver(ControlLayout.ControlButton.MUTE));
                break;
        }

    }

    /**
     * Inflates a selector row, titles it, registers it under the control's ordinal and makes a tap
     * open the label popup for that control.
     */
    private void addSelectorButton(final Device.InputSource control, ViewGroup pane) {
        View view = this.inflater.inflate(R.layout.selector_button, pane, false);
        TextView nameView = view.findViewById(R.id.selector_name);
        TextView descView = view.findViewById(R.id.selector_value);
        SelectorRow row = new SelectorRow(control, view, nameView, descView);
        row.getTitle().setText(this.getTitle(control));
        this.selectorRows.put(control.ordinal(), row);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The handler forwards the chosen item id with the control to the listener and
                // returns Unit to satisfy Function1.
                Function1<Integer, Unit> itemSelectedHandler = itemId -> {
                    ZoneControlPanel.this.listener.onControlChanged(control, itemId);
                    return Unit.INSTANCE;
                };
                MutableLiveData<SparseArray<String>> items = ZoneControlPanel.this.getItemsSource(control);
                SparseArray<String> value = items.getValue();
                // The label list is read at tap time and must already be set; a null value throws
                // NullPointerException instead of showing an empty popup.
                if (value == null) {
                    throw new NullPointerException();
                }
                ZoneControlPanel.this.showPopup(control, value, itemSelectedHandler);
            }
        });
        pane.addView(view);
    }
    /**
     * Inflates an untitled selector layout with no click handler, keeping the same spacing as a
     * selector row.
     */
    private void addSpacer(ViewGroup pane) {
        pane.addView(this.inflater.inflate(R.layout.selector_button, pane, false));
    }

    /**
     * Adds the mute control view; when spacer is true the inner button is made invisible, keeping
     * its space, and gets no click handler, otherwise a tap calls listener.onReset.
     */
    private void addMuteButton(ViewGroup pane, boolean spacer) {
        View view = this.inflater.inflate(R.layout.mute_control, pane, false);
        View muteButton = view.findViewById(R.id.mute_control);
        if (spacer) {
            muteButton.setVisibility(View.INVISIBLE);
        }
        else {
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ZoneControlPanel.this.listener.onReset();
                }

            });
        }

        this.muteButton = muteButton;
        pane.addView(view);
    }


    /**
     * Shows a vertical popup anchored on control's row, listing items in SparseArray order, which
     * is ascending by key; each label's key goes into its ActionItem, and SelectionListener hands
     * the clicked item's id to selectionHandler.
     */
    private void showPopup(Device.InputSource control, SparseArray<String> items, Function1<? super Integer, Unit> selectionHandler) {
        // Closes any open popup first so at most one is shown; if the anchor row is missing, the
        // field stays null.
        this.dismissPopup();
        View anchor = this.getRowView(control);
        if (anchor != null) {
            QuickAction popup = new QuickAction(context, QuickAction.VERTICAL);
            int index = 0;
            for (int size = items.size(); index < size; ++index) {
                int key = items.keyAt(index);
                String value = items.valueAt(index);
                popup.addActionItem(new ActionItem(key, value));
            }


            popup.setOnActionItemClickListener(new SelectionListener(selectionHandler));
            popup.show(anchor);
            this.popup = popup;
        }

    }

    /**
     * Dismisses the current popup if there is one and clears the field; with no popup open it only
     * clears the field.
     */
    public final void dismissPopup() {
        PopupWindows popup = this.popup;
        if (popup != null) {
            popup.dismiss();
        }

        this.popup = null;

    }

    /**
     * Enables or disables selector rows, covering the root, title and value views; disabling skips
     * the row keyed by INPUT's ordinal, so the input selector stays usable.
     */
    public final void setRowsEnabled(boolean enabled) {
        int menuId = Device.InputSource.INPUT.ordinal();
        SparseArray<SelectorRow> rows = this.selectorRows;
        int index = 0;

        for (int size = rows.size(); index < size; ++index) {
            int key = rows.keyAt(index);
            SelectorRow row = rows.valueAt(index);
            // Example: with rows for INPUT and VOICING, enabled false changes only VOICING, while
            // enabled true enables both.
            if (enabled || key != menuId) {
                row.getRoot().setEnabled(enabled);
                row.getTitle().setEnabled(enabled);
                row.getValue().setEnabled(enabled);
            }
        }
    }

    /**
     * Holds the three views of one selector row: the clickable root, the title text and the value
     * text that updateValue rewrites.
     */
    private static final class SelectorRow {
        private final View root;
        private final TextView title;
        private final TextView value;

        public SelectorRow(Device.InputSource control, View root, TextView title, TextView value) {
            this.root = root;
            this.title = title;
            this.value = value;
        }

        public final View getRoot() {
            return this.root;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final TextView getValue() {
            return this.value;
        }
    }



    /**
     * Stores the containers, zone and collaborators; no views are created until bind runs, and
     * selectorRows starts empty.
     */
    public ZoneControlPanel(Context context, LinearLayout topContainer, LinearLayout bottomContainer, DeviceControl.Zone zone, LayoutInflater inflater, PlayerViewModel viewModel, ControlListener listener) {
        this.context = context;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.zone = zone;
        this.inflater = inflater;
        this.viewModel = viewModel;
        this.listener = listener;
        this.selectorRows = new SparseArray<>();
        // is_large_display is a resource boolean, so it can vary with the screen configuration,
        // and it stays fixed for the life of this instance.
        this.isLargeDisplay = this.context.getResources().getBoolean(R.bool.is_large_display);
    }
}

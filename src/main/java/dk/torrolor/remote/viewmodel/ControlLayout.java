/*
 * Defines the fixed sets of remote-control layouts and how each one arranges its buttons on
 * screen. A caller gets all layouts from the factory, finds the one whose matches call accepts a
 * device's control list and active flag, and then has that layout append buttons either to two
 * rows (fillTopAndBottom) or to one row (fillTop). The private constructor means only the nested
 * classes below can extend this type.
 */
package dk.torrolor.remote.viewmodel;

import dk.torrolor.remote.protocol.Device.InputSource;

import java.util.Arrays;
import java.util.List;

abstract class ControlLayout {

    private ControlLayout() {
    }

    public abstract InputSource[] getDeviceControls();

    public abstract boolean isActive();

    /**
     * Arrays.equals compares element by element and in order, so the same sources in another order
     * do not match; for example, {INPUT} with active true matches only MinimalLayout.
     */
    public final boolean matches(InputSource[] deviceControls, boolean active) {
        return Arrays.equals(deviceControls, getDeviceControls()) && isActive() == active;
    }

    /**
     * Appends to the lists it is given without clearing them, so callers should pass empty lists;
     * each layout here adds three buttons to each row.
     */
    abstract public void fillTopAndBottom(List<ControlButton> top, List<ControlButton> bottom);

    /**
     * Single-row form; each layout here begins with MUTE_SPACER and ends with MUTE.
     */
    abstract public void fillTop(List<ControlButton> top);

    /**
     * ZONE, SPACER, MUTE and MUTE_SPACER carry a null control, so callers of getControl must
     * handle null for these buttons.
     */
    public enum ControlButton  {
        INPUT(InputSource.INPUT), ROOM_PERFECT(InputSource.ROOM_PERFECT), VOICING(InputSource.VOICING), PROCESSING(InputSource.PROCESSING),
        ZONE(null), SPACER(null), MUTE(null), MUTE_SPACER(null);
        private final InputSource control;
        ControlButton(InputSource control) {
            this.control = control;
        }

        public final InputSource getControl() {
            return control;
        }
    }

    private static final class BasicLayout extends ControlLayout {
        private final InputSource[] controls = new InputSource[] {InputSource.INPUT, InputSource.ROOM_PERFECT, InputSource.VOICING};
        /**
         * Never assigned, so isActive is false and matches succeeds for this layout only when
         * active is false.
         */
        private boolean enabled;

        @Override
        public InputSource[] getDeviceControls() {
            return controls;
        }

        @Override
        public boolean isActive() {
            return enabled;
        }

        @Override
        public void fillTopAndBottom(List<ControlButton> top, List<ControlButton> bottom) {
            top.add(ControlButton.INPUT);
            top.add(ControlButton.ROOM_PERFECT);
            top.add(ControlButton.VOICING);
            // SPACER on each side keeps MUTE centred under the three top buttons.
            bottom.add(ControlButton.SPACER);
            bottom.add(ControlButton.MUTE);
            bottom.add(ControlButton.SPACER);
        }

        @Override
        public void fillTop(List<ControlButton> top) {
            top.add(ControlButton.MUTE_SPACER);
            top.add(ControlButton.INPUT);
            top.add(ControlButton.ROOM_PERFECT);
            top.add(ControlButton.VOICING);
            top.add(ControlButton.MUTE);
        }
    }

    private static final class ZoneLayout extends ControlLayout {
        private final InputSource[] controls = new InputSource[] {InputSource.INPUT, InputSource.ROOM_PERFECT, InputSource.VOICING, InputSource.PROCESSING};
        /**
         * Always true, so this layout never matches an inactive device.
         */
        private final boolean enabled = true;

        public InputSource[] getDeviceControls() {
            return controls;
        }

        @Override
        public boolean isActive() {
            return enabled;
        }

        @Override
        public void fillTopAndBottom(List<ControlButton> top, List<ControlButton> bottom) {
            top.add(ControlButton.INPUT);
            // ZONE sits in the middle of the top row, while PROCESSING, the extra fourth source,
            // takes the bottom row beside VOICING and MUTE.
            top.add(ControlButton.ZONE);
            top.add(ControlButton.ROOM_PERFECT);
            bottom.add(ControlButton.VOICING);
            bottom.add(ControlButton.MUTE);
            bottom.add(ControlButton.PROCESSING);
        }

        @Override
        public void fillTop(List<ControlButton> top) {
            top.add(ControlButton.MUTE_SPACER);
            top.add(ControlButton.INPUT);
            top.add(ControlButton.ROOM_PERFECT);
            top.add(ControlButton.ZONE);
            top.add(ControlButton.VOICING);
            top.add(ControlButton.PROCESSING);
            top.add(ControlButton.MUTE);
        }
    }

    private static final class MinimalLayout extends ControlLayout {
        private final InputSource[] controls = new InputSource[] {InputSource.INPUT};
        private final boolean enabled = true;

        public InputSource[] getDeviceControls() {
            return controls;
        }

        @Override
        public boolean isActive() {
            return enabled;
        }

        @Override
        public void fillTopAndBottom(List<ControlButton> top, List<ControlButton> bottom) {
            top.add(ControlButton.INPUT);
            top.add(ControlButton.ZONE);
            // With only one device source, spacers pad both rows to three buttons.
            top.add(ControlButton.SPACER);
            bottom.add(ControlButton.SPACER);
            bottom.add(ControlButton.MUTE);
            bottom.add(ControlButton.SPACER);
        }

        @Override
        public void fillTop(List<ControlButton> top) {
            top.add(ControlButton.MUTE_SPACER);
            top.add(ControlButton.INPUT);
            top.add(ControlButton.ZONE);
            top.add(ControlButton.SPACER);
            top.add(ControlButton.MUTE);
        }
    }

    public static final Factory factory = new Factory();
    public static final class Factory {
        private Factory() {
        }

        /**
         * Builds new instances on each call, in the order basic, zone, minimal.
         */
        public final ControlLayout[] createAll() {
            return new ControlLayout[]{
                    new BasicLayout(), new ZoneLayout(), new MinimalLayout()
            };
        }
    }
}

package dk.torrolor.remote.component;

final class ScrollRunnable implements Runnable {

    /**
     * The owner.
     */
    final HorizontalVolumeControl owner;

    @Override
    public final void run() {
        HorizontalVolumeControl.VolumeListener listener = this.owner.getListener();
        if (listener != null) {
            // Whole ticks since the last report, truncated toward zero. A difference of 19 px at
            // spacing 8 gives 2. lastPosition moves by those 16 px, so the remaining 3 px count later.
            int ticks = ((int) (HorizontalVolumeControl.getScrollOffset(this.owner) - HorizontalVolumeControl.getLastPosition(this.owner))) / HorizontalVolumeControl.getTickSpacing(this.owner);
            if (ticks != 0) {
                HorizontalVolumeControl.setLastPosition(this.owner, HorizontalVolumeControl.getLastPosition(this.owner) + ticks * HorizontalVolumeControl.getTickSpacing(this.owner));
                // The sign is flipped, so dragging right (a falling offset) gives positive steps.
                listener.onVolumeChanged(-ticks);
            }
        }
    }

    ScrollRunnable(HorizontalVolumeControl horizontalVolumeControl) {
        this.owner = horizontalVolumeControl;
    }
}

/*
 * Turns touch gestures on a HorizontalVolumeControl into changes of its scroll state. A drag adds
 * its distance to scrollOffset at once, a fling hands motion to the control's FlingAnimation, and
 * a new touch stops a running fling. Every change requests a redraw, since the control applies
 * fling values and reports volume steps from onDraw.
 */
package dk.torrolor.remote.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class VolumeGestureListener implements GestureDetector.OnGestureListener {

    /**
     * The owner.
     */
    final HorizontalVolumeControl owner;

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (HorizontalVolumeControl.getFlingAnimator(this.owner).isRunning()) {
            HorizontalVolumeControl.getFlingAnimator(this.owner).cancel();
        }
        // Returning true on down is what makes the detector deliver the later scroll and fling
        // events.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        HorizontalVolumeControl.getFlingAnimator(this.owner).cancel();
        // The fling runs from 0 relative to the current offset, which pendingOffset keeps for
        // onDraw.
        HorizontalVolumeControl.setPendingOffset(this.owner, HorizontalVolumeControl.getScrollOffset(this.owner));
        HorizontalVolumeControl.getFlingAnimator(this.owner).setStartValue(0.0f);
        // Negated to match onScroll's sign and clamped to ±3000 px/s: a rightward fling at 5000
        // starts at −3000, which lowers the offset and raises the volume.
        HorizontalVolumeControl.getFlingAnimator(this.owner).setStartVelocity(Math.min(3000.0f, Math.max(-3000.0f, -velocityX)));
        HorizontalVolumeControl.getFlingAnimator(this.owner).start();
        this.owner.postInvalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX,
                                  float distanceY) {
        // distanceX is the previous x minus the current x, so a 10 px drag to the left adds 10.
        HorizontalVolumeControl.setScrollOffset(this.owner, HorizontalVolumeControl.getScrollOffset(this.owner) + (double) distanceX);
        this.owner.postInvalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // A tap changes nothing and is not consumed.
        return false;
    }

    VolumeGestureListener(HorizontalVolumeControl horizontalVolumeControl) {
        this.owner = horizontalVolumeControl;
    }
}

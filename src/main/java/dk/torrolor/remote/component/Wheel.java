/*
 * Converts a finger's circular movement around the view's centre into whole volume steps. Each
 * move adds the change in angle since the previous event to a running total; every full
 * STEP_DEGREES in that total is sent to the listener and taken off, so the remainder carries over
 * to later moves. ACTION_UP clicks only when no step was sent during the touch.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The volume wheel: turning it around its centre gives one step per STEP_DEGREES to the listener,
 * clockwise positive, as HorizontalVolumeControl does for drags. A touch that gives no step is a
 * click. setActive shows the activated state.
 */
public class Wheel extends AppCompatImageView {
    private static final float STEP_DEGREES = 15f;

    public interface WheelListener {
        void onVolumeChanged(int steps);
    }

    private WheelListener listener;
    private float lastAngle;
    /**
     * Degrees turned but not yet sent; after every move its size is below STEP_DEGREES.
     */
    private float turned;
    private boolean stepped;

    public Wheel(Context context) {
        super(context);
        setClickable(true);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public Wheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        setActivated(active);
    }

    private float angleOf(MotionEvent event) {
        // Screen y grows downward, so atan2 angles grow clockwise, which makes clockwise turns
        // positive.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel hands every event to the superclass and sends no steps.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = angleOf(event);
                turned = 0;
                stepped = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float angle = angleOf(event);
                float delta = angle - lastAngle;
                // Across the +-180 degree seam the short way round is taken.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastAngle = angle;
                turned += delta;
                // The cast truncates toward zero: 37 degrees gives 2 steps and leaves 7, while -20
                // gives -1 and leaves -5, so the remainder keeps its sign.
                int steps = (int) (turned / STEP_DEGREES);
                if (steps != 0) {
                    turned -= steps * STEP_DEGREES;
                    stepped = true;
                    if (listener != null) {
                        listener.onVolumeChanged(steps);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!stepped) {
                    performClick();
                }
                return true;
            default:
                // Other actions, ACTION_CANCEL included, are consumed; a cancelled touch therefore
                // sends no click.
                return true;
        }
    }
}

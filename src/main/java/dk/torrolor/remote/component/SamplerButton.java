/*
 * Turns a touch into either a plain click or a sampling start and stop pair. ACTION_DOWN posts a
 * delayed Runnable; if it runs before release, mode becomes SAMPLE_START and the listener hears
 * onSamplingStart. The release then sends onSamplingStop and consumes the up event, so the
 * superclass never turns it into a click. A release before the delay cancels the Runnable and lets
 * the superclass handle the tap as usual.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A transport button: a tap clicks (a single skip). Where sampling is allowed, holding it for the
 * long-press time starts sampling (wind or rewind) and releasing it stops sampling, with no click.
 */
public class SamplerButton extends AppCompatImageButton {

    public interface OnSamplerStateChanged {
        void onSamplingStart(View view);

        void onSamplingStop(View view);
    }

    private boolean canSample = false;
    private OnSamplerStateChanged samplerStateListener;
    /**
     * Reset to SINGLE on every down; only SAMPLE_START is ever tested, so SAMPLE_STOP acts like
     * SINGLE here.
     */
    private SampleMode mode = SampleMode.SINGLE;
    private final Runnable startSampling = () -> {
        mode = SampleMode.SAMPLE_START;
        if (samplerStateListener != null) {
            samplerStateListener.onSamplingStart(this);
        }
    };

    public SamplerButton(Context context) {
        super(context);
    }

    public SamplerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SamplerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanSample(boolean canSample) {
        this.canSample = canSample;
    }

    public void setSamplerStateListener(OnSamplerStateChanged listener) {
        this.samplerStateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = SampleMode.SINGLE;
                if (canSample && isEnabled()) {
                    // Nothing is posted when sampling is off or the button is disabled, so the
                    // release always falls through to the superclass.
                    postDelayed(startSampling, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removed first, so a hold released just before the timeout cannot start sampling
                // after the finger is already up.
                removeCallbacks(startSampling);
                if (mode == SampleMode.SAMPLE_START) {
                    // A hold ends in a stop, not in a click.
                    mode = SampleMode.SAMPLE_STOP;
                    // The superclass never sees this up event, so the pressed look has to be
                    // cleared here.
                    setPressed(false);
                    if (samplerStateListener != null) {
                        samplerStateListener.onSamplingStop(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}

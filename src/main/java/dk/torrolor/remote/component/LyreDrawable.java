/*
 * Makes an image whose drawable is a two-layer TransitionDrawable fade or blink between its layers
 * according to a VisibilityState. OFF fades back to the first layer, ON fades to the second, and
 * ANIMATE_IN starts a Timer that alternates the fade direction every 700 ms. The timer thread only
 * picks the direction and flips animatingIn, while the drawable calls are posted through handler.
 * animatingIn records which layer the last fade headed toward, so stopAnimation can skip a fade
 * that has already happened.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import dk.torrolor.remote.utilities.Preconditions;
import dk.torrolor.remote.viewmodel.VisibilityState;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LyreDrawable extends AppCompatImageView {
    /**
     * True when the last fade was toward the second layer.
     */
    private boolean animatingIn;
    private VisibilityState animationState;
    private Timer blinkTimer;
    private final Logger logger = LoggerFactory.getLogger(LyreDrawable.class);
    private TransitionDrawable lyreDrawable;
    /**
     * Bound to the thread that builds the view, so posted fades run there rather than on the timer
     * thread.
     */
    private final Handler handler = new Handler();
    private final int transitionDuration = 700;

    public LyreDrawable(Context context) {
        super(context);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable must be a TransitionDrawable or this cast throws; it is reset to its
            // first layer with cross-fading on, so the first layer fades out as the second fades
            // in.
            this.lyreDrawable = (TransitionDrawable) drawable;
            this.lyreDrawable.resetTransition();
            this.lyreDrawable.setCrossFadeEnabled(true);
        }
        this.animationState = VisibilityState.OFF;
    }

    public LyreDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            this.lyreDrawable = (TransitionDrawable) drawable;
            this.lyreDrawable.resetTransition();
            this.lyreDrawable.setCrossFadeEnabled(true);
        }
        this.animationState = VisibilityState.OFF;
    }

    public LyreDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            this.lyreDrawable = (TransitionDrawable) drawable;
            this.lyreDrawable.resetTransition();
            this.lyreDrawable.setCrossFadeEnabled(true);
        }
        this.animationState = VisibilityState.OFF;
    }

    public final VisibilityState getAnimationState() {
        return this.animationState;
    }

    public final void setAnimationState(VisibilityState value) {
        // The state is stored before the drawable check, so getAnimationState returns it even when
        // nothing can be animated.
        this.animationState = value;
        if (this.lyreDrawable == null) {
            Preconditions.check(false, "Missing drawable");
            return;
        }
        switch (value) {
            case OFF:
                stopAnimation(false);
                break;
            case ANIMATE_IN:
                startAnimation();
                break;
            case ON:
                stopAnimation(true);
                break;
        }
    }

    private final void startAnimation() {
        // Cancels any earlier timer without fading, then starts from the first layer with
        // animatingIn false, so the first tick fades in; that tick fires at once.
        stopAnimation(null);
        this.logger.debug("Starting lyre animation");
        this.lyreDrawable.resetTransition();
        this.animatingIn = false;
        this.blinkTimer = new Timer("LyreGlowAnimator");
        this.blinkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toggleAnimation();
            }
        }, 0, (long) this.transitionDuration);
    }

    /**
     * A null argument only stops the timer; true or false also fades over 250 ms toward that
     * layer, but only when animatingIn differs. If blinking last faded in, ON finds animatingIn
     * already true and adds no fade.
     */
    private final void stopAnimation(Boolean isAnimatingIn) {
        this.logger.debug("Stopped lyre animation: " + isAnimatingIn);
        Timer timer = this.blinkTimer;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            this.blinkTimer = null;
        }
        if (isAnimatingIn != null && !isAnimatingIn.equals(Boolean.valueOf(this.animatingIn))) {
            this.animatingIn = isAnimatingIn.booleanValue();
            if (isAnimatingIn.equals(Boolean.valueOf(false))) {
                this.lyreDrawable.reverseTransition(250);
            } else if (isAnimatingIn.equals(Boolean.valueOf(true))) {
                this.lyreDrawable.startTransition(250);
            }
        }
    }

    private final void toggleAnimation() {
        this.logger.debug("Starting animation: " + this.animatingIn);
        if (!this.animatingIn) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each fade lasts 600 ms, 100 ms less than the timer period, so it ends before
                    // the next tick reverses it.
                    lyreDrawable.startTransition(transitionDuration - 100);
                }
            });
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    lyreDrawable.reverseTransition(transitionDuration - 100);
                }
            });
        }
        // Flips after posting, so the flag names the direction just posted.
        this.animatingIn = true ^ this.animatingIn;
    }
}

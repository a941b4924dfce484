/*
 * Holds the shuffle flag and exposes it only as the platform's state_checked, which the shuffle
 * image's state list uses to pick its look. setShuffleOn stores the flag and asks the view to
 * rebuild its drawable state, which runs onCreateDrawableState again.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The shuffle button: shuffle on is shown as the checked state of ButtonDrawables' shuffle image.
 */
public class ShuffleButton extends AppCompatImageButton {
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};

    private boolean shuffleOn;

    public ShuffleButton(Context context) {
        super(context);
        setImageDrawable(ButtonDrawables.createShuffleDrawable(context));
    }

    public ShuffleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(ButtonDrawables.createShuffleDrawable(context));
    }

    public ShuffleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageDrawable(ButtonDrawables.createShuffleDrawable(context));
    }

    public void setShuffleOn(boolean shuffleOn) {
        this.shuffleOn = shuffleOn;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot is added for the single state that may be merged; without it
        // mergeDrawableStates would have no room for it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (shuffleOn) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }
}

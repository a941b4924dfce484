/*
 * Keeps the repeat mode as an int and turns it into an extra drawable state, so the image's state
 * list picks the look and the drawable set in each constructor never has to be swapped.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import dk.torrolor.remote.R;

/**
 * The repeat button. Its mode is a RepeatSetting ordinal (0 none, 1 all, 2 one), shown through the
 * drawable states state_repeat (all) and state_repeat_one (one) of ButtonDrawables' repeat image.
 */
public class RepeatButton extends AppCompatImageButton {
    private static final int[] STATE_REPEAT = {R.attr.state_repeat};
    private static final int[] STATE_REPEAT_ONE = {R.attr.state_repeat_one};

    /**
     * Any value other than 1 or 2 merges no state and so looks the same as 0; setRepeatMode does
     * not check the range.
     */
    private int repeatMode;

    public RepeatButton(Context context) {
        super(context);
        setImageDrawable(ButtonDrawables.createRepeatDrawable(context));
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(ButtonDrawables.createRepeatDrawable(context));
    }

    public RepeatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageDrawable(ButtonDrawables.createRepeatDrawable(context));
    }

    /**
     * refreshDrawableState makes the view call onCreateDrawableState again, so a new mode shows at
     * once.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot is reserved because at most one of the two states is merged;
        // mergeDrawableStates needs that room in the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (repeatMode == 1) {
            mergeDrawableStates(state, STATE_REPEAT);
        } else if (repeatMode == 2) {
            mergeDrawableStates(state, STATE_REPEAT_ONE);
        }
        return state;
    }
}

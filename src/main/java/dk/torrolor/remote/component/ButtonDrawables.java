/*
 * Builds state-dependent icons for the repeat, shuffle and radio controls as StateListDrawables,
 * loading each image through loadDrawable. A StateListDrawable uses the first entry whose states
 * all match the view's current states. Each builder therefore lists the disabled case first, then
 * combined states before single ones, and ends with an empty state set as the catch-all. The
 * repeat and shuffle builders are static and load through the singleton INSTANCE; the radio
 * builder is an instance method.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import dk.torrolor.remote.R;

public final class ButtonDrawables {
    public static final ButtonDrawables INSTANCE = new ButtonDrawables();

    private ButtonDrawables() {
    }

    public static final StateListDrawable createRepeatDrawable(Context context) {
        Resources resources = context.getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Disabled comes first, so a disabled button shows the pressed-off icon whatever repeat
        // state it is in.
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_enabled},
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_pressed_off));
        // Repeat-one is tried before plain repeat, and each pressed pair before its unpressed
        // entry. A view in state_repeat_one and pressed matches here; unpressed, it falls through
        // to the next entry.
        stateListDrawable.addState(new int[]{R.attr.state_repeat_one, android.R.attr.state_pressed},
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_pressed_1_on));
        stateListDrawable.addState(new int[]{R.attr.state_repeat_one},
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_enabled_1_on));
        stateListDrawable.addState(new int[]{R.attr.state_repeat, android.R.attr.state_pressed},
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_pressed_on));
        stateListDrawable.addState(new int[]{R.attr.state_repeat},
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_enabled_on));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_pressed_off));
        // The empty state set matches every view, so it must stay last or entries after it would
        // never be chosen.
        stateListDrawable.addState(new int[0],
                INSTANCE.loadDrawable(resources, R.drawable.ic_repeat_enabled_off));
        return stateListDrawable;
    }

    public static final StateListDrawable createShuffleDrawable(Context context) {
        Resources resources = context.getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_enabled},
                INSTANCE.loadDrawable(resources, R.drawable.ic_shuffle_pressed_off));
        // Shuffle uses the platform checked state for on, with the same pressed-before-unpressed
        // order as repeat.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},
                INSTANCE.loadDrawable(resources, R.drawable.ic_shuffle_pressed_on));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                INSTANCE.loadDrawable(resources, R.drawable.ic_shuffle_enabled_on));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                INSTANCE.loadDrawable(resources, R.drawable.ic_shuffle_pressed_off));
        stateListDrawable.addState(new int[0],
                INSTANCE.loadDrawable(resources, R.drawable.ic_shuffle_enabled_off));
        return stateListDrawable;
    }

    public final StateListDrawable createRadioDrawable(Context context) {
        Resources resources = context.getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Activated shows the on image; every other state falls through to the off image.
        stateListDrawable.addState(new int[]{android.R.attr.state_activated},
                loadDrawable(resources, R.drawable.radio_button_on));
        stateListDrawable.addState(new int[0],
                loadDrawable(resources, R.drawable.radio_button_off));
        return stateListDrawable;
    }

    /**
     * Tries VectorDrawableCompat first and falls back to ResourcesCompat.getDrawable when that
     * yields null.
     */
    public final Drawable loadDrawable(Resources resources, int resId) {
        // Vector drawables first, plain resources as fallback
        Drawable drawable = VectorDrawableCompat.create(resources, resId, null);
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(resources, resId, null);
            if (drawable != null) {
                return drawable;
            }
            // Neither loader produced a drawable, so this throws instead of returning null;
            // callers never receive null.
            throw new NullPointerException();
        }
        return drawable;
    }
}

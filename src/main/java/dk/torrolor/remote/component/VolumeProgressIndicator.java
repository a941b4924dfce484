/*
 * Maps a volume in tenths of a dB linearly onto the drawable level range 0 to 10000.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a volume, in tenths of a dB, as the level of its image (a clip or level-list drawable):
 * getMinValue() gives an empty image, MAX_VALUE a full one.
 */
public class VolumeProgressIndicator extends AppCompatImageView {
    private static final int MIN_VALUE = -999;
    private static final int MAX_VALUE = 200;

    public VolumeProgressIndicator(Context context) {
        super(context);
    }

    public VolumeProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMinValue() {
        return MIN_VALUE;
    }

    /**
     * Values outside the range are shown at its ends.
     */
    public void setValue(int tenths) {
        int value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, tenths));
        // The span is 200 - (-999) = 1199 tenths; for example -645 (-64.5 dB) gives 354 * 10000 /
        // 1199 = 2952 after integer division, and 200 gives exactly 10000.
        setImageLevel((value - MIN_VALUE) * 10000 / (MAX_VALUE - MIN_VALUE));
    }
}

/*
 * Draws a row of thin vertical tick lines over a slider image and turns horizontal drags and
 * flings into whole volume steps. A VolumeGestureListener moves scrollOffset, and a FlingAnimation
 * drives a value that onDraw adds to the offset saved at fling start. onDraw shifts the ticks by
 * the offset's remainder within one tick spacing, and after each draw the ScrollRunnable reports
 * the whole ticks between scrollOffset and lastPosition through the listener. The static accessors
 * let those helper classes read and write this view's private scroll state.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import dk.torrolor.remote.R;

public final class HorizontalVolumeControl extends AppCompatImageView {
    /**
     * Divides the image height in buildGridLines; it is set to 12 in the static block, which with
     * the factor 12 makes each tick span the full image height, for example 48 px.
     */
    private static final float heightScale;
    private final FlingAnimation flingAnimator;
    private final GestureDetector gestureDetector;
    private final float[] gridLines;
    /**
     * Scroll offset at which the last volume step was reported; ScrollRunnable advances it only by
     * whole tick spacings, so partial movement carries over.
     */
    private double lastPosition;
    private VolumeListener listener;
    private final Paint paint;
    private final FloatValueHolder physicsModel;
    /**
     * scrollOffset at the moment a fling starts; the fling value starts at 0, so onDraw adds this
     * to get an absolute offset.
     */
    private double pendingOffset;
    /**
     * Horizontal scroll in pixels, growing as the finger moves left; ScrollRunnable negates its
     * tick count, so moving right raises the volume.
     */
    private double scrollOffset;
    private final Runnable scrollTicker;
    /**
     * Pixels per volume step, 4 dp once applyAttributes has run, for example 8 px at density 2;
     * the 1 set in the constructors holds only until then.
     */
    private int tickSpacing;

    public interface VolumeListener {
        void onVolumeChanged(int steps);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public final VolumeListener getListener() {
        return this.listener;
    }

    public final void setListener(VolumeListener volumeListener) {
        this.listener = volumeListener;
    }

    public HorizontalVolumeControl(Context context) {
        super(context);
        this.paint = new Paint();
        this.tickSpacing = 1;
        this.physicsModel = new FloatValueHolder();
        // applyAttributes must run before buildGridLines, which measures the drawable that
        // applyAttributes sets when the layout gives no srcCompat.
        applyAttributes(context, null);
        this.gridLines = buildGridLines();
        this.flingAnimator = new FlingAnimation(this.physicsModel);
        // A friction below 1 makes the fling run longer than with the default, so a quick swipe
        // covers more ticks.
        this.flingAnimator.setFriction(0.25f);
        this.gestureDetector = new GestureDetector(getContext(), new VolumeGestureListener(this));
        this.scrollTicker = new ScrollRunnable(this);
    }

    public HorizontalVolumeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.tickSpacing = 1;
        this.physicsModel = new FloatValueHolder();
        applyAttributes(context, attrs);
        this.gridLines = buildGridLines();
        this.flingAnimator = new FlingAnimation(this.physicsModel);
        this.flingAnimator.setFriction(0.25f);
        this.gestureDetector = new GestureDetector(getContext(), new VolumeGestureListener(this));
        this.scrollTicker = new ScrollRunnable(this);
    }

    public HorizontalVolumeControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.tickSpacing = 1;
        this.physicsModel = new FloatValueHolder();
        applyAttributes(context, attrs);
        this.gridLines = buildGridLines();
        this.flingAnimator = new FlingAnimation(this.physicsModel);
        this.flingAnimator.setFriction(0.25f);
        this.gestureDetector = new GestureDetector(getContext(), new VolumeGestureListener(this));
        this.scrollTicker = new ScrollRunnable(this);
    }

    /**
     * Sets the default image when needed, then derives the stroke width and tick spacing from
     * screen density: at density 2 the lines are 2 px wide and 8 px apart, and at density 1.5 the
     * spacing is 6 px.
     */
    private final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HorizontalVolumeControl);
        // When the layout gives no srcCompat, the default slider image is used.
        if (!attributes.hasValue(R.styleable.HorizontalVolumeControl_srcCompat)) {
            setImageResource(R.drawable.ld_volume_slider);
        }
        attributes.recycle();
        this.paint.setColor(ResourcesCompat.getColor(getResources(), R.color.secondary_volume_trace, null));
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        this.paint.setStrokeWidth(density);
        this.tickSpacing = (int) (4 * density);
    }

    /**
     * Builds the x0, y0, x1, y1 quadruples that Canvas.drawLines expects, one vertical line every
     * 4 dp from x = 0, with one extra line. A 200 px wide image at density 2 gives 200 / 8 + 1 =
     * 26 lines at x = 0, 8, …, 200, stored in 104 floats.
     */
    private final float[] buildGridLines() {
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        Drawable drawable = getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        drawable = getDrawable();
        float lineHeight = ((float) drawable.getIntrinsicHeight()) * 12.0f / heightScale;
        float[] floatArray = new float[(4 * (((int) (((float) drawableWidth) / (4 * density))) + 1))];
        int i = 0;
        int lineCount = floatArray.length / 4;
        while (i < lineCount) {
            int index;
            int startsAt = 4 * i;
            floatArray[startsAt] = ((float) startsAt) * density;
            index = startsAt + 1;
            floatArray[index] = 0.0f;
            index = startsAt + 2;
            float x = floatArray[startsAt];
            floatArray[index] = x;
            index = startsAt + 3;
            floatArray[index] = lineHeight;
            i++;
        }
        return floatArray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = (float) this.tickSpacing;
        // While a fling runs, the animated value plus pendingOffset replaces scrollOffset, so a
        // fling moves the same state that a drag moves.
        if (this.flingAnimator.isRunning()) {
            this.scrollOffset = ((double) this.physicsModel.getValue()) + this.pendingOffset;
        }
        double position = this.scrollOffset;
        double d = (double) spacing;
        Double.isNaN(d);
        // Snaps down to a multiple of the spacing so the shift below stays in [0, spacing): offset
        // 19 at spacing 8 gives 16 and a 3 px shift, and −5 gives −8 and also a 3 px shift.
        double offset = Math.floor(position / d) * d;
        float[] gridLines = this.gridLines;
        // The save count taken before save lets restoreToCount undo both the clip to the padded
        // area and the translation.
        int restoreCount = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect((float) getPaddingLeft(), (float) getPaddingTop(), (float) (getWidth() - getPaddingRight()), (float) (getHeight() - getPaddingBottom()));
        canvas.translate((-((float) (position - offset))) + ((float) getPaddingLeft()), (float) getPaddingTop());
        canvas.drawLines(gridLines, this.paint);
        canvas.restoreToCount(restoreCount);
        // Keeps requesting frames while the fling runs, since the fling value reaches scrollOffset
        // only inside onDraw.
        if (this.flingAnimator.isRunning()) {
            postInvalidate();
        }
        // Posted after every draw so volume steps are reported as the offset changes, whether the
        // change comes from a drag or a fling.
        post(this.scrollTicker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector takes over the whole gesture because VolumeGestureListener.onDown returns
        // true; events it does not handle fall through to the image view.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    // Accessors used by the gesture listener and the scroll ticker.
    public static final FlingAnimation getFlingAnimator(HorizontalVolumeControl control) {
        return control.flingAnimator;
    }

    public static final double getScrollOffset(HorizontalVolumeControl control) {
        return control.scrollOffset;
    }

    public static final int getTickSpacing(HorizontalVolumeControl control) {
        return control.tickSpacing;
    }

    public static final double getLastPosition(HorizontalVolumeControl control) {
        return control.lastPosition;
    }

    public static final void setPendingOffset(HorizontalVolumeControl control, double pendingOffset) {
        control.pendingOffset = pendingOffset;
    }

    public static final void setScrollOffset(HorizontalVolumeControl control, double scrollOffset) {
        control.scrollOffset = scrollOffset;
    }

    public static final void setLastPosition(HorizontalVolumeControl control, double lastPosition) {
        control.lastPosition = lastPosition;
    }

    static {
        new Companion();
        heightScale = 12.0f;
    }
}

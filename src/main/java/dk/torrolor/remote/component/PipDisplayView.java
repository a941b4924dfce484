/*
 * Draws a centred number on a background drawable and swaps both for an active look. The number is
 * the index attribute as given. setActive chooses the selected or unselected background, and
 * onDraw uses the same flag to choose gold or white text.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import dk.torrolor.remote.R;

public class PipDisplayView extends View {

        private Rect clipBounds;
        private Rect textBounds;
        private Paint activePaint;
        private Paint inactivePaint;
        /**
         * Replaced by the index in the constructor.
         */
        private String text = "1";
        private int index;
        private boolean active;

        public PipDisplayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBg(this.getResources().getDrawable(R.drawable.unselected_pip_background));

            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PipDisplayView);
            this.index = attributes.getInt(R.styleable.PipDisplayView_index, 0);
            // Unlike PipButton, no 1 is added: index 3 is drawn as 3, and a missing attribute
            // draws 0.
            text = String.valueOf(this.index);
            attributes.recycle();

            // Only the layout editor preview marks index 2 active; at run time every view starts
            // inactive.
            if(isInEditMode()) {
                if(this.index == 2) {
                    setActive(true);
                }
            }

            // Both paints share this size, the bold face and centre alignment, so only the colour
            // tells active from inactive text.
            float fontSizeLand = context.getResources().getDimension(R.dimen.pip_font_size);

        TextPaint tPaint= new TextPaint();
        tPaint.setColor(getResources().getColor(R.color.general_gold));
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setTypeface(Typeface.DEFAULT_BOLD);
        tPaint.setTextSize(fontSizeLand);
        this.activePaint = tPaint;

        TextPaint tPaintText= new TextPaint();
        tPaintText.setColor(getResources().getColor(R.color.general_white));
        tPaintText.setTextAlign(Paint.Align.CENTER);
        tPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        tPaintText.setTextSize(fontSizeLand);
        this.inactivePaint = tPaintText;

        // Allocated once and filled in place by every onDraw.
        clipBounds = new Rect();
        textBounds = new Rect();
    }

        private void setBg(Drawable drawable) {
            // setBackground needs API 16; older versions get the equivalent setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }
        }

        public int getIndex() {
            return index;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centring uses the current clip, so the text centres in the area being drawn.
            canvas.getClipBounds(this.clipBounds);

            // Measured with activePaint in both states, which gives the same bounds as
            // inactivePaint because size and face match.
            this.activePaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
            // The paints centre the text on x, and the baseline is placed so the glyph box is
            // centred. In a 100x100 clip with bounds height 30 and bottom 0, x is 50 and y is
            // 50 + 15 - 0 = 65.
            float xPos = this.clipBounds.width()/2f;
            float yPos = this.clipBounds.height()/2f + this.textBounds.height()/2f - this.textBounds.bottom;

            if(this.active) {
                canvas.drawText(this.text, xPos, yPos, this.activePaint);
            } else {
                canvas.drawText(this.text, xPos, yPos, this.inactivePaint);
            }
        }

        public void setActive(boolean isActive) {
            // Only the flag and background change here; the text colour follows at the next
            // onDraw.
            this.active = isActive;
            setBg(isActive ? getResources().getDrawable(R.drawable.selected_pip_background) : getResources().getDrawable(R.drawable.unselected_pip_background));
    }

}

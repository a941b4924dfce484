/*
 * Builds a row control by inflating the pip_button layout into itself and wiring its source and
 * activate buttons to report this control's index. The label shows the index plus one, setValue
 * fills the value text, and setActive shows the separator and recolours the activate button.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.torrolor.remote.R;

/**
 * The index comes from the index attribute and defaults to 0. It is zero-based.
 */
public class PipButton extends RelativeLayout {

        private ImageButton sourceButton;

        private Button activateButton;

        private TextView indexText;

        private TextView valueText;

        private View activeSeparator;

        private int index;

        public PipButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Attaching to this layout is what lets the findViewById calls below find the inflated
            // children.
            inflater.inflate(R.layout.pip_button, this, true);

            this.sourceButton = findViewById(R.id.source_button);
            this.activateButton = findViewById(R.id.activate_button);
            this.indexText = findViewById(R.id.index_textview);
            this.valueText =  findViewById(R.id.value_textview);
            this.activeSeparator =  findViewById(R.id.active_pip_separator);

            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PipButton);
            this.index = attributes.getInt(R.styleable.PipButton_index, 0);
            attributes.recycle();

            // The label counts from 1, so index 0 shows 1. and index 3 shows 4.
            indexText.setText(String.format("%d.", index + 1));

            // Every button starts inactive; only in the layout editor preview is the one with
            // index 0 shown active.
            setActive(false);
            if(isInEditMode()) {
                if(index == 0) {
                    setActive(true);
                }
            }
        }

        public int getIndex() {
            return this.index;
        }

        public void setActive(boolean isActive) {
            activeSeparator.setVisibility(isActive ? VISIBLE : INVISIBLE);

            int color = isActive ? R.color.unselected_background : R.color.black;

            activateButton.setBackgroundColor(getResources().getColor(color));
        }

        public void setOnActivateClickListener(final IndexClickListener clickListener) {
            // Both listeners pass index, which is fixed in the constructor, so the receiver knows
            // which button was pressed; calling again replaces the earlier listener.
            activateButton.setOnClickListener(view -> clickListener.onIndexClick(index));
        }

        public void setOnSourceClickListener(final IndexClickListener clickListener) {
            sourceButton.setOnClickListener(view -> clickListener.onIndexClick(index));
        }

        public void setValue(String value) {
            valueText.setText(value);
        }

        public interface IndexClickListener {
        void onIndexClick(int index);
    }
}

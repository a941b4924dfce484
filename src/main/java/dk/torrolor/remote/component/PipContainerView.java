/*
 * Groups four PipDisplayView children, found by the tags 1 to 4 once inflation finishes, and
 * highlights one of them at a time. setActiveView addresses them by list position, while the click
 * listener reports each child's own index attribute.
 */
package dk.torrolor.remote.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PipContainerView extends RelativeLayout {

        PipDisplayView firstPip;
        PipDisplayView secondPip;
        PipDisplayView thirdPip;
        PipDisplayView fourthPip;

        ArrayList<PipDisplayView> pipViews;

        public PipContainerView(Context context) {
            super(context);
        }

        public PipContainerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PipContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();

            // Each tag must be present among the descendants; findViewWithTag returns null for a
            // missing one, and that null goes into the list.
            this.firstPip = findViewWithTag("1");
            this.secondPip = findViewWithTag("2");
            this.thirdPip = findViewWithTag("3");
            this.fourthPip = findViewWithTag("4");

            // List order follows the tags, so position 0 holds tag 1.
            this.pipViews = new ArrayList<>();
            this.pipViews.add(this.firstPip);
            this.pipViews.add(this.secondPip);
            this.pipViews.add(this.thirdPip);
            this.pipViews.add(this.fourthPip);

        }

        /**
         * Needs onFinishInflate to have run, since pipViews is built there; index 2 activates the
         * view tagged 3, and any index above 3 throws IndexOutOfBoundsException.
         */
        public void setActiveView(int index) {
        //Deactivate all
        for(PipDisplayView view : pipViews) {
            view.setActive(false);
        }
        //Activate correct; below 0 (device mode 0) none is active
        if (index >= 0)
            pipViews.get(index).setActive(true);
    }

        public void setOnPipViewClickListener(final PipClickListener pipClickListener) {
            for(PipDisplayView view : pipViews) {
                // The reported value is the child's index attribute, not its position in the list.
                view.setOnClickListener(view1 -> pipClickListener.onPipClick(view.getIndex()));
            }
        }

        public interface PipClickListener {
        void onPipClick(int index);
    }

}

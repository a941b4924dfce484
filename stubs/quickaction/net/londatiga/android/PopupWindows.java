package net.londatiga.android;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stands in for the QuickAction popup library (served by no registry): the base popup, a
 * PopupWindow that a touch outside or dismiss() dismisses.
 */
public class PopupWindows {
    protected final PopupWindow window;

    protected PopupWindows(Context context) {
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xff303030));
    }

    /**
     * Dismisses the popup; calling it again, or before it shows, does nothing.
     */
    public void dismiss() {
        window.dismiss();
    }
}

package net.londatiga.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for the QuickAction popup library (served by no registry): a popup listing its entries
 * as text rows. A click on a row reports the row's position and the entry's id to the listener, then
 * dismisses the popup.
 */
public class QuickAction extends PopupWindows {
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final LinearLayout rows;
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        window.setContentView(rows);
    }

    /**
     * Adds an entry as the next row.
     */
    public void addActionItem(final ActionItem action) {
        final int pos = rows.getChildCount();
        TextView row = new TextView(rows.getContext());
        int padding = (int) (12 * rows.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(action.title);
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, pos, action.actionId);
            }
            dismiss();
        });
        rows.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup below the anchor.
     */
    public void show(View anchor) {
        // This always drops the popup below the anchor, while the library's show places it above
        // or below, depending on the room, with an arrow at the anchor.
        window.showAsDropDown(anchor);
    }
}

package g.a.a;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for the quick-action popup library (obfuscated as g.a.a, served by no registry): a popup
 * listing its entries as text rows (orientation 1 = vertical). A click on a row reports the row's
 * position and the entry's id to the listener, then dismisses the popup.
 */
public class c_2 extends g.a.a.b_2 {
    public interface b_2 {
        void a(c_2 popup, int position, int id);
    }

    private final LinearLayout rows;
    private c_2.b_2 listener;

    public c_2(Context context, int orientation) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        window.setContentView(rows);
    }

    /**
     * Adds an entry as the next row.
     */
    public void a(final a item) {
        final int position = rows.getChildCount();
        TextView row = new TextView(rows.getContext());
        int padding = (int) (12 * rows.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(item.title);
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.a(this, position, item.id);
            }
            a();
        });
        rows.addView(row);
    }

    public void a(c_2.b_2 listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup below the anchor.
     */
    public void b(View anchor) {
        window.showAsDropDown(anchor);
    }
}

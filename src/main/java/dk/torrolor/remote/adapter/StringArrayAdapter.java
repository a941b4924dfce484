/*
 * Backs a list widget with a string array loaded once from resources at construction. Each row
 * inflates the given layout and fills the text view with the given id. The text view is cached in
 * the row's tag, so recycled rows skip the lookup. Click and touch listeners are attached to that
 * text view only when non-null.
 */
package dk.torrolor.remote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StringArrayAdapter extends BaseAdapter {
    private String[] items;
    private final int layoutRes;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener = null;
    private View.OnTouchListener touchListener = null;

    private final int textViewId;

    public StringArrayAdapter(Context context, int entryRes, int layoutRes, int viewId) {
        this.layoutRes = layoutRes;
        this.textViewId = viewId;
        items = context.getResources().getStringArray(entryRes);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TextView text;
        if (view == null) {
            view = inflater.inflate(layoutRes, parent, false);
            text = view.findViewById(textViewId);
            // Tags the row with its text view so a recycled row, passed back in as view, reuses it
            // without findViewById.
            view.setTag(text);
        } else {
            text = (TextView) view.getTag();
        }


        text.setText(items[position]);
        // Listeners are set only when present, so a recycled row keeps whatever listener it
        // already had.
        if (clickListener != null) {
            text.setOnClickListener(clickListener);
        }
        if (touchListener != null) {
            text.setOnTouchListener(touchListener);
        }
        return view;
    }

}

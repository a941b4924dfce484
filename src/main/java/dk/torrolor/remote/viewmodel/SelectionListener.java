/*
 * Adapts a QuickAction item click into a one-argument callback. It passes only the clicked item's
 * id and ignores the popup and the position.
 */
package dk.torrolor.remote.viewmodel;

import kotlin.jvm.functions.Function1;

import net.londatiga.android.QuickAction;

final class SelectionListener implements QuickAction.OnActionItemClickListener {
    final Function1 callback;

    SelectionListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onItemClick(QuickAction popupMenu, int position, int id) {
        this.callback.invoke(id);
    }
}

package dk.torrolor.remote.viewmodel;

import kotlin.jvm.functions.Function1;

final class SelectionListener implements g.a.a.c_2.b_2 {
    final Function1 callback;

    SelectionListener(Function1 callback) {
        this.callback = callback;
    }

    /**
     * Passes only the item id to the callback and ignores the position.
     */
    @Override
    public final void a(g.a.a.c_2 popupMenu, int position, int id) {
        this.callback.invoke(id);
    }
}

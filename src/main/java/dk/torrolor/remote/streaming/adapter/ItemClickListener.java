/*
 * Captures a row's flags, entry and id when the listener is built and forwards them unchanged on
 * each click, so a click always reports the values of the bind that created this listener.
 */
package dk.torrolor.remote.streaming.adapter;

import android.view.View;

import dk.torrolor.remote.browser.BrowserRow;

/**
 * Click on an enabled row: hands the row's flags, entry and server index to
 * BrowserAdapter.openItem together with the clicked view.
 */
final class ItemClickListener implements View.OnClickListener {
    private final BrowserAdapter adapter;
    private final boolean playable, browsable, invokable;
    private final BrowserRow entry;
    private final int itemId;

    ItemClickListener(BrowserAdapter adapter, boolean playable, boolean browsable, boolean invokable, BrowserRow entry, int itemId) {
        this.adapter = adapter;
        this.playable = playable;
        this.browsable = browsable;
        this.invokable = invokable;
        this.entry = entry;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        adapter.openItem(playable, browsable, invokable, entry, itemId, v);
    }
}

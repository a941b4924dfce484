package dk.torrolor.remote.streaming.adapter;

import android.view.View;

import dk.torrolor.remote.browser.BrowserRow;

/**
 * A browser row's click: opens the row through its adapter with the flags and id it was bound with.
 */
final class ItemClickListener implements View.OnClickListener {
    private final BrowserAdapter adapter;
    private final boolean playable;
    private final boolean browsable;
    private final boolean invokable;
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

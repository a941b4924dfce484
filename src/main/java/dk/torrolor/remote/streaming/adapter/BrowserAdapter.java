/*
 * Feeds a RecyclerView with the rows of the shared remote browser and turns taps on those rows
 * into play, browse and search requests. reload() reads the depth, item count, title and first 100
 * rows on a background thread, filters them, and posts them to the main thread. When more rows
 * exist, PageLoader fetches further pages of 100 and PageApplier merges each page into the same
 * entries map and announces the insertion. Observer callbacks from getCallbacks() start a reload
 * when the view changes and keep connection and count current. Row actions pass through
 * acquireAction, which checks the busy flag and a 700 ms throttle before the remote call runs on a
 * new thread.
 */
package dk.torrolor.remote.streaming.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryAttributes;
import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.ViewType;

import dk.torrolor.remote.R;
import dk.torrolor.remote.browser.BrowserRow;
import dk.torrolor.remote.browser.PlayerControl;
import dk.torrolor.remote.browser.PlayerListenerAdapter;
import dk.torrolor.remote.browser.SharedRemoteBrowser;
import dk.torrolor.remote.browser.StatusFormatKt;
import dk.torrolor.remote.utilities.IconResolver;
import dk.torrolor.remote.utilities.MiscUtils;
import dk.torrolor.remote.utilities.Preconditions;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("RedundantCast")
public class BrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Top-level row names that reload drops at depth 0; the match against getName() is exact and
     * case-sensitive.
     */
    private static final String[] sectionNames = {"Settings", "File system", "Debug", "AirPlay"};
    private static final List hiddenSections = Arrays.asList(sectionNames);
    /**
     * Format patterns with one %s placeholder, passed with the Spotify package name to
     * MiscUtils.launchApp when the Spotify app row is tapped.
     */
    private static final String[] storeUrls = {"market://details?id=%s",
            "https://play.google.com/store/apps/details?id=%s",
            "http://play.google.com/store/apps/details?id=%s"};
    private final BrowserCallbacks callbacks;
    private PlayerControl connection;
    /**
     * Total row count reported by the server. It is set at the start of each reload and by
     * onNumItemsChanged, and PageLoader and PageApplier use it to decide when paging is done.
     */
    private int count;
    private Logger log;
    private BrowserListener listener;
    private Handler mainHandler;
    private String browseTitle = null;
    /**
     * Set from the start of a reload or an accepted action until the reload posts its rows or the
     * view type changes; while it is set, acquireAction refuses new actions.
     */
    private boolean busy = false;
    /**
     * Set by each accepted action and cleared 700 ms later, so of two taps closer together than
     * that only the first runs.
     */
    private boolean throttled = false;

    private int depth;
    /**
     * Rows keyed by the server's row index. Adapter positions are ranks within this map, so after
     * filtering at depth 0 or 1 a key can exceed its position; the key is what goes back to the
     * server.
     */
    private SparseArray<BrowserRow> entries;
    /**
     * Most recent reload or page-loading thread; reload interrupts it so a stale load stops
     * posting rows.
     */
    private Thread loadThread;
    private Context context;

    /**
     * onItemActivated runs on the worker thread that performs the remote call, not on the main
     * thread.
     */
    public interface BrowserListener {
        void onQueryRowClicked(int index, String title);

        void onItemActivated(View v, int position);

        void onLoadingChanged(boolean loading);

        void onBusyChanged(boolean busy);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView title, subtitle;
        public final ImageView accessory, icon;

        ItemHolder(ViewGroup container) {
            super(container);
            this.title = container.findViewById(android.R.id.text1);
            this.subtitle = container.findViewById(android.R.id.text2);
            this.icon = container.findViewById(R.id.icon_image);
            this.accessory = container.findViewById(R.id.icon_accessory);
        }
    }

    private static class QueryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon, accessory;

        QueryHolder(View container) {
            super(container);
            this.title = container.findViewById(R.id.title);
            this.icon = container.findViewById(R.id.icon_image);
            this.accessory = container.findViewById(R.id.icon_accessory);
        }
    }

    private static class SeparatorHolder extends RecyclerView.ViewHolder {
        SeparatorHolder(View container) {
            super(container);
        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View container) {
            super(container);
        }
    }

    /**
     * Takes the shared browser's current connection and starts a reload at once, so rows begin
     * loading before any observer is attached through getCallbacks.
     */
    public BrowserAdapter(BrowserListener listener) {
        this.log = LoggerFactory.getLogger(BrowserAdapter.class.getSimpleName());
        this.callbacks = new BrowserCallbacks();
        this.connection = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());

        reload();
    }

    /**
     * Brings depth in line with the server once a load has been posted.
     */
    private void refreshDepth() {
        int setDepth = connection.getCurrentDepth();
        boolean changed = depth != setDepth;

        if (changed)
            this.depth = setDepth;
    }

    private void resetThrottle() {
        this.throttled = false;
    }

    /**
     * Returns false while busy or within the 700 ms window after the last accepted action.
     * Otherwise it opens a new window, marks the adapter busy and returns true. Example: a tap at
     * 0 ms returns true, and a tap at 400 ms returns false even if busy has been cleared in
     * between.
     */
    private boolean acquireAction() {
        if (busy) {
            return false;
        }
        if (throttled) {
            return false;
        }
        throttled = true;
        mainHandler.postDelayed(this::resetThrottle, 700);
        setBusy(true);
        return true;
    }

    private void reload() {
        final int firstPageSize = 100;
        // Posted so the listener is told about busy and loading on the main looper, whichever
        // thread calls reload.
        mainHandler.post(() -> {
            setBusy(true);
            notifyLoading(true);
        });

        // Interrupt any ongoing load
        if (loadThread != null)
            loadThread.interrupt();

        // Every server read happens on this thread. Rows are collected in a fresh map, so the map
        // on screen stays unchanged until the swap on the main thread.
        loadThread = new Thread(() -> {
            depth = connection.getCurrentDepth();
            count = connection.getNumItems();
            browseTitle = connection.getCurrentTitle();
            log.debug("Reloading.. depth: {} count: {}", depth, count);

            // Load the first page on the background thread.
            final RowEntryVector data = connection.getRows(0, firstPageSize);

            // Example: a count of 250 with a first page of 100 rows needs paging; a count of 40
            // fits in the first page and does not.
            boolean needPaging = count > data.size();
            final SparseArray<BrowserRow> tempEntries = new SparseArray<>((int) data.size());

            // Only insert items which are not explicitly ignored.
            switch (depth) {
                // At the top level the rows named in sectionNames are skipped, and the remaining
                // rows keep their server index as key.
                case 0: {
                    for (int i = 0, len = (int) data.size(); i < len; i++) {
                        RowEntry entry = data.get(i);
                        if (!hiddenSections.contains(entry.getName())) {
                            tempEntries.append(i, new BrowserRow(entry));
                            if (log.isTraceEnabled()) {
                                log.trace("{}: {}", i, StatusFormatKt.entryToString(entry));
                            }
                        }
                    }
                    break;
                }
                // Inside the Spotify section the Presets row is left out; any other section at
                // depth 1 keeps every row.
                case 1: {
                    boolean isSpotify = "Spotify".equalsIgnoreCase(browseTitle);

                    for (int i = 0, len = (int) data.size(); i < len; i++) {
                        RowEntry entry = data.get(i);

                        if (!isSpotify || !"Presets".equalsIgnoreCase(entry.getName())) {
                            tempEntries.append(i, new BrowserRow(entry));
                            if (log.isTraceEnabled()) {
                                log.trace("{}: {}", i, StatusFormatKt.entryToString(entry));
                            }
                        }
                    }
                    break;
                }
                // Deeper levels show every row.
                default: {
                    for (int i = 0, len = (int) data.size(); i < len; i++) {
                        RowEntry entry = data.get(i);
                        tempEntries.append(i, new BrowserRow(entry));

                        if (log.isTraceEnabled()) {
                            log.trace("{}: {}", i, StatusFormatKt.entryToString(entry));
                        }
                    }
                }
            }

            // An interrupted load is stale: the newer load posts its rows instead.
            if (Thread.currentThread().isInterrupted()) return;
            // Applied on the main thread: busy is cleared, the remaining pages are started or
            // loading is ended, and the new map replaces the old one before the full refresh.
            mainHandler.post(() -> {
                refreshDepth();
                setBusy(false);

                if (!needPaging) {
                    notifyLoading(false);
                } else {
                    // The page loader posts its appliers to this same looper, so they run after
                    // this runnable has assigned entries and can merge into that map.
                    loadRemaining(firstPageSize);
                }

                entries = tempEntries;
                notifyDataSetChanged();
            });
        });
        loadThread.start();
    }

    /**
     * Takes an inclusive range: refreshRows(3, 5) refreshes three positions.
     */
    public void refreshRows(int first, int last) {
        notifyItemRangeChanged(first, last - first + 1);
    }

    public SharedRemoteBrowser.Observer getCallbacks() {
        return callbacks;
    }

    /**
     * The paging thread replaces loadThread so that a later reload interrupts it too; pages start
     * at the first index after the first page.
     */
    private void loadRemaining(int firstPageSize) {
        log.debug("Separate loading needed");
        (loadThread = new Thread(new PageLoader(firstPageSize))).start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent's context is kept for launching the Spotify app and for opening links in
        // onOpenLink.
        this.context = parent.getContext();

        switch (layoutRes) {
            case 0:
                // Type 0 gets a bare View, which onBindViewHolder leaves unbound.
                return new EmptyHolder(new View(parent.getContext()));

            case R.layout.drawer_separator_item:
                return new SeparatorHolder(inflater.inflate(layoutRes, parent, false));

            case R.layout.drawer_search_item:
                return new QueryHolder(inflater.inflate(layoutRes, parent, false));

            default:
                ViewGroup container = (ViewGroup) inflater.inflate(layoutRes, parent, false);
                return new ItemHolder(container);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Skips a position the current map does not hold, for example after a reload has swapped
        // in a shorter map.
        if (position >= this.entries.size()) {
            log.warn("Tried to bind view holder on position {} while entries count was {}", position, entries.size());
            return;
        }

        if (holder instanceof EmptyHolder) {
            log.debug("Not showing entry at {}", position);
            return;
        }

        // The position indexes the map by rank, while the key is the server row index that click
        // handlers send back.
        final BrowserRow entry = entries.valueAt(position);
        final int itemId = entries.keyAt(position);

        // Header rows are separators with nothing to bind.
        if (SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrHeader)) {
            return;
        }

        if (holder instanceof QueryHolder) {
            QueryHolder queryHolder = ((QueryHolder) holder);
            queryHolder.title.setText(entry.getName());
            // A query row hands over its key as index and its name as the title.
            holder.itemView.setOnClickListener(view -> listener.onQueryRowClicked(itemId, entry.getName()));
            return;
        }

        final boolean browsable = SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrBrowsable);
        final boolean playable = SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrPlayable);
        final boolean invokable = SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrInvokable);
        final boolean editable = SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrEditable);
        final boolean enabled = !SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrDisabled);

        ItemHolder itemHolder = (ItemHolder) holder;

        String title = entry.getName();

        itemHolder.title.setText(title);

        // At depth 1 inside the Spotify section, two invokable rows get their own click handling
        // instead of ItemClickListener. One launches the Spotify app on the device, and the other
        // sends a resume path to the server.
        if (depth == 1 && browseTitle.equalsIgnoreCase("Spotify") && invokable
                && ("Open Spotify App".equalsIgnoreCase(title) || "Resume playback".equalsIgnoreCase(title))) {
            // Spotify hack
            if ("Open Spotify App".equalsIgnoreCase(entry.getName())) {
                itemHolder.title.setEnabled(true);
                itemHolder.accessory.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    // Tries the package com.spotify.music together with the store URL patterns;
                    // only the boolean result is logged.
                    boolean launched = MiscUtils.launchApp(context, "com.spotify.music", storeUrls);
                    log.debug("Opening Spotify = {}", launched);
                });
            } else if ("Resume playback".equalsIgnoreCase(entry.getName())) {
                itemHolder.title.setEnabled(true);
                itemHolder.accessory.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    // Passes through the same busy and throttle check as other actions before the
                    // server call.
                    if (!acquireAction()) {
                        return;
                    }
                    (new Thread(() -> {
                        log.debug("Resuming Spotify");
                        listener.onItemActivated(view, itemId);
                        connection.playPath("spotify:/resume");
                    })).start();
                });
            }
        } else if (editable) {
            // Editable rows do nothing on tap; their edit data is shown as the subtitle further
            // down.
            holder.itemView.setOnClickListener(view -> log.debug("Clicked editable item \"{}\" ({}), do nothing",
                    entry.getName(), playable));
        } else if (enabled) {
            itemHolder.title.setEnabled(true);
            // The listener receives the adapter, the three action flags and the row key.
            holder.itemView.setOnClickListener(new ItemClickListener(this, playable, browsable, invokable, entry, itemId));
        } else {
            // Disabled rows get no click handler, and their title is greyed and the accessory
            // hidden.
            holder.itemView.setClickable(false);
            itemHolder.title.setEnabled(false);
            itemHolder.accessory.setVisibility(View.GONE);
        }

        // A resource id of 0 means no icon, so the image view is hidden.
        int resource = IconResolver.getIconResource(entry);

        itemHolder.icon.setImageResource(resource);
        itemHolder.icon.setVisibility(resource == 0 ? View.GONE : View.VISIBLE);

        // The now-playing mark goes on the playable row that matches the play status, other
        // playable rows hide the accessory, and browsable rows get an arrow. A row that is both
        // playable and browsable follows the playable rule.
        if (playable && SharedRemoteBrowser.getInstance().matchesPlayStatus(entry)) {
            itemHolder.accessory.setVisibility(View.VISIBLE);
            itemHolder.accessory.setImageResource(R.drawable.ic_currently_playing);
        } else if (playable) {
            itemHolder.accessory.setVisibility(View.GONE);
            itemHolder.accessory.setImageResource(0);
        } else if (browsable) {
            itemHolder.accessory.setVisibility(View.VISIBLE);
            itemHolder.accessory.setImageResource(R.drawable.ic_arrow_right);
        }

        if (editable) {
            itemHolder.subtitle.setText(entry.getEditData());
        }
    }

    /**
     * Acts only when the row can be played, browsed or invoked. After the check, a worker thread
     * tells the listener and then plays the row if it is playable, otherwise browses into it, so
     * invokable rows also go through browseItem.
     */
    public void openItem(final boolean playable, final boolean browsable, final boolean invokable, final BrowserRow entry,
                         final int itemId, final View v) {
        if (playable || browsable || invokable) {
            if (!acquireAction()) {
                return;
            }
            (new Thread(() -> {
                log.debug("Browsing to \"{}\" ({}) playable={}, browsable={}", entry.getName(), itemId, playable,
                        browsable);
                listener.onItemActivated(v, itemId);

                if (playable) {
                    connection.playItem(itemId);
                } else if (browsable || invokable) {
                    connection.browseItem(itemId);
                }
            })).start();
        } else {
            log.warn("Doing nothing when the item will not be handled");
        }
    }

    /**
     * Runs a search on the query row whose key is id, subject to the busy and throttle check; the
     * server call runs on a worker thread.
     */
    public void runQuery(final int id, final String query) {
        if (!acquireAction()) {
            log.warn("Query not executed due limitations.");
            return;
        }
        (new Thread(() -> {
            log.debug("Querying {} with {}", id, query);
            connection.search(id, query);
        })).start();
    }

    @Override
    public int getItemCount() {
        // Zero until the first reload has posted its rows.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id as the view type. The header flag takes precedence over editable,
        // and editable over query, so a row with several flags gets the first match.
        BrowserRow entry = entries.valueAt(position);

        if (SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrHeader))
            return R.layout.drawer_separator_item;
        if (SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrEditable))
            return R.layout.drawer_edit_item;
        if (SharedRemoteBrowser.hasFlag(entry, RowEntryAttributes.eAttrQuery))
            return R.layout.drawer_search_item;

        return R.layout.drawer_list_item;
    }

    private void notifyLoading(boolean loading) {
        listener.onLoadingChanged(loading);
    }

    /**
     * Records the flag and forwards it to the listener on the calling thread.
     */
    private void setBusy(boolean busy) {
        this.busy = busy;
        listener.onBusyChanged(busy);
    }

    /**
     * Observer handed out by getCallbacks. Apart from reloading, it only updates connection and
     * count, clears busy and opens links.
     */
    private class BrowserCallbacks extends PlayerListenerAdapter {

        BrowserCallbacks() {
        }

        @Override
        public void onDisconnected() {
            log.debug("Connection to streaming server lost");
        }

        @Override
        public void onViewChanged() {
            // Starts a fresh reload, which interrupts the load in progress.
            reload();
        }

        @Override
        public void onBrowserReplaced() {
            // Later server calls go to the new connection; the rows on screen stay until the next
            // reload.
            connection = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        }

        @Override
        public void onNumItemsChanged(int num) {
            // A running PageLoader reads count on each step, so a larger count lets it fetch
            // further pages.
            count = num;
        }

        @Override
        public void onViewTypeChanged(ViewType type) {
            // Posted so that busy is cleared on the main thread.
            mainHandler.post(() -> setBusy(false));
        }

        @Override
        public void onOpenLink(String link) {
            // A null link is skipped, and any failure while parsing the link or starting the
            // activity is logged instead of thrown.
            if (link == null) {
                log.warn("Ignoring opening null link");
                return;
            }
            try {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                log.error("Failed to open link", e);
            }
        }
    }

    private class PageLoader implements Runnable {
        int start;

        public PageLoader(int start) {this.start = start;}

        @Override
        public void run() {
            // Fetches pages of 100 from start until count is reached or the thread is interrupted,
            // reading count fresh on each step. Example: a count of 250 with a start of 100 gives
            // pages at 100 and 200.
            for (int i = this.start; i < BrowserAdapter.this.count && !Thread.currentThread().isInterrupted();
                 i = i + 100) {
                final RowEntryVector data = BrowserAdapter.this.connection.getRows(i, 100);

                // A page fetched after an interrupt is dropped instead of posted.
                if (!Thread.currentThread().isInterrupted()) {
                    final SparseArray<BrowserRow> pageEntries = new SparseArray<>((int) data.size());
                    for (int j = 0; j < data.size(); j++) {
                        // Keys continue the server index, so the page at 200 holds keys 200, 201
                        // and onward.
                        pageEntries.append(i + j, new BrowserRow(data.get(j)));
                    }

                    // The applier gets the range from i to i + 100; for the page at 200 that is
                    // 200 to 300.
                    BrowserAdapter.this.mainHandler.post(new PageApplier(pageEntries, i, i + 100));
                }
            }
        }
    }

    /**
     * Runs on the main thread, merges one page into entries and announces the insertion.
     */
    private class PageApplier implements Runnable {
        private final int firstIndex;
        private final int lastIndex;
        private final SparseArray<BrowserRow> pageEntries;

        public PageApplier(final SparseArray<BrowserRow> pageEntries, int first, int last) {
            this.pageEntries = pageEntries;
            this.firstIndex = first;
            this.lastIndex = last;
        }

        @Override
        public void run() {
            // Tracks the smallest and largest merged key to check that the page lies within
            // firstIndex to lastIndex, both ends inclusive.
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int i = 0; i < pageEntries.size(); i++) {
                int key = pageEntries.keyAt(i);
                BrowserRow row = pageEntries.valueAt(i);
                entries.put(key, row);

                if (min > key) {
                    min = key;
                }

                if (max < key) {
                    max = key;
                }
            }

            Preconditions.check(min >= firstIndex, "min < first!");
            Preconditions.check(min <= lastIndex, "min > last!");
            Preconditions.check(max >= firstIndex, "max < first!");
            Preconditions.check(max <= lastIndex, "max > last!");

            // The inserted range starts at firstIndex and spans the page's row count.
            BrowserAdapter.this.notifyItemRangeInserted(firstIndex, pageEntries.size());
            // Loading ends with the page whose range reaches count: with a count of 250, the page
            // applied for 200 to 300 ends it.
            if (lastIndex >= BrowserAdapter.this.count) {
                BrowserAdapter.this.notifyLoading(false);
            }
        }
    }
}

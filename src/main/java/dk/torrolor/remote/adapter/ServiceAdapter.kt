/*
 * Feeds a ListView from a LiveData list of items, drawing each one as one of three row kinds: a
 * header, an info row, or a selectable device row with a radio-style icon. From construction
 * onward the adapter observes the LiveData forever, replaces its snapshot on each update and
 * refreshes the list, so detach must be called once the list is no longer shown. Tapping a device
 * row reports the tap to actionListener, records the row's name as selectedName and redraws, so
 * only rows matching that name show as activated. Long taps are reported only when enabled at
 * construction and only for local devices.
 */
package dk.torrolor.remote.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import dk.torrolor.remote.R
import dk.torrolor.remote.component.ButtonDrawables
import dk.torrolor.remote.discovery.ServiceName

class ServiceAdapter(
        private val liveData: LiveData<List<ListItem>>,
        private val inflater: LayoutInflater,
        private val longClickEnabled: Boolean) : BaseAdapter() {

    /**
     * Swaps in each new list wholesale and asks the ListView to query the count and views again.
     */
    private val observer = Observer<List<ListItem>> {
        items = it
        notifyDataSetChanged()
    }
    /**
     * Format for local device rows, filled with the name, host and port in that order.
     */
    private val itemFormat: String = inflater.context.getString(R.string.settings_device_item)
    /**
     * Null until the LiveData has a value, and getCount reports 0 while it is null.
     */
    private var items: List<ListItem>? = null
    /**
     * The row whose item name equals this value draws its icon as activated.
     */
    var selectedName: ServiceName? = null
    var actionListener: ServiceActionListener? = null

    init {
        // Seeds the snapshot with any value the LiveData already holds, so rows can appear before
        // the first observer callback.
        items = liveData.value
        liveData.observeForever(observer)
    }

    override fun getCount(): Int = when (val items = this.items) {
        null -> 0
        else -> items.size
    }

    override fun getItem(index: Int): ListItem? = items?.get(index)

    /**
     * Ids are plain positions, so they do not stay stable across list updates; -1 marks a null or
     * empty list.
     */
    override fun getItemId(index: Int): Long = when (val items = this.items) {
        null -> -1
        else -> when {
            items.isEmpty() -> -1
            else -> index.toLong()
        }
    }

    /**
     * Must cover the viewType values 0 to 2 that getView handles.
     */
    override fun getViewTypeCount(): Int = 3

    override fun getItemViewType(index: Int): Int = items!![index].viewType

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewType = getItemViewType(position)
        val item = items!![position]

        // A recycled view carries its holder as tag; a missing holder means a fresh view is inflated.
        val tag = convertView?.tag
        val holder: ViewHolder
        when (viewType) {
            0 -> {
                val textItem = item as ListItem.TextItem
                val headerHolder = tag as HeaderViewHolder?
                        ?: HeaderViewHolder(inflater.inflate(R.layout.settings_service_separator, parent, false))
                headerHolder.titleView.text = textItem.text
                holder = headerHolder
            }
            1 -> {
                val textItem = item as ListItem.InfoItem
                val subHeaderHolder = tag as SubHeaderViewHolder?
                        ?: SubHeaderViewHolder(inflater.inflate(R.layout.settings_service_item, parent, false))
                subHeaderHolder.nameView.text = textItem.text
                holder = subHeaderHolder
            }
            2 -> {
                val itemText = item as ListItem.DeviceItem
                var entryHolder = tag as EntryViewHolder?
                if (entryHolder == null) {
                    val root = inflater.inflate(R.layout.settings_service_item, parent, false)
                    entryHolder = EntryViewHolder(root)
                    // Listeners are attached once per inflated view and read holder.position at
                    // tap time, so a recycled row reports the position it currently shows.
                    entryHolder.rootView.setOnClickListener(createClickListener(entryHolder))
                    if (longClickEnabled) {
                        entryHolder.rootView.setOnLongClickListener(createLongClickListener(entryHolder))
                    }
                }
                val device = itemText.device
                // Host and port are shown only for local entries that have a known device; other
                // device rows show the bare name.
                if (itemText.isLocal && device != null) {
                    entryHolder.nameView.text = String.format(itemFormat, itemText.name.name, device.host, device.port)
                } else {
                    entryHolder.nameView.text = itemText.name.name
                }
                // Must be updated on every bind, because the click listeners created above rely on
                // it.
                entryHolder.position = position
                entryHolder.iconView.isActivated = selectedName == itemText.name
                holder = entryHolder
            }
            else -> throw AssertionError("Should not be here.")
        }

        // Only a freshly created holder needs tagging, since a recycled view already carries its
        // own holder.
        if (holder !== tag) {
            holder.rootView.tag = holder
        }
        return holder.rootView
    }

    private fun createLongClickListener(holder: EntryViewHolder): View.OnLongClickListener {
        return View.OnLongClickListener {
            val current = getItem(holder.position)
            // Returning false for non-device or non-local rows leaves the long press unconsumed.
            if (current is ListItem.DeviceItem) {
                if (current.isLocal) {
                    actionListener?.onItemLongClicked(current.name, holder.position)
                    return@OnLongClickListener true
                }
            }
            false
        }
    }

    private fun createClickListener(holder: EntryViewHolder): View.OnClickListener {
        return View.OnClickListener {
            val current = getItem(holder.position)
            if (current is ListItem.DeviceItem) {
                // The listener sees the tap before selectedName changes, and the refresh then
                // moves the activated icon to this row.
                actionListener?.onItemClicked(current.name, holder.position)
                selectedName = current.name
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Must be called when the adapter is discarded, because the forever observer otherwise keeps
     * receiving updates and holds a reference to the adapter.
     */
    fun detach() {
        liveData.removeObserver(observer)
        notifyDataSetInvalidated()
    }

    interface ViewHolder {
        val rootView: View
    }

    private class HeaderViewHolder(root: View) : ViewHolder {
        override val rootView: View = root
        val titleView: TextView = rootView.findViewById(android.R.id.title)
    }

    private class SubHeaderViewHolder(root: View) : ViewHolder {
        override val rootView: View = root
        val nameView: TextView = rootView.findViewById(R.id.settings_service_item_name)
    }

    private inner class EntryViewHolder(root: View) : ViewHolder {
        override val rootView: View = root
        val iconView: ImageView = rootView.findViewById(R.id.settings_service_item_icon)
        val nameView: TextView = rootView.findViewById(R.id.settings_service_item_name)
        var position: Int = -1

        init {
            // Each entry row gets its own radio drawable, which getView switches through
            // iconView.isActivated.
            iconView.setImageDrawable(ButtonDrawables.INSTANCE.createRadioDrawable(rootView.context))
            iconView.visibility = View.VISIBLE
        }
    }

    /**
     * Callbacks for device row taps, where position is the adapter position at the moment of the
     * tap.
     */
    interface ServiceActionListener {
        /**
         * Optional; implementers only have to provide onItemClicked.
         */
        fun onItemLongClicked(name: ServiceName, position: Int) {
            // Do nothing by default
        }
        fun onItemClicked(name: ServiceName, position: Int)
    }
}

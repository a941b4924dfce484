/*
 * Shows a popup list of discovered services below a trigger view; tapping the trigger closes the
 * popup if it is open and opens it otherwise. Opening inflates the popup and centers it on the
 * trigger, then binds a fresh adapter to the shared LiveData, registers a discovery listener and
 * starts discovery. Each discovery change rebuilds the item list and posts it. Picking a device
 * saves it as the selection, asks the activity to connect on back and navigates back. Any
 * dismissal detaches the adapter, removes the listener and empties the list.
 */
package dk.torrolor.remote.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import dk.torrolor.remote.MyActivity
import dk.torrolor.remote.R
import dk.torrolor.remote.adapter.ServiceAdapter
import dk.torrolor.remote.adapter.ServiceListBuilder
import dk.torrolor.remote.adapter.ListItem
import dk.torrolor.remote.protocol.DeviceDiscovery
import dk.torrolor.remote.discovery.MdnsServiceResolver
import dk.torrolor.remote.discovery.ServiceAddress
import dk.torrolor.remote.discovery.ServiceChangeListener
import dk.torrolor.remote.discovery.ServiceName

/**
 * A component showing a [PopupWindow] with the current service list.
 *
 * The popup is anchored relative to the trigger [View] and centered below it.
 */
class ServiceListPopup(private val activity: MyActivity, private val triggerView: View) {
    private val context: Context = triggerView.context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val services = MutableLiveData<List<ListItem>>()
    private var adapter: ServiceAdapter? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Time of the last dismissal in milliseconds, used to refuse a reopen shortly afterwards.
     */
    private var lastDismissedAt: Long = 0
    /**
     * Kept so that dismissal can unregister the same listener that was handed to discovery.
     */
    private var collectionListener: ServiceChangeListener? = null

    init {
        // Starts empty so the first adapter sees a non-null list.
        services.setValue(emptyList())
        triggerView.setOnClickListener {
            showPopup()
        }
    }

    @SuppressLint("InflateParams")
    private fun showPopup() {
        if (popupWindow != null) {
            dismissPopup()
        } else {
            // Reopening is refused for 500 ms after any dismissal: dismissed at t=1000, taps
            // before t=1500 do nothing.
            if (lastDismissedAt + 500 < System.currentTimeMillis()) {
                val contentView = inflater.inflate(R.layout.player_service_list, null, false)
                val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                popupWindow.isOutsideTouchable = true
                // Outside touches close the window through this listener, so they run the same
                // cleanup as an explicit dismissal.
                popupWindow.setOnDismissListener {
                    dismissPopup()
                }

                val location = Rect()
                triggerView.getGlobalVisibleRect(location)
                val resources = triggerView.resources
                val displayMetrics = resources.displayMetrics
                val screenWidth = displayMetrics.widthPixels
                // With CENTER_HORIZONTAL, the x offset counts from the screen center, so this
                // lines up the popup's center with the trigger's center: left 100 and width 200 on
                // a 1080 px screen gives 100 + 100 - 540 = -340.
                val startX = (location.left + (location.width() / 2.0f) - (screenWidth / 2.0f))
                popupWindow.showAtLocation(triggerView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, startX.toInt(), location.bottom)
                this.popupWindow = popupWindow

                // Runs after the window is shown and stored; if no discovery instance exists, no
                // adapter is created and the list stays unbound.
                bindAdapter()

                val adapter = this.adapter
                if (adapter != null) {
                    val list = contentView.findViewById<ListView>(R.id.player_service_list_list)
                    list.adapter = adapter

                    // Make sure the list is not too large.
                    val params = list.layoutParams as ConstraintLayout.LayoutParams
                    // Caps the list at half the screen height, for example 1000 px on a 2000 px
                    // screen, and keeps any smaller maximum set in the layout.
                    params.matchConstraintMaxHeight = params.matchConstraintMaxHeight.coerceAtMost(displayMetrics.heightPixels / 2)
                    list.layoutParams = params
                }
            }
        }
    }

    fun dismissPopup() {
        // Recording the time first means the reopen guard in showPopup applies to every dismissal
        // path.
        lastDismissedAt = System.currentTimeMillis()
        popupWindow?.dismiss()
        popupWindow = null

        adapter?.detach()
        adapter = null

        DeviceDiscovery.getInstance()?.removeListener(collectionListener)
        // Resetting to empty means the next adapter starts blank instead of showing old services.
        services.setValue(emptyList())
    }

    private fun bindAdapter() {
        val discovery = DeviceDiscovery.getInstance() ?: return

        // Any earlier adapter stops observing before it is replaced.
        adapter?.detach()
        // Long clicks are off here, so only plain taps reach the action listener.
        val adapter = ServiceAdapter(services, inflater, false)
        adapter.selectedName = discovery.selectedDevice
        adapter.actionListener = object : ServiceAdapter.ServiceActionListener {
            override fun onItemClicked(name: ServiceName, position: Int) {
                discovery.saveSelectedDevice(name)
                activity.setConnectOnBack(true)
                activity.goBack()
            }
        }
        this.adapter = adapter

        // Both callbacks simply rebuild the whole list from the discovery state.
        val listener = object: ServiceChangeListener {
            override fun onServicesChanged() {
                loadServices()
            }
            override fun onServiceResolved(name: ServiceName, address: ServiceAddress, resolver: MdnsServiceResolver) {
                loadServices()
            }
        }
        discovery.setListener(listener)
        collectionListener = listener

        discovery.startDiscovery()

        // Loads whatever services are already known without waiting for the first change callback.
        loadServices()
    }

    private fun loadServices() {
        // let returns Unit whenever a discovery instance exists, so the popup is dismissed only
        // when there is none.
        if (DeviceDiscovery.getInstance()?.let {
            // postValue lets discovery callbacks update the LiveData from any thread.
            services.postValue(ServiceListBuilder.buildItems(context, it.discoverer, it.settings, false))
        } == null) {
            dismissPopup()
        }
    }
}

/*
 * Binds a drawer's list to a shared remote browser and keeps the drawer header in step with it.
 * Opening the drawer shows the loading indicator and runs setupAdapter. That creates a
 * BrowserAdapter, registers it and the inner BrowserListener as observers, and connects if the
 * browser is disconnected. Closing the drawer removes both observers again. Observer callbacks
 * reach the UI only through the main-looper handler or runOnUiThread, which refresh the back/home
 * buttons, title, visible rows, alerts and messages. The session field is dereferenced with !!, so
 * it must be set by setupAdapter before any callback or button click uses it.
 */
package dk.torrolor.remote.browser

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valnovia.remotebrowser.Alert
import com.valnovia.remotebrowser.ConnectionState
import com.valnovia.remotebrowser.Message
import com.valnovia.remotebrowser.PlayStatus
import com.valnovia.remotebrowser.ViewType
import dk.torrolor.remote.R
import dk.torrolor.remote.settings.DialogListener
import dk.torrolor.remote.settings.QueryDialog
import dk.torrolor.remote.streaming.adapter.BrowserAdapter
import dk.torrolor.remote.utilities.DialogHelper
import dk.torrolor.remote.utilities.DialogService
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Controller class to handle all things drawer and browserview related
 */
class BrowserDrawerView(container: ViewGroup, private val context: Context) : BrowserAdapter.BrowserListener, DialogService, DialogListener {
    private val drawer: DrawerLayout = container.findViewById(R.id.drawer_layout)
    private val recycler: RecyclerView = container.findViewById(R.id.left_drawer_list)

    private val progressIndicator: View
    private val titleText: TextView
    private val backButton: ImageButton
    private val homeButton: ImageButton
    /**
     * Bound to the main looper, so work posted here runs on the UI thread.
     */
    private val handler: Handler

    private val browserListener: BrowserListener
    /**
     * Current remote browser. It is null until the drawer first opens and is replaced whenever the
     * shared browser swaps its instance.
     */
    private var session: PlayerControl? = null
    /**
     * A new adapter is built on every drawer open. Outside code can read it but only this class
     * assigns it.
     */
    var adapter: BrowserAdapter? = null
        private set
    private val logger: Logger
    /**
     * Overlay over the list, visible only while the adapter reports busy.
     */
    private val listMask: View

    /**
     * Observer of the shared stream browser
     */
    inner class BrowserListener : PlayerListenerAdapter() {

        override fun onDisconnected() {
        }

        override fun onViewChanged() {
            postUiUpdate()
        }

        override fun onBrowserReplaced() {
            // Rebinds to the current remote browser whenever the shared browser replaces it.
            session = SharedRemoteBrowser.getInstance().remoteBrowser
        }

        fun showAlert() {
            val alert = Alert()
            // A fresh Alert is filled by getAlert. It is only shown when that call returns true,
            // and the UI work is posted to the main thread.
            if (session!!.getAlert(alert)) {
                handler.post { handleAlert(alert) }
            }
        }

        fun showMessage() {
            val message = Message()
            // Same pattern as showAlert: the message is posted only when getMessage reports one
            // was filled.
            if (session!!.getMessage(message)) {
                handler.post { handleMessage(message) }
            }
        }

        override fun onPlayStatusChanged(status: PlayStatus?) {
            if (status == null) return
            // The cast holds because init installs a LinearLayoutManager.
            val lm = recycler.layoutManager as LinearLayoutManager
            try {
                // On an empty list both positions are RecyclerView.NO_POSITION (-1), and they are
                // passed unchanged to refreshRows.
                val first = lm.findFirstVisibleItemPosition()
                val last = lm.findLastVisibleItemPosition()
                // UI updates must happen on the UI thread
                handler.post { adapter!!.refreshRows(first, last) }
            } catch (e: Exception) {
                // Failures are logged at debug level only, so a failed refresh never propagates
                // back into the observer call.
                logger.debug("Could not reload rows:", e)
            }
        }

        override fun onViewTypeChanged(viewType: ViewType) {
            postUiUpdate()
            // Alerts and messages are fetched after the header update is queued.
            if (viewType == ViewType.eTypeAlert) {
                showAlert()
            } else if (viewType == ViewType.eTypeMessage) {
                showMessage()
            }
        }

        private fun handleMessage(message: Message?) {
            if (message == null) {
                Toast.makeText(context, "Unknown message", Toast.LENGTH_LONG).show()
            } else {
                // For example, caption "Info" and text "Done" give the toast "Info: Done".
                val text = String.format("%s: %s", message.captionText, message.messageText)
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                // The message is confirmed right after its toast is queued.
                session!!.confirmMessage(message)
            }
        }

        private fun handleAlert(alert: Alert) {
            Toast.makeText(context, alert.captionText, Toast.LENGTH_SHORT).show()
            // The alert is closed after its caption is shown as a short toast.
            session!!.closeAlert(alert)
        }
    }

    /**
     * Helper function to ensure our state is set up correctly after
     * a change to the drawers view.
     */
    private fun updateNavigationButtons() {
        // Depth 0 is the root. There both buttons are INVISIBLE, which keeps their layout space,
        // and at any other depth both are visible.
        val state = session!!.currentDepth
        backButton.visibility = if (state == 0) View.INVISIBLE else View.VISIBLE
        homeButton.visibility = if (state != 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Updates the navigation buttons, the title and the loading indicator on the UI thread.
     */
    private fun postUiUpdate() {
        (context as Activity).runOnUiThread { // to be run on the main thread
            updateNavigationButtons()
            updateTitle()
            onLoadingChanged(false)
        }
    }

    /**
     * Update the title in the header of the app
     */
    private fun updateTitle() {
        var title = session!!.currentTitle
        // At the root the browser's own title is ignored and the drawer title resource is shown
        // instead.
        if (session!!.currentDepth == 0) {
            title = context.getString(R.string.stream_drawer_title)
        }
        titleText.text = title
        logger.debug("Title changed to {}", title)
    }

    /**
     * Sets up the browser adapter and registers the observers at the shared browser.
     */
    private fun setupAdapter() {
        adapter = BrowserAdapter(this)
        //Add the adapter as an observer of the data
        SharedRemoteBrowser.getInstance().addObserver(adapter!!.callbacks)
        recycler.setAdapter(adapter)

        // If not connected yet
        if (SharedRemoteBrowser.getInstance().remoteBrowser.connectionState == ConnectionState.eStateDisconnected) {
            // get connected
            SharedRemoteBrowser.getInstance().connect()
        }

        if (!SharedRemoteBrowser.isInstanceCreated()) {
            logger.debug("Creating new adapter in resume")
            adapter = BrowserAdapter(this)
            recycler.setAdapter(adapter)
        }
        // Binds the session, registers the observer, then replays the current play status so
        // visible rows refresh without waiting for a change.
        session = SharedRemoteBrowser.getInstance().remoteBrowser
        SharedRemoteBrowser.getInstance().addObserver(browserListener)
        browserListener.onPlayStatusChanged(SharedRemoteBrowser.getInstance().playStatus)
        setupClickListeners()
        postUiUpdate()
    }

    /**
     * Setup listeners for all buttons
     */
    private fun setupClickListeners() {
        // browseParent and goHome run on new threads, keeping these calls off the main thread.
        backButton.setOnClickListener { Thread { session!!.browseParent() }.start() }
        homeButton.setOnClickListener { Thread { session!!.goHome() }.start() }
    }

    /**
     * Detaches the adapter and the listener from the shared browser.
     */
    fun detachFromBrowser() {
        // Observers are only removed when the shared instance exists. The adapter is null if the
        // drawer never opened.
        if (SharedRemoteBrowser.isInstanceCreated()) {
            if (adapter != null)
                SharedRemoteBrowser.getInstance().removeObserver(adapter!!.callbacks)
            SharedRemoteBrowser.getInstance().removeObserver(browserListener)
        }
    }

    /**
     * Returns true only when a start or end drawer was open and closeDrawers was called, and false
     * otherwise.
     */
    fun closeOpenDrawers(): Boolean {
        // Check to see if any of the drawers are open and close them if they are
        val isStartDrawerOpen = drawer.isDrawerOpen(Gravity.START)
        val isEndDrawerOpen = drawer.isDrawerOpen(Gravity.END)
        if (isStartDrawerOpen || isEndDrawerOpen) {
            drawer.closeDrawers()
            return true
        }
        return false
    }

    fun openStartDrawer() {
        drawer.openDrawer(Gravity.START)
    }

    /**
     * Shows the given dialog fragment under the given tag.
     */
    override fun onDialogShown(tag: String, dialog: DialogFragment) = DialogHelper.showDialog(context as FragmentActivity, tag, dialog)

    override fun onDialogDismissed(tag: String) = DialogHelper.dismissDialog(context as FragmentActivity, tag)

    override fun sendDialogResult(tag: String, result: Any) = DialogHelper.sendResult(context as FragmentActivity, tag, result)

    /**
     * Opens the search dialog.
     */
    override fun onQueryRowClicked(index: Int, title: String) {
        // The tag must match the "streamSearch" branch in onDialogResult, which receives the
        // dialog's result.
        onDialogShown("streamSearch", QueryDialog.factory.newInstance(index, title))
    }

    override fun onItemActivated(view: View, position: Int) {
        onScrollChanged(position)
    }

    /**
     * Shows or hides the progress indicator.
     */
    override fun onLoadingChanged(loading: Boolean) {
        // GONE removes the indicator from layout, rather than only hiding it.
        progressIndicator.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onBusyChanged(busy: Boolean) {
        listMask.visibility = if (busy) View.VISIBLE else View.GONE
    }

    private fun onScrollChanged(position: Int) {
    }

    override fun onDialogResult(tag: String, result: Any) {
        when (tag) {
            "streamSearch" -> {
                // The result must be a QueryDialog.SearchQuery or the cast throws. Its index and
                // search text go straight to the adapter's query.
                val (index, search) = result as QueryDialog.SearchQuery
                adapter!!.runQuery(index, search)
            }
        }
    }

    companion object {}

    init {
        logger = LoggerFactory.getLogger(BrowserDrawerView::class.java)
        progressIndicator = container.findViewById(R.id.progress_indicator)
        titleText = container.findViewById(R.id.header_title_text)
        backButton = container.findViewById(R.id.nav_back_button)
        homeButton = container.findViewById(R.id.nav_home_button)
        // Fields used by the drawer listener are all assigned before it is registered below.
        handler = Handler(Looper.getMainLooper())
        browserListener = BrowserListener()
        listMask = container.findViewById(R.id.drawer_list_mask_view)

        // Drawer shadow
        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START)

        // Improve performance of the recycler view
        recycler.setHasFixedSize(true)
        // This is the layout manager that onPlayStatusChanged casts and reads visible positions
        // from.
        recycler.setLayoutManager(LinearLayoutManager(context))

        // Each open re-runs setupAdapter, registering a new adapter and the listener. Each close
        // unregisters them, so observers exist only while the drawer is open.
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {
                onLoadingChanged(true)
                // On open, display new browser
                setupAdapter()
            }

            override fun onDrawerClosed(drawerView: View) {
                // Detach the observers when the drawer closes
                detachFromBrowser()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        // Keep the end drawer unlocked
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
    }
}

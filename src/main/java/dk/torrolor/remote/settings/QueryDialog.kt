/*
 * Shows a titled text-entry dialog and returns the entered query, paired with an index, to the
 * hosting activity. newInstance stores the index and title in the arguments bundle, and
 * onCreateView reads them back and wires up the buttons. dialogTag is set in onAttach, and the
 * host activity must implement DialogService for the result cast to succeed.
 */
package dk.torrolor.remote.settings

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import dk.torrolor.remote.R
import dk.torrolor.remote.utilities.DialogService
import dk.torrolor.remote.utilities.DialogTags
import dk.torrolor.remote.utilities.DisplayUtils

class QueryDialog : DialogFragment() {
    /**
     * Result sent to the host: the index passed to newInstance, returned unchanged, with the
     * entered text.
     */
    data class SearchQuery(val index: Int, val search: String)
    /**
     * Key under which the result is sent to DialogService.
     */
    private lateinit var dialogTag: String
    override fun onStart() {
        // Sizing runs both here and in onConfigurationChanged, so it is reapplied after a
        // rotation.
        DisplayUtils.sizeDialog(dialog)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the window title because the layout provides its own title view.
        dialog!!.requestWindowFeature(STYLE_NO_TITLE)
        return dialog
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        DisplayUtils.sizeDialog(dialog)
        super.onConfigurationChanged(newConfig)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dialogTag = DialogTags.getDialogTag(this, context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.query_dialog, container, false)
        // Stays 0 when there is no arguments bundle, for example when the dialog is built without
        // newInstance.
        var searchIndex = 0
        val bundle = arguments
        if (bundle != null) {
            val title = root.findViewById<TextView>(R.id.title)
            title.text = bundle.getString("qd_title")
            searchIndex = bundle.getInt("qd_index")
        }
        val query = root.findViewById<EditText>(R.id.query)
        val cancel = root.findViewById<View>(R.id.dialog_negative)
        cancel.setOnClickListener { dismiss() }
        val accept = root.findViewById<View>(R.id.dialog_positive)
        accept.setOnClickListener {
            val search = query.text.toString()
            // If the text is empty, tapping accept only dismisses the dialog and sends no result.
            if (search.isNotEmpty()) {
                (activity as DialogService).sendDialogResult(dialogTag, SearchQuery(searchIndex, search))
            }
            dismiss()
        }
        // Sets the starting state because the watcher only reacts to later edits; restored
        // non-empty text enables accept at once.
        accept.isEnabled = query.text.toString().isNotEmpty()
        query.addTextChangedListener(AcceptTextWatcher(accept))
        return root
    }

    // Enables the accept button only while the query is non-empty
    private class AcceptTextWatcher(private val button: View) : TextWatcher {
        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            button.isEnabled = sequence.isNotEmpty()
        }
    }

    companion object factory {
        fun newInstance(index: Int, title: String): QueryDialog {
            val dialog = QueryDialog()
            val bundle = Bundle()
            bundle.putInt("qd_index", index)
            bundle.putString("qd_title", title)
            dialog.arguments = bundle
            return dialog
        }
    }
}

/*
 * Asks for one line of text in a dialog. create copies its arguments into fields, onCreateView
 * reads them once to fill the layout through PermissionDialog's helpers, and onStart sizes the
 * window, so changes to the fields after the view exists don't show. The confirm button passes the
 * field's current text to the listener and the cancel button calls onCancel, each after dismiss().
 */
package app.core.kit.feedback.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.feedback.dialog.PermissionDialog
import com.valvotra.app.deiui.R

/**
 * A title, an input field and two buttons: confirm hands the typed text over, cancel does not;
 * both close the dialog.
 */
class InputDialog : DialogFragment() {

    interface InputListener {
        fun onConfirm(input: String?)

        fun onCancel()
    }

    var title: String? = null
    var hint: String? = null
    var confirm: String? = null
    var cancel: String? = null
    var listener: InputListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_input, container, false)
        PermissionDialog.showText(view.findViewById(R.id.input_dialog_title), title)
        val input = view.findViewById<EditText>(R.id.input_dialog_edit)
        input.hint = hint
        // showText hides a button whose text is null or empty, so with no cancel text only confirm
        // is shown. dismiss() is called first, so the dialog is already closing when the listener
        // runs.
        PermissionDialog.showText(view.findViewById<TextView>(R.id.input_dialog_confirm), confirm).setOnClickListener {
            dismiss()
            // The text is read at click time. The safe call gives null only when the EditText has
            // no Editable.
            listener?.onConfirm(input.text?.toString())
        }
        PermissionDialog.showText(view.findViewById<TextView>(R.id.input_dialog_cancel), cancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, once the dialog has its window; fitWindow leaves things alone when
        // there is no dialog window.
        PermissionDialog.fitWindow(this)
    }

    companion object {
        /**
         * context is not read. isCancelable decides whether back or an outside touch closes the
         * dialog, and closing that way never reaches the listener's onCancel.
         */
        fun create(context: Context, title: String?, hint: String?, confirm: String?, cancel: String?,
                   cancelable: Boolean, listener: InputListener?): InputDialog {
            val dialog = InputDialog()
            dialog.title = title
            dialog.hint = hint
            dialog.confirm = confirm
            dialog.cancel = cancel
            dialog.isCancelable = cancelable
            dialog.listener = listener
            return dialog
        }
    }
}

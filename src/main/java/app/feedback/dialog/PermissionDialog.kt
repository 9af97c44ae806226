/*
 * Shows a message dialog whose texts and listeners are fields, filled by newInstance or create
 * before the view is built. onCreateView fills the views through showText, and onStart widens the
 * window through fitWindow. InputDialog shares both helpers. A button click notifies the
 * PermissionDialogListener first and the plain click listener second, whichever of them is set.
 */
package app.feedback.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valvotra.app.deiui.R

/**
 * A title, a message and up to two buttons; a button whose text is empty is not shown. Either
 * button closes the dialog before its listener runs.
 */
class PermissionDialog : DialogFragment() {

    interface PermissionDialogListener {
        fun onConfirm()

        fun onCancel()
    }

    var title: String? = null
    var message: String? = null
    var positive: String? = null
    var negative: String? = null
    var listener: PermissionDialogListener? = null
    /**
     * This listener gets the clicked button view itself, so a single listener serves both buttons.
     */
    var clickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        showText(view.findViewById(R.id.permission_dialog_title), title)
        showText(view.findViewById(R.id.permission_dialog_message), message)
        // Positive maps to onConfirm and negative to onCancel. newInstance sets only listener and
        // create sets only clickListener, so one of the two is normally null.
        showText(view.findViewById<TextView>(R.id.permission_dialog_positive), positive).setOnClickListener {
            dismiss()
            listener?.onConfirm()
            clickListener?.onClick(it)
        }
        showText(view.findViewById<TextView>(R.id.permission_dialog_negative), negative).setOnClickListener {
            dismiss()
            listener?.onCancel()
            clickListener?.onClick(it)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        fitWindow(this)
    }

    companion object {
        fun newInstance(context: Context, title: String?, message: String?, positive: String?, negative: String?,
                        cancelable: Boolean, listener: PermissionDialogListener?): PermissionDialog {
            // This goes through create with no click listener, then adds the title and the
            // two-method listener.
            val dialog = create(context, message, positive, negative, cancelable, null)
            dialog.title = title
            dialog.listener = listener
            return dialog
        }

        /**
         * No title; a click on a shown button runs the listener.
         */
        fun create(context: Context, message: String?, positive: String?, negative: String?,
                   cancelable: Boolean, listener: View.OnClickListener?): PermissionDialog {
            val dialog = PermissionDialog()
            dialog.message = message
            dialog.positive = positive
            dialog.negative = negative
            // When this is false, back and outside touches no longer close the dialog, and the
            // buttons are the only way out. When it is true, closing that way calls no listener.
            dialog.isCancelable = cancelable
            dialog.clickListener = listener
            return dialog
        }

        /**
         * Sets the text, or hides the view where there is none.
         */
        fun showText(view: TextView, text: String?): TextView {
            // The view is returned so that callers can chain setOnClickListener onto it.
            view.text = text
            // Both null and "" hide the view, but whitespace such as " " stays visible.
            view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return view
        }

        /**
         * A transparent window, 85% of the display wide, so the layout's own background shows.
         */
        fun fitWindow(fragment: DialogFragment) {
            // With no dialog or no window yet, this returns without changing anything.
            val window = fragment.dialog?.window ?: return
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // toInt truncates, so a 1080-pixel display gives 918 and a 1079-pixel one gives 917
            // (from 917.15).
            window.setLayout((fragment.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

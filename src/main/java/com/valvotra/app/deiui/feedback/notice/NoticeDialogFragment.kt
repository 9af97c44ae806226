/*
 * ProgressDialogBuilder collects the options, and its show() creates this fragment, hands it the
 * builder and records it. The fragment reads the builder in onCreateView and onStart, and clears
 * the builder's showing flag in onDismiss. The builder's dismiss() closes it from the caller's
 * side. Builder and fragment point at each other, and the showing flag keeps a builder from
 * opening a second HUD.
 */
package com.valvotra.app.deiui.feedback.notice

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valvotra.app.deiui.R

/**
 * A progress HUD: a spinning indicator, or the builder's custom view in its place, and a label.
 */
class NoticeDialogFragment : DialogFragment() {

    /**
     * Every callback below tolerates null here.
     */
    var builder: ProgressDialogBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // A HUD left behind by a recreated activity has no builder: it goes.
        if (builder == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.deiui_progress_hud, container, false)
        // Without a builder the bare layout is returned, since onCreate has already started
        // dismissing.
        val hud = builder ?: return view
        // A SpinView is created anew each time; a custom view from the builder is reused across
        // shows.
        val indicator = hud.indicatorView ?: SpinView(requireContext()).apply { setAnimationSpeed(hud.speed.toFloat()) }
        (indicator.parent as? ViewGroup)?.removeView(indicator)
        view.findViewById<FrameLayout>(R.id.deiui_hud_indicator_container).addView(indicator)
        val label = view.findViewById<TextView>(R.id.deiui_hud_label)
        // The label is only ever switched on here; with no text it keeps the layout's visibility.
        if (!hud.labelText.isNullOrEmpty()) {
            label.text = hud.labelText
            label.visibility = View.VISIBLE
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val hud = builder ?: return
        dialog?.setCanceledOnTouchOutside(hud.cancelOnTouchOutside)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The builder's default dim of 0 leaves the screen behind undimmed, and 1 makes it
            // fully dark.
            setDimAmount(hud.dim)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back and outside touches reach the builder's listener, but a dismiss from code is not a
        // cancel, so it doesn't.
        builder?.onCancelListener?.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The flag is reset whichever way the HUD closes, so a later show() can open a new one.
        builder?.showing = false
    }

    class ProgressDialogBuilder(val context: Context) {

        enum class ProgressStyle {
            SPIN_INDETERMINATE
        }

        var progressStyle = ProgressStyle.SPIN_INDETERMINATE
        var labelText: String? = null
        var cancelable = true
        var onCancelListener: DialogInterface.OnCancelListener? = null
        var cancelOnTouchOutside = true
        var speed = 1
        var dim = 0f
        var indicatorView: View? = null
        var fragment: NoticeDialogFragment? = null
        var showing = false

        fun setStyle(style: ProgressStyle): ProgressDialogBuilder {
            progressStyle = style
            return this
        }

        fun setLabel(label: String?): ProgressDialogBuilder {
            labelText = label
            return this
        }

        fun setCancellable(cancellable: Boolean): ProgressDialogBuilder {
            cancelable = cancellable
            return this
        }

        fun setCancelListener(listener: DialogInterface.OnCancelListener?): ProgressDialogBuilder {
            onCancelListener = listener
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): ProgressDialogBuilder {
            cancelOnTouchOutside = cancel
            return this
        }

        /**
         * 1 is the normal speed of the spinning indicator, 2 twice as fast.
         */
        fun setAnimationSpeed(scale: Int): ProgressDialogBuilder {
            speed = scale
            return this
        }

        fun setDimAmount(dimAmount: Float): ProgressDialogBuilder {
            dim = dimAmount
            return this
        }

        fun setCustomView(view: View?): ProgressDialogBuilder {
            indicatorView = view
            return this
        }

        fun show(fragmentManager: FragmentManager): ProgressDialogBuilder {
            // While showing, a second show() returns the builder without making a new fragment.
            if (!showing) {
                val hud = NoticeDialogFragment()
                hud.builder = this
                hud.isCancelable = cancelable
                // DialogFragment.show commits a transaction, which throws IllegalStateException
                // once the activity has saved its state. fragment and showing are set after this
                // call, so a throw leaves them unchanged.
                hud.show(fragmentManager, TAG)
                fragment = hud
                showing = true
            }
            return this
        }

        fun isShowing(): Boolean = showing

        fun dismiss() {
            // A HUD whose activity has gone is no longer added and needs no dismissing.
            if (fragment?.isAdded == true) fragment?.dismissAllowingStateLoss()
            // This is cleared even when the fragment wasn't added, so the builder can show again.
            fragment = null
            showing = false
        }

        companion object {
            /**
             * The HUD is added under this tag, so findFragmentByTag can find it.
             */
            const val TAG = "NoticeDialogFragment"

            fun create(context: Context): ProgressDialogBuilder = ProgressDialogBuilder(context)
        }
    }
}

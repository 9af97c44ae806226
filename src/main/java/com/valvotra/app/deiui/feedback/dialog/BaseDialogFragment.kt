/*
 * Builder subclasses collect the layout, style and title and then build the fragment, which keeps
 * its builder for life. onCreate applies the style and onCreateView inflates the layout into
 * rootView. onViewCreated then calls initView before applying the title, so initView has to set
 * titleView if the layout should show the title.
 */
package com.valvotra.app.deiui.feedback.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * Base of the kit's dialogs: shows the builder's layout in the builder's style, then lets the
 * dialog fill it in initView. A title view that initView finds shows the builder's title; without
 * one the dialog's own title does.
 */
abstract class BaseDialogFragment<B : BaseDialogFragment.Builder<B>>(val builder: B) : DialogFragment() {

    /**
     * Set in onCreateView. Reading it, or contentView, before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    val contentView: View
        get() = rootView

    var titleView: View? = null

    /**
     * Called once the builder's layout is inflated.
     */
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A style of 0 keeps the default dialog style.
        if (builder.styleRes != 0) {
            setStyle(STYLE_NORMAL, builder.styleRes)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The builder must set layoutRes, because inflating the default 0 throws.
        rootView = inflater.inflate(builder.layoutRes, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        val title = titleView
        if (title == null) {
            dialog?.setTitle(builder.title)
        } else if (title is TextView && builder.title != null) {
            title.text = builder.title
        }
    }

    /**
     * The self type lets setTitle return the concrete builder, so chained calls keep the
     * subclass's methods.
     */
    abstract class Builder<T : Builder<T>> {
        var layoutRes = 0
        var styleRes = 0
        var title: CharSequence? = null
        var message: CharSequence? = null
        var fragment: BaseDialogFragment<*>? = null

        abstract fun build(): BaseDialogFragment<*>

        @Suppress("UNCHECKED_CAST")
        fun setTitle(title: String): T {
            this.title = title
            return this as T
        }
    }
}

/*
 * Shows a dialog whose body is a list of text rows, each with its own color and click callback. A
 * Builder collects row texts and callbacks into two parallel lists, along with title-button
 * settings, and build creates the fragment bound to it. When the view is set up, initView wires an
 * adapter over those lists and picks a shared text style based on whether a title or message
 * exists. It fills the list view only if rows are present. A row click runs that row's callback
 * and then dismisses the dialog.
 */
package com.valvotra.app.deiui.feedback.dialog

import android.util.Pair
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import app.feedback.adapter.ItemViewHolder
import app.feedback.adapter.MultiTypeAdapter
import app.feedback.adapter.ViewTypeFactory
import app.feedback.dialog.ListDialogViewHolder
import app.feedback.progress.ProgressUtil
import com.valvotra.app.deiui.R
import java.util.LinkedList

class DeiUiListItemDialogFragment @JvmOverloads constructor(builder: Builder = Builder()) : BaseDialogFragment<DeiUiListItemDialogFragment.Builder>(builder) {
    interface OnSeparateItemClickListener {
        fun onSeparateItemClick()
    }

    class Builder : BaseDialogFragment.Builder<Builder>() {
        /**
         * Each entry pairs a row's text with a color resource and stays index-aligned with
         * itemListenerList, because click handling looks up the callback by the clicked row's
         * position.
         */
        val itemTextList = LinkedList<Pair<String, Int>>()
        val itemListenerList = LinkedList<OnSeparateItemClickListener>()
        var titleListener: View.OnClickListener? = null
            private set
        /**
         * Set through setTitleButton and attached to the title button in initView, unlike
         * titleListener, which only list-item clicks use.
         */
        var listListener: View.OnClickListener? = null
            private set
        var titleBtnVisible = false
            private set

        var listAdapter: BaseAdapter? = null
            private set
        var itemListener: AdapterView.OnItemClickListener? = null
            private set

        var defaultColor = R.color.deiui_high_level_text_color
            private set

        /**
         * Each add method keeps this equal to the row count, and initView binds the list only when
         * it is above zero.
         */
        var itemSize = 0
            private set

        init {
            layoutRes = R.layout.deiui_alert_dialog_with_listview
        }

        /**
         * Overrides the count without touching the lists; the next add method recalculates it from
         * itemTextList.
         */
        fun resetItemSize(size: Int): Builder {
            this.itemSize = size
            return this
        }

        fun setTitleButton(visible: Boolean, listener: View.OnClickListener? = null): Builder {
            this.titleBtnVisible = visible
            this.listListener = listener
            return this
        }

        /**
         * 设置列表适配器, 条目点击时将会触发给定的点击监听
         */
        fun setAdapterWithTitleListener(adapter: BaseAdapter, listener: View.OnClickListener?): Builder {
            this.listAdapter = adapter
            this.titleListener = listener
            // The wrapper first dismisses the shared progress indicator, then forwards the clicked
            // row's view to titleListener when one is set.
            this.itemListener = AdapterView.OnItemClickListener {
                parent, view, position, id ->
                ProgressUtil.INSTANCE.dismiss()
                if (titleListener != null) {
                    titleListener!!.onClick(view)
                }
            }
            return this
        }

        fun setAdapterWithItemListener(adapter: BaseAdapter, listener: AdapterView.OnItemClickListener?): Builder {
            this.listAdapter = adapter
            this.itemListener = listener
            return this
        }

        fun addItem(itemText: String, listener: OnSeparateItemClickListener?): Builder {
            addItemWithColor(itemText, defaultColor, listener)
            return this
        }

        fun addItemWithColor(itemText: String, color: Int, listener: OnSeparateItemClickListener?) : Builder {
            this.itemTextList.add(Pair(itemText, color))
            // A no-op callback stands in for a null listener so both lists keep the same length.
            this.itemListenerList.add(listener ?: object : OnSeparateItemClickListener {
                override fun onSeparateItemClick() {
                }
            })
            this.itemSize = itemTextList.size
            return this
        }

        // Inserts after the first item whose text equals another, or at the start if there is none
        fun addItemAfterAnother(itemText: String, another: String, listener: OnSeparateItemClickListener?): Builder {
            // Example: with rows A and B and another equal to B, index becomes 1 and the new row
            // goes in at position 2; if no row matches, index stays -1 and the row goes in at 0.
            var index = -1
            for (i in 0 until itemTextList.size) {
                if (itemTextList[i].first == another) {
                    index = i
                    break
                }
            }
            itemTextList.add(index + 1, Pair(itemText, defaultColor))
            itemListenerList.add(index + 1, listener ?: object : OnSeparateItemClickListener {
                override fun onSeparateItemClick() {
                }
            })
            this.itemSize = itemTextList.size
            return this
        }

        override fun build(): DeiUiListItemDialogFragment {
            // The new fragment is also stored in the builder's fragment field.
            fragment = DeiUiListItemDialogFragment(this)
            return fragment as DeiUiListItemDialogFragment
        }
    }

    /**
     * Since initView calls this first, it replaces any adapter and item listener set on the
     * builder beforehand.
     */
    private fun initAdapter() {
        builder.setAdapterWithItemListener(
            MultiTypeAdapter(context, builder.itemTextList, object : ViewTypeFactory {
                override fun getViewTypeCount(): Int {
                    return builder.itemListenerList.size
                }

                override fun isEnabled(position: Int): Boolean {
                    return true
                }

                override fun getViewHolderClass(position: Int): Class<out ItemViewHolder> {
                    return ListDialogViewHolder::class.java
                }
            }),
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position indexes itemListenerList directly, which relies on it matching
                    // itemTextList.
                    builder.itemListenerList[position].onSeparateItemClick()
                    dismiss()
                }
            }
        )
    }

    var titleBtn: ImageButton? = null
    var listView: ListView? = null

    /**
     * Each step does nothing when listView or the adapter is null.
     */
    private fun updateListView() {
        builder.listAdapter?.notifyDataSetChanged()
        listView?.adapter = builder.listAdapter
        listView?.onItemClickListener = builder.itemListener
    }

    override fun initView() {
        initAdapter()
        titleView = rootView.findViewById(R.id.easy_dialog_title_view)
        titleBtn = rootView.findViewById<View>(R.id.easy_dialog_title_button) as ImageButton
        // Visibility is only ever raised to visible here; when titleBtnVisible is false, the
        // layout's own visibility stays.
        if (builder.titleBtnVisible) titleBtn?.visibility = View.VISIBLE
        builder.listListener?.apply { titleBtn?.setOnClickListener(this) }
        listView = rootView.findViewById<View>(R.id.easy_dialog_list_view) as ListView
        if (builder.title == null && builder.message == null) {
            titleView?.apply { visibility = View.GONE }
            // textStyleRes is set on the class, not an instance, so this choice applies to every
            // view holder created after this point.
            ListDialogViewHolder.textStyleRes = R.style.deiui_list_without_title_dialog_message_text_style
        } else {
            ListDialogViewHolder.textStyleRes = R.style.deiui_list_with_title_dialog_message_text_style
        }
        if (builder.itemSize > 0) {
            updateListView()
        }
    }

    /**
     * Clears both lists together and zeroes itemSize, so a later initView skips binding the list
     * until rows are added again.
     */
    fun clearData() {
        builder.itemTextList.clear()
        builder.itemListenerList.clear()
        builder.resetItemSize(0)
    }
}

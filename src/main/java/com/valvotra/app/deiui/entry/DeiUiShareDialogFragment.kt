/*
 * Shows a share sheet as a dialog anchored to the bottom of the screen, with a grid of
 * icon-and-label cells described by a Builder. The Builder collects the items, the column count
 * and an optional listener, and its init sets the layout and style resources. build() creates the
 * fragment and passes itself in. initView fills the grid from the Builder's fields, and
 * onCreateView stretches the dialog window across the bottom. Tapping a cell reports its index and
 * label to the listener and then dismisses the sheet.
 */
package com.valvotra.app.deiui.entry

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.gridlayout.widget.GridLayout

import com.valvotra.app.deiui.R
import com.valvotra.app.deiui.feedback.dialog.BaseDialogFragment

class DeiUiShareDialogFragment(builder: Builder) :
    BaseDialogFragment<DeiUiShareDialogFragment.Builder>(builder) {
    lateinit var contentGridLayout: GridLayout

    override fun initView() {
        titleView = rootView.findViewById<AppCompatTextView>(R.id.share_title_tv)
        (titleView as TextView).text = builder.title

        contentGridLayout = rootView.findViewById(R.id.share_gridlayout)
        // Items are added in list order with no explicit position, so with 7 items and the default
        // 3 columns the rows hold 3, 3 and 1 cells.
        contentGridLayout.columnCount = builder.columnCount

        val shareItems = builder.shareItems
        for (i in shareItems.indices) {
            val shareItem = shareItems[i]

            // attachToRoot is false, so the cell gets the grid's layout params but is only added
            // by addView below. With true, inflate would return the grid itself and the lookups
            // would search the grid.
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.deiui_item_share_layout,
                    contentGridLayout,
                    false)

            val iconImageView = itemView.findViewById<ImageView>(R.id.item_share_iv)
            iconImageView.setImageResource(shareItem.iconResId)

            val textView = itemView.findViewById<TextView>(R.id.item_share_tv)
            textView.text = shareItem.appName

            // The lambda captures this pass's i and shareItem, so each cell reports its own index.
            // With no listener set, a tap only dismisses.
            itemView.setOnClickListener {
                builder.listener?.onShareItemClick(i, shareItem.appName)
                dismiss()
            }
            contentGridLayout.addView(itemView)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The return value of super is discarded; the method returns rootView instead.
        super.onCreateView(inflater, container, savedInstanceState)
        val dialog: Dialog = requireDialog()
        val window: Window = dialog.window
        // MATCH_PARENT width, WRAP_CONTENT height and bottom gravity make the dialog span the
        // screen width along the bottom edge, only as tall as its content. The argument-less
        // ColorDrawable replaces the window background with a transparent one.
        window.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Writing attributes back makes the window apply the changed width and height.
            attributes = params
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable())
        }
        return rootView
    }

    // 监听器接口
    interface OnShareItemClickListener {
        // position: 点击的项索引, label: 项标签
        fun onShareItemClick(position: Int, label: String)
    }

    // 建造者类
    class Builder : BaseDialogFragment.Builder<Builder>() {
        var listener: OnShareItemClickListener? = null
        var columnCount = 3

        val shareItems = ArrayList<ShareItem>()

        /**
         * Each call creates a new fragment that holds this same Builder, and stores it in the
         * inherited fragment field.
         */
        override fun build(): DeiUiShareDialogFragment {
            fragment = DeiUiShareDialogFragment(this)
            return fragment as DeiUiShareDialogFragment
        }

        //设置 Listener
        fun withListener(listener: OnShareItemClickListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Replaces any items added earlier, whereas addShareItem appends. The caller's list is
         * copied, so later changes to it do not reach the sheet.
         */
        fun setShareItems(list: List<ShareItem>): Builder {
            shareItems.clear()
            shareItems.addAll(list)
            return this
        }

        // 设置每行显示数量
        fun withColumnCount(columnCount: Int): Builder {
            this.columnCount = columnCount
            return this
        }

        // 添加项
        fun addShareItem(shareItem: ShareItem): Builder {
            shareItems.add(shareItem)
            return this
        }

        /**
         * Every share sheet starts with the share layout and the action-sheet style.
         */
        init {
            layoutRes = R.layout.deiui_sharelayout
            styleRes = R.style.DeiUiActionSheetDialogStyle
        }
    }

    // 分享项
    class ShareItem(val iconResId: Int, val appName: String)
}

/*
 * Builds a bottom-anchored action sheet with an optional title, a scrollable column of tappable
 * text rows and a cancel row. The Builder collects the title, colors and items, and build wraps it
 * in the fragment. onCreateView finds the views and pins the window to the screen bottom at full
 * width. initView turns the stored items into rows and applies the title and cancel colors.
 * Tapping a row reports its 1-based position to that item's listener and closes the dialog.
 */
package com.valvotra.app.deiui.feedback.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.uikit.app.ui.util.DimensionUtil

import com.valvotra.app.deiui.R

class DeiUiActionSheetDialogFragment @JvmOverloads constructor(builder: Builder = Builder()) : BaseDialogFragment<DeiUiActionSheetDialogFragment.Builder>(builder) {

    private var titleText: AppCompatTextView? = null

    private var cancelText: AppCompatTextView? = null

    private var scrollContent: ScrollView? = null

    private var contentLayout: LinearLayout? = null

    /**
     * Cleared only when a sheet row is tapped, so it stays true when the dialog closes through
     * cancel or any other path.
     */
    private var isUserCancel = true

    /**
     * Supplies the screen size used for the sheet's minimum width and for capping the height of
     * the item list.
     */
    fun getDisplay(): Display {
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Setting the minimum width to the display width makes the sheet content span the whole
        // screen.
        contentView.setMinimumWidth(getDisplay().width)
        scrollContent = contentView.findViewById<View>(R.id.sLayout_content) as ScrollView
        contentLayout = contentView.findViewById<View>(R.id.lLayout_content) as LinearLayout
        titleText = contentView.findViewById<View>(R.id.txt_title) as AppCompatTextView?
        cancelText = contentView.findViewById<View>(R.id.txt_cancel) as AppCompatTextView?
        cancelText!!.setOnClickListener { dialog!!.dismiss() }

        val window = dialog!!.window
        // Anchors the window bottom-left with zero offsets and full width, so the sheet sits flush
        // along the bottom edge.
        window!!.setGravity(Gravity.BOTTOM or Gravity.LEFT)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.x = 0
        lp.y = 0
        window.attributes = lp

        return contentView
    }

    override fun initView() {
        setSheetItems()
        // The title is shown only when one was set on the builder; otherwise the title view stays
        // as the layout defines it.
        if (builder.title != null) {
            setTitle(builder.title.toString(), builder.titleColor)
        }
        cancelText?.setTextColor(Color.parseColor(builder.cancelColor.value))
    }

    /**
     * Records the title on the builder as well as on the view, so a later initView applies it
     * again; a null color falls back to the gray color resource.
     */
    fun setTitle(title: String, color: SheetItemColor?) {
        builder.title(title,color)
        if (titleText != null) {
            titleText!!.visibility = View.VISIBLE
            titleText!!.text = title
            titleText!!.setTextColor(if (color != null) Color.parseColor(color.value) else ContextCompat.getColor(titleText!!.context, R.color.deiui_actionsheet_gray))
        }
    }

    /**
     * 设置条目布局
     */
    private fun setSheetItems() {
        // With no items there are no rows, and the method returns before touching the layout.
        val sheetItemList: List<SheetItem> = builder.sheetItems ?: return
        val size = sheetItemList.size
        // Seven or more rows cap the scroll area at half the display height. For example, 8 items
        // on a 1920-pixel-tall display get 960 pixels, and the rest scroll.
        if (size >= 7) {
            val params = scrollContent!!.layoutParams as LinearLayout.LayoutParams
            params.height = getDisplay().height / 2
            scrollContent!!.layoutParams = params
        }
        // 添加条目
        for (i in 1..size) {
            // i runs over 1..size, so the same 1-based value indexes the list (minus one) and is
            // passed to onItemClick.
            val sheetItem = sheetItemList[i - 1]
            val name = sheetItem.name
            val color = sheetItem.color
            val listener = sheetItem.itemClickListener
            val textView = TextView(context)
            textView.text = name
            textView.textSize = 19f
            textView.gravity = Gravity.CENTER
            // 背景图片
            if (size == 1) {
                // A lone row gets the bottom shape when a title sits above it and the single shape
                // when there is no title.
                if (builder.title != null) {
                    textView.setBackgroundResource(R.drawable.deiui_actionsheet_bottom_selector)
                } else {
                    textView.setBackgroundResource(R.drawable.deiui_actionsheet_single_selector)
                }
            } else {
                // With a title, every row but the last uses the middle shape and the last uses the
                // bottom one; without a title, 3 items get top, middle and bottom.
                if (builder.title != null) {
                    if (i in 1 until size) {
                        textView.setBackgroundResource(R.drawable.deiui_actionsheet_middle_selector)
                    } else {
                        textView.setBackgroundResource(R.drawable.deiui_actionsheet_bottom_selector)
                    }
                } else {
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.deiui_actionsheet_top_selector)
                    } else if (i < size) {
                        textView.setBackgroundResource(R.drawable.deiui_actionsheet_middle_selector)
                    } else {
                        textView.setBackgroundResource(R.drawable.deiui_actionsheet_bottom_selector)
                    }
                }
            }
            // 字体颜色
            if (color == null) {
                // Items without a color default to blue; addItem requires a color, but null can
                // still arrive through the public SheetItem constructor or its mutable color
                // field.
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue.value))
            } else {
                textView.setTextColor(Color.parseColor(color.value))
            }

            // 高度
            val height = DimensionUtil.dp2px(58f)
            // Every row is a fixed 58 dp tall and fills the width.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, height)
            textView.layoutParams = params
            // 点击事件
            textView.setOnClickListener {
                // Set before dismiss so the close counts as an item choice rather than a user
                // cancel.
                isUserCancel = false
                listener.onItemClick(i)
                dialog!!.dismiss()
            }
            contentLayout!!.addView(textView)
        }
    }

    interface OnSheetItemClickListener {
        fun onItemClick(which: Int)
    }

    /**
     * 配置条目实体类
     */
    class SheetItem (
        var name: String,
        /**
         * 文字颜色
         */
        var color: SheetItemColor?,
        var itemClickListener: OnSheetItemClickListener
    )

    enum class SheetItemColor(var value: String?) {
        Blue("#007AFF"), Red("#FF3B30"), Gray("#999999")
    }

    class Builder : BaseDialogFragment.Builder<Builder>() {

        /**
         * Cancel text defaults to blue, while the title color stays null, which selects the gray
         * resource in setTitle.
         */
        var cancelColor = SheetItemColor.Blue
        var titleColor: SheetItemColor? = null
        var sheetItems: MutableList<SheetItem>? = null

        init {
            this.layoutRes = R.layout.deiui_toast_view_actionsheet
            this.styleRes = R.style.DeiUiActionSheetDialogStyle
        }

        fun cancelColor(color: SheetItemColor): Builder {
            this.cancelColor = color
            return this
        }

        fun title(titleStr: String, color: SheetItemColor?): Builder {
            setTitle(titleStr)
            this.titleColor = color
            return this
        }

        /**
         * Creates the list on first use and keeps items in insertion order, duplicates included;
         * that order sets each item's on-screen position and callback index.
         */
        fun addItem(strItem: String, color: SheetItemColor, listener: OnSheetItemClickListener): Builder {
            if (this.sheetItems == null) {
                this.sheetItems = ArrayList<SheetItem>()
            }
            this.sheetItems!!.add(SheetItem(strItem, color, listener))
            return this
        }

        /**
         * Keeps the new fragment in the base builder's fragment property and returns it.
         */
        override fun build(): DeiUiActionSheetDialogFragment {
            fragment = DeiUiActionSheetDialogFragment(this)
            return fragment as DeiUiActionSheetDialogFragment
        }
    }
}

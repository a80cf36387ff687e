/*
 * Shows a list of selectable menu items in a popup, laid out vertically in a RecyclerView. Once
 * the popup's content view is created, it builds an adapter over the items and binds each row
 * through convertItem, using the layout from getItemLayout. Tapping a row runs that item's onClick
 * and then dismisses the popup. Any dismissal also runs the optional listener. Subclasses can
 * change the look through getItemDecoration, getItemLayout and convertItem.
 */
package com.zalnerex.settings.dialogs.pop

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnerex.settings.R

/**
 *@描述 自定义通用pop菜单
 */
open class MenuPopupWindow<T : MenuPopupWindow.MenuItem>(context: Context,
                                                         val list: List<T>,
                                                         private val onDismissListener: (() -> Unit)? = null)
    : BasePopupWindow(context) {

    init {
        // This layout must hold recycler_view, because onPopupWindowViewCreated looks that id up
        // in the content view.
        mLayoutId = R.layout.layout_pop_menu
    }

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        onDismissListener?.invoke()
    }

    override fun onPopupWindowViewCreated(contentView: View) {
        super.onPopupWindowViewCreated(contentView)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // Dividers are added only when a subclass returns a decoration; the default null leaves
        // the rows undivided.
        getItemDecoration(context)?.let {
            recyclerView.addItemDecoration(it)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        // toMutableList hands the adapter its own copy of list, so later changes to list do not
        // reach the rows.
        val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(getItemLayout(), list.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: T) {
                convertItem(item, holder)
            }
        }
        recyclerView.adapter = adapter
        // The type check also drops a null from getItemOrNull. onClick runs before dismiss, so the
        // item's action fires while the popup is still open.
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            if (baseAdapter.getItemOrNull(position) !is MenuItem) return@setOnItemClickListener
            (baseAdapter.getItemOrNull(position) as MenuItem).onClick()
            this@MenuPopupWindow.dismiss()
        }

    }
    protected open fun getItemDecoration(context: Context): RecyclerView.ItemDecoration? = null

    /**
     * A replacement layout must still hold tv_item, unless convertItem is overridden too.
     */
    @LayoutRes
    open fun getItemLayout(): Int {
        return R.layout.item_pop_menu_def
    }

    /**
     * The item's selection is copied onto the TextView's selected state, so selector-based styling
     * can mark the chosen entry.
     */
    open fun convertItem(item: T, helper: BaseViewHolder) {
        val itemView = helper.getView<TextView>(R.id.tv_item)
        helper.setText(R.id.tv_item, item.getShowText())
        itemView.isSelected = item.isSelect()
    }

    interface MenuItem {
        fun getShowText(): String?
        fun isSelect(): Boolean
        fun onClick()
    }


    data class MenuItemSimple(val name: String,
                              val selectVal: Boolean,
                              val click: (() -> Unit)? = null)
        : MenuItem {
        override fun getShowText(): String? {
            return name
        }

        override fun isSelect(): Boolean {
            return selectVal
        }

        override fun onClick() {
            click?.invoke()
        }

    }
}

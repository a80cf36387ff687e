/*
 * Specializes the generic menu popup for picking a screen-off time from simple items, and changes
 * only the dividers drawn between rows.
 */
package com.zalnerex.settings.dialogs.pop

import android.content.Context
import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import com.zalnerex.settings.ext.dp2px
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 *@描述 熄屏时间选择菜单
 */
class ScreenOffTimePopWindow(context: Context,
                             menuList: List<MenuPopupWindow.MenuItemSimple>,
                             onDismissListener: (() -> Unit)? = null)
    : MenuPopupWindow<MenuPopupWindow.MenuItemSimple>(context, menuList,onDismissListener) {

    /**
     * The dividers are white with alpha 0x0F out of 0xFF, so they show only faintly; the margin
     * passed is 1f.dp2px().
     */
    override fun getItemDecoration(context: Context): RecyclerView.ItemDecoration? {
       return  HorizontalDividerItemDecoration.Builder(context).color(Color.parseColor("#0FFFFFFF"))
            .margin(1f.dp2px()).build()
    }
}

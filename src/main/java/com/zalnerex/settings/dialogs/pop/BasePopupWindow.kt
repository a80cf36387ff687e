package com.zalnerex.settings.dialogs.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

/**
 *@描述 PopupWindow 基类：设置 mLayoutId、宽高后 createPopup，再 showAtAnchorView
 */
open class BasePopupWindow(val context: Context) : PopupWindow(context) {

    @LayoutRes
    protected var mLayoutId: Int = 0

    fun createPopup() {
        contentView = LayoutInflater.from(context).inflate(mLayoutId, null)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener { onPopupWindowDismiss() }
        onPopupWindowViewCreated(contentView)
    }

    protected open fun onPopupWindowViewCreated(contentView: View) {
    }

    protected open fun onPopupWindowDismiss() {
    }

    /**
     * 相对 anchor 显示
     *
     * @param verticalGravity 0 居中, 1 在上方, 2 在下方, 3 与顶部对齐, 4 与底部对齐
     * @param horizontalGravity 0 居中, 1 在左侧, 2 在右侧, 3 与左边对齐, 4 与右边对齐
     */
    fun showAtAnchorView(anchor: View, verticalGravity: Int, horizontalGravity: Int, offsetX: Int = 0, offsetY: Int = 0) {
        contentView.measure(measureSpec(width), measureSpec(height))
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        // showAsDropDown 以 anchor 的左下角为原点
        val y = when (verticalGravity) {
            1 -> -(anchor.height + popupHeight)
            2 -> 0
            3 -> -anchor.height
            4 -> -popupHeight
            else -> -(anchor.height + popupHeight) / 2
        }
        val x = when (horizontalGravity) {
            1 -> -popupWidth
            2 -> anchor.width
            3 -> 0
            4 -> anchor.width - popupWidth
            else -> (anchor.width - popupWidth) / 2
        }
        showAsDropDown(anchor, x + offsetX, y + offsetY, Gravity.NO_GRAVITY)
    }

    private fun measureSpec(size: Int): Int {
        return if (size > 0) {
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
    }
}

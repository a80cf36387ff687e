package com.zalnerex.settings.util

import android.app.Activity
import android.app.Dialog
import com.xh.view.XHAlertDialog

object DialogUtil {

    /**
     * 自定义按钮文字的确认对话框，确定时回调 onPositive
     */
    @JvmStatic
    fun showCustomBtnNameDialog(
        activity: Activity,
        content: String,
        negative: String,
        positive: String,
        cancelable: Boolean,
        callBack: BaseCallBack
    ) {
        XHAlertDialog(activity).showNoTitleDialog(content, negative, positive,
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    callBack.onPositive()
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }, cancelable)
    }

    abstract class BaseCallBack {
        open fun onPositive() {
        }
    }
}

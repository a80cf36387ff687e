/*
 * Dialog that asks for the password of the Wi-Fi network in a ScanResult. The constructor only
 * sets the layout and cancel behaviour, and the caller must call init to bind views, attach
 * listeners and prefill any password saved for the SSID. Confirm stays enabled only while the
 * trimmed input has at least 8 characters. Confirming saves the password through WifiConfig, calls
 * callback.onConnect and dismisses the dialog. dismiss closes the keyboard and unregisters
 * networkReceiver.
 */
package com.zalnerex.settings.dialogs

import android.app.Dialog
import android.content.Context
import android.net.wifi.ScanResult
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zalnerex.settings.R
import com.zalnerex.settings.ext.closeKeyboard
import com.zalnerex.settings.ext.setFocusAndShowKeyboard
import com.zalnerex.settings.ext.setupPasswordTransformation
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.ext.visible
import com.zalnerex.settings.receiver.CustomReceiverObserver
import com.zalnerex.settings.util.WifiConfig

/**
 * 连接wifi密码输入框
 */
class ConnectWifiInputDialog(
    context: Context,
    private val scanResult: ScanResult,
    themeResId: Int
) :
    Dialog(context, themeResId) {

    /**
     * The view is inflated with no parent at construction, so it exists before init looks up its
     * children.
     */
    private val dialogView: View = View.inflate(context, R.layout.dialog_connect_wifi_input, null)

    /**
     * If this is left null, confirming still saves the password but nothing is notified.
     */
    var callback: ConnectWifiCallBack? = null

    private var inputText: EditText? = null

    private var tipTv: TextView? = null

    private var networkReceiver: CustomReceiverObserver? = null

    private val wifiConfig: WifiConfig by lazy {
        WifiConfig(context)
    }

    init {
        setContentView(dialogView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    /**
     * Until this is called, inputText and tipTv stay null and the buttons have no listeners.
     */
    fun init() {
        val titleText = dialogView.findViewById<TextView>(R.id.dialog_title)
        inputText = dialogView.findViewById<EditText>(R.id.dialog_input_message)
        val cancelBtn = dialogView.findViewById<Button>(R.id.dialog_cancel_btn)
        val sureBtn = dialogView.findViewById<Button>(R.id.dialog_sure_btn)
        val iv_show_password = dialogView.findViewById<ImageView>(R.id.ivShowPassword)
        tipTv = dialogView.findViewById<TextView>(R.id.dialog_tv_error_tip)
        // 确定按钮默认是禁用
        sureBtn.isEnabled = false
        titleText.text = scanResult.SSID
        inputText.setupPasswordTransformation(iv_show_password)
        inputText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Only trimmed length counts. For example, "  abcdefg " trims to 7 characters and
            // disables confirm, while "abcdefgh" enables it and hides the error tip.
            override fun afterTextChanged(s: Editable) {
                //密码不少于8位，才允许点确定
                val input = inputText?.text?.toString()?.trim()
                if (input != null && input.length >= 8) {
                    tipTv?.visibility = View.INVISIBLE
                    sureBtn.isEnabled = true
                } else {
                    sureBtn.isEnabled = false
                }
            }

        })
        inputText.setFocusAndShowKeyboard(context)
        cancelBtn.shakeClickNoMsg() {
            if (isShowing) dismiss()
        }
        sureBtn.shakeClickNoMsg() {
            val input = inputText?.text?.toString()?.trim()
            if (input.isNullOrEmpty()) {
                setErrorInfo("请输入密码")
                return@shakeClickNoMsg
            }
            // The field is disabled while the password is saved and the callback runs
            // synchronously, then re-enabled before dismiss.
            inputText?.isEnabled = false
            inputText.closeKeyboard(context)
            // The password is stored under the SSID, replacing any earlier value for that network,
            // and the callback receives the same trimmed string.
            wifiConfig.saveWifiPassword(scanResult.SSID, input)
            callback?.onConnect(scanResult, input)
            inputText?.isEnabled = true
            dismiss()
        }

        // Prefill runs after the watcher is attached, so a saved password of 8 or more characters
        // enables confirm at once. An empty saved value is ignored.
        wifiConfig.getWifiPassword(scanResult.SSID)?.let {
            if (it.isNotEmpty())
                inputText?.setText(it)
        }
    }

    /**
     * Null or empty info hides the tip with INVISIBLE, so its layout space is kept.
     */
    private fun setErrorInfo(info: String?) {
        tipTv?.let { tv ->
            tv.text = info
            if (!info.isNullOrEmpty()) {
                tv.visible()
            } else {
                tv.visibility = View.INVISIBLE
            }
        }
    }

    override fun dismiss() {
        inputText.closeKeyboard(context)
        CustomReceiverObserver.unregisterReceiver(context, networkReceiver)
        super.dismiss()
    }

    /**
     * password is declared nullable, but the confirm path always passes a non-empty trimmed
     * string.
     */
    interface ConnectWifiCallBack {
        fun onConnect(scanResult: ScanResult, password: String?)
    }
}

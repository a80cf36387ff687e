/*
 * Drives a WLAN settings screen. It shows whether Wi-Fi is on, which network is currently joined
 * along with its signal icon and status label, and a list of other scanned networks that can be
 * tapped to connect. A WifiChangeStateReceiver sends network broadcasts and per-attempt status
 * changes back into the screen. A single background thread posts REFRESH_CONN every five seconds,
 * so the handler rescans and refreshes the list. Connection state and the chosen ScanResult are
 * shared through WlanManager, and the current SSID through WifiAdmin's static setSsid/getSsid,
 * which many methods write before reading it back.
 */
package com.zalnerex.settings.module.connect

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnerex.settings.R
import com.zalnerex.settings.base.AbsActivity
import com.zalnerex.settings.base.GlHandler
import com.zalnerex.settings.dialogs.ConnectWifiInputDialog
import com.zalnerex.settings.ext.gone
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.ext.visible
import com.zalnerex.settings.manager.OnWifiConnectListener
import com.zalnerex.settings.manager.OnWifiConnectStatusChangeListener
import com.zalnerex.settings.manager.WifiChangeStateReceiver
import com.zalnerex.settings.manager.WlanManager
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.module.connect.adapter.WlanAdapter
import com.zalnerex.settings.ui.SettingAuthLinkActivity
import com.zalnerex.settings.util.CheckWifiLoginUtils
import com.zalnerex.settings.util.ConnectingHelper
import com.zalnerex.settings.util.DialogUtil
import com.zalnerex.settings.util.FormatUtil
import com.zalnerex.settings.util.WifiAdmin
import com.zalnerex.settings.util.WifiConfig
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SettingWlanAct : AbsActivity() {
    /**
     * Created in initView and released in onDestroy. Every connect attempt goes through it, so
     * while it is null, taps on list rows start no connection.
     */
    private var wifiChangeStateReceiver: WifiChangeStateReceiver? = null

    private val wifiAdmin by lazy { WifiAdmin(this) }
    private val wifiConfig by lazy { WifiConfig(this) }

    private val mAdapter by lazy { WlanAdapter(this, R.layout.item_wlan_layout) }
    /**
     * Filtered scan results. scanWifiList removes the entry for the current network before passing
     * the list to the adapter, so the list holds only other networks.
     */
    private val wifiList by lazy { mutableListOf<ScanResult>() }
    /**
     * Counts consecutive scans that were empty after filtering. It is reset to zero by any scan
     * that leaves at least one network.
     */
    private var emptyCount = 0L

    /**
     * Only REFRESH_CONN is handled and other message codes are ignored. It is posted from onResume
     * and from the polling thread.
     */
    private val mHandler by lazy {
        GlHandler<SettingWlanAct>(this) {
            when (it.what) {
                REFRESH_CONN -> {
                    scanWifiList()
                }
            }
        }
    }

    private val connMgr by lazy {
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    }

    /**
     * Network-change broadcasts first rescan through onNetworkReceive and then redraw through
     * checkNetworkState. A changed wifi name only updates the SSID held by WifiAdmin.
     */
    override fun initView() {
        wifiChangeStateReceiver = WifiChangeStateReceiver(this)
        wifiChangeStateReceiver?.run {
            onWifiConnectListener = object : OnWifiConnectListener {
                override fun onNetworkChangeReceiver(intent: Intent) {
                    onNetworkReceive(intent)
                    checkNetworkState()
                }

                override fun onChangedWifiName(wifiName: String) {
                    WifiAdmin.setSsid(wifiName)
                }
            }
        }
        wifiChangeStateReceiver?.init()

        findViewById<TextView>(R.id.tvNavBarTitle).text = getString(R.string.setting_wlan)

        findViewById<RecyclerView>(R.id.rlWifiList).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Stays hidden until checkWifiLoginAuthConnect reports that the network is not
        // authenticated.
        gone(findViewById<TextView>(R.id.tvAuthNetwork))
    }

    /**
     * In the wrong-password state this does not open details. If WlanManager still holds a
     * ScanResult, the state goes back to IDLE and the password dialog reopens. Otherwise the state
     * becomes DISCONNECTED and the SSID held in WifiAdmin is disconnected. Every other state opens
     * the detail screen.
     */
    private fun toWlanDetailAct() {
        if (WlanManager.getWifiConnectState() == WifiConnectState.ERROR_PASSWORD) {
            WlanManager.getScanResult()?.run {
                WlanManager.setWifiConnectState(WifiConnectState.IDLE)
                showConnectWifiInputDialog(this)
            } ?: run {
                WlanManager.setWifiConnectState(WifiConnectState.DISCONNECTED)
                wifiAdmin.disconnectNetwork(WifiAdmin.getSsid())
            }
        } else {
            launchIntent(SettingWlanDetailAct::class.java)
        }
    }

    /**
     * Seeds the screen with one scan. The active connection's SSID is stored and its ScanResult is
     * looked up in the fresh list. The supplicant state is mapped to a WifiConnectState when
     * WlanManager returns one.
     */
    override fun afterPermissionGranted() {
        super.afterPermissionGranted()

        val newResultList = wifiAdmin.startScan()
        wifiList.clear()
        wifiList.addAll(wifiAdmin.filterWifiList(newResultList))
        val wifiInfo = wifiAdmin.getWifiInfo()
        WifiAdmin.setSsid(WifiAdmin.getWifiName(wifiInfo.ssid))
        WlanManager.findCurrentScanResult(WifiAdmin.getWifiName(WifiAdmin.getSsid()), wifiList)?.apply {
            WlanManager.setScanResult(this)
        }
        val state = wifiInfo.supplicantState
        WlanManager.changeSupplicantState(state)?.apply {
            WlanManager.setWifiConnectState(this)
        }
        // These run after the SSID and state are set above, because checkNetworkState reads both.
        // Polling starts only after this first setup.
        checkNetworkState()
        checkWifiLoginAuthConnect()
        refreshWifiStatusOnTime()
    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.ivLeftBack).shakeClickNoMsg {
            onBackPressed()
        }

        // The row and the switch both toggle Wi-Fi. They pass the switch's selected flag, which
        // means Wi-Fi is on before the tap.
        findViewById<RelativeLayout>(R.id.rlWlan).shakeClickNoMsg {
            onChangedWlanSwitchState(findViewById<ImageView>(R.id.ivSwitchOpenWlan).isSelected)
        }
        findViewById<ImageView>(R.id.ivSwitchOpenWlan).shakeClickNoMsg {
            onChangedWlanSwitchState(it.isSelected)
        }
        findViewById<RelativeLayout>(R.id.rlCurrentNetwork).shakeClickNoMsg {
            toWlanDetailAct()
        }

        findViewById<TextView>(R.id.tvAuthNetwork).shakeClickNoMsg {
            if (!ConnectingHelper.isNetworkAvailable(this)) return@shakeClickNoMsg
            launchIntent(SettingAuthLinkActivity::class.java, REQ_SET_WIFI)
        }
        findViewById<RelativeLayout>(R.id.rlResetNetwork).shakeClickNoMsg {
            showResetNetworkDialog()
        }

        // Only taps on a row's rlConnectNetwork view start a connection.
        mAdapter.addChildClickViewIds(R.id.rlConnectNetwork)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.rlConnectNetwork -> {
                    mAdapter.getItem(position).run {
                        WlanManager.setScanResult(this)
                        // An empty description routes to onConnectSelf, which connects through
                        // linkWifiSpecif without a password. Any other description goes through
                        // onConnect's saved-password lookup.
                        when (FormatUtil.formatWifiDesc(this)) {
                            "" -> {
                                onConnectSelf(this)
                            }
                            else -> {
                                onConnect(this)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A true isSelected closes Wi-Fi and a false one opens it. The switch is then set from the
     * state checkState reports, not from the tap. For example, if after openWifi the state is
     * still DISABLED, the switch stays off and both sections are hidden.
     */
    private fun onChangedWlanSwitchState(isSelected: Boolean) {
        WifiAdmin.setSsid("")
        if (isSelected) {
            wifiAdmin.closeWifi()
        } else {
            wifiAdmin.openWifi()
        }
        val isOpenWifi = isOpenWifi()
        findViewById<ImageView>(R.id.ivSwitchOpenWlan).isSelected = isOpenWifi
        if (!isOpenWifi) {
            WifiAdmin.setSsid("")
            showCurrentNetworkView(false)
            showAvailableNetwork(false)
        }
    }

    /**
     * The callback shows the auth link only when the check reports no auth.
     */
    private fun checkWifiLoginAuthConnect() {
        CheckWifiLoginUtils.checkWifiAuth(this) { isAuth ->
            if (isAuth) {
                gone(findViewById<TextView>(R.id.tvAuthNetwork))
            } else {
                visible(findViewById<TextView>(R.id.tvAuthNetwork))
            }
        }
    }

    /**
     * Cancelling does nothing. Confirming clears the saved passwords in WifiConfig, disconnects
     * the current network, removes all configured networks, clears the SSID, resets settings
     * through the policy proxy and redraws.
     */
    private fun showResetNetworkDialog() {
        DialogUtil.showCustomBtnNameDialog(
            this,
            getString(R.string.setting_general_reset_network_desc),
            getString(R.string.cancel),
            getString(R.string.setting_general_restore_default),
            true,
            object : DialogUtil.BaseCallBack() {
                override fun onPositive() {
                    wifiConfig.clearWifiConfig()
                    wifiAdmin.disConnectionWifi(wifiAdmin.getConnNetId())
                    wifiAdmin.removeAllWifi()
                    WifiAdmin.setSsid("")
                    PolicyManager.getWifiPolicyProxy().resetNetworkSetting()
                    checkNetworkState()
                }
            }
        )
    }

    /**
     * If this result is already connected, the detail screen opens. Otherwise the result and SSID
     * are stored and the receiver connects with a listener bound to this result.
     */
    private fun onConnectSelf(scanResult: ScanResult) {
        if (wifiAdmin.isConnect(scanResult)) {
            toWlanDetailAct()
        } else {
            WlanManager.setScanResult(scanResult)
            WifiAdmin.setSsid(scanResult.SSID)
            wifiChangeStateReceiver?.linkWifiSpecif(
                scanResult,
                WifiConnectStatusChangeImpl(scanResult)
            )
        }
    }

    /**
     * A saved, non-empty password connects at once. A null or empty one opens the password dialog.
     * Both paths set IDLE first, so the status label shows the connecting text.
     */
    private fun onConnect(scanResult: ScanResult) {
        if (wifiAdmin.isConnect(scanResult)) {
            toWlanDetailAct()
        } else {
            val savePassword = wifiConfig.getWifiPassword(scanResult.SSID)
            when {
                !savePassword.isNullOrEmpty() -> {
                    WlanManager.setWifiConnectState(WifiConnectState.IDLE)
                    WifiAdmin.setSsid(scanResult.SSID)
                    linkWifi(scanResult, savePassword)
                }
                else -> {
                    WlanManager.setWifiConnectState(WifiConnectState.IDLE)
                    showConnectWifiInputDialog(scanResult)
                }
            }
        }
    }

    /**
     * Kept so that a request made while the dialog is showing is ignored, and so that onDestroy
     * can dismiss it.
     */
    private var connectWifiInputDialog: ConnectWifiInputDialog? = null

    private fun showConnectWifiInputDialog(scanResult: ScanResult) {
        if (connectWifiInputDialog?.isShowing == true) return
        connectWifiInputDialog =
            ConnectWifiInputDialog(this, scanResult, R.style.TransparentDialog).apply {
                callback = object : ConnectWifiInputDialog.ConnectWifiCallBack {
                    // A null password is passed on as an empty string.
                    override fun onConnect(scan: ScanResult, pwd: String?) {
                        WifiAdmin.setSsid(scan.SSID)
                        linkWifi(scan, pwd.orEmpty())
                    }
                }
            }
        connectWifiInputDialog?.init()
        connectWifiInputDialog?.show()
    }

    /**
     * The result is stored in WlanManager before connecting, so toWlanDetailAct can prompt again
     * after a wrong password.
     */
    private fun linkWifi(scanResult: ScanResult, password: String) {
        WlanManager.setScanResult(scanResult)
        wifiChangeStateReceiver?.linkWifi(
            scanResult,
            password,
            WifiConnectStatusChangeImpl(scanResult)
        )
    }

    /**
     * True between onResume and onPause. The status listener re-prompts for a password only while
     * it is true.
     */
    private var isInThisView = false

    override fun onResume() {
        super.onResume()
        isInThisView = true
        // Rescans at once on each return instead of waiting up to five seconds for the next poll.
        mHandler.sendEmptyMessage(REFRESH_CONN)
        checkNetworkState()
    }

    override fun onPause() {
        super.onPause()
        isInThisView = false
    }

    /**
     * A new instance is made for each connection attempt and is bound to the ScanResult being
     * joined.
     */
    private inner class WifiConnectStatusChangeImpl(private val scanResult: ScanResult) :
        OnWifiConnectStatusChangeListener {
        override fun onStatusChange(wifiConnectState: WifiConnectState) {
            WlanManager.setWifiConnectState(wifiConnectState)
            this@SettingWlanAct.setWifiConnectStateText(wifiConnectState)

            // If the password is wrong while the screen is visible, the saved password for that
            // name is deleted and the network is disabled, so the next attempt does not reuse
            // them. Then the dialog opens. If the name is null or empty, only the dialog opens.
            // When the screen is not visible, only the state is recorded.
            if (wifiConnectState == WifiConnectState.ERROR_PASSWORD && isInThisView) {
                WifiAdmin.getWifiName(scanResult.SSID).takeIf {
                    !it.isNullOrEmpty()
                }?.run {
                    wifiConfig.delWifiPassword(this)
                    wifiAdmin.disableNetwork(this)
                }
                this@SettingWlanAct.showConnectWifiInputDialog(scanResult)
            }
        }

        /**
         * Records CONNECTED without touching the label. The label changes on the next
         * checkNetworkState.
         */
        override fun onConnected() {
            WlanManager.setWifiConnectState(WifiConnectState.CONNECTED)
        }
    }

    /**
     * Error states use color_F6A000 and every other state uses color_000000_40.
     */
    private fun setWifiConnectStateText(stateDesc: String, isConnectError: Boolean = false) {
        findViewById<TextView>(R.id.tvConnectWlanState).text = stateDesc
        if (isConnectError) {
            findViewById<TextView>(R.id.tvConnectWlanState).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_F6A000
                )
            )
        } else {
            findViewById<TextView>(R.id.tvConnectWlanState).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_000000_40
                )
            )
        }
    }

    /**
     * Maps each state to a fixed status label. FAILED, BLOCKED and ERROR_PASSWORD are drawn as
     * errors. IDLE shares the connecting label with CONNECTING, and DISCONNECTED clears the text.
     */
    private fun setWifiConnectStateText(wifiConnectState: WifiConnectState) {
        var stateText: String
        var isError = false

        when {
            wifiConnectState == WifiConnectState.SCANNING -> {
                stateText = "扫描中..."
            }
            wifiConnectState == WifiConnectState.IDLE || wifiConnectState == WifiConnectState.CONNECTING -> {
                stateText = "连接中..."
            }
            wifiConnectState == WifiConnectState.AUTHENTICATING -> {
                stateText = "验证中..."
            }
            wifiConnectState == WifiConnectState.OBTAINING_IPADDR -> {
                stateText = "获取IP中..."
            }
            wifiConnectState == WifiConnectState.CONNECTED -> {
                stateText = "已连接"
            }
            wifiConnectState == WifiConnectState.DISCONNECTING -> {
                stateText = "断开中..."
            }
            wifiConnectState == WifiConnectState.DISCONNECTED -> {
                stateText = ""
                isError = false
            }
            wifiConnectState == WifiConnectState.FAILED -> {
                stateText = "连接失败"
                isError = true
            }
            wifiConnectState == WifiConnectState.BLOCKED -> {
                stateText = "访问被阻止"
                isError = true
            }
            wifiConnectState == WifiConnectState.VERIFYING_POOR_LINK -> {
                stateText = "信号差"
                isError = false
            }
            wifiConnectState == WifiConnectState.ERROR_PASSWORD -> {
                stateText = "密码错误"
                isError = true
            }
            else -> {
                stateText = "连接中..."
                isError = false
            }
        }
        setWifiConnectStateText(stateText, isError)
    }

    private fun setWifiNameText(text: String?) {
        // Removes every double quote, so "\"Home\"" becomes Home. A null stays null.
        val name = text?.replace("\"","")
        findViewById<TextView>(R.id.tvConnectWlanName).text = name
    }

    private fun setWifiSignalLevelImage(levelImgId: Int) {
        findViewById<ImageView>(R.id.ivWifiIcon).setImageResource(levelImgId)
    }

    @Suppress("DEPRECATION")
    private fun checkNetworkState() {
        val isOpenWifi = isOpenWifi()
        findViewById<ImageView>(R.id.ivSwitchOpenWlan).isSelected = isOpenWifi

        if (isOpenWifi) {
            WifiAdmin.setSsid(WifiAdmin.getWifiName(wifiAdmin.getWifiInfo().ssid))
            WifiAdmin.getWifiName(WifiAdmin.getSsid()).run {
                setWifiNameText(this)
                if (this.isNullOrBlank()) {
                    findViewById<TextView>(R.id.tvConnectWlanState).text = ""
                    gone(findViewById<TextView>(R.id.tvCurrentNetwork))
                    gone(findViewById<ImageView>(R.id.ivWifiIcon))
                    showCurrentNetworkView(false)
                } else {
                    setWifiSignalLevelImage(getCurrentWlanSignalLevel())
                    visible(findViewById<ImageView>(R.id.ivWifiIcon))
                    setWifiConnectStateText(WlanManager.getWifiConnectState())
                    visible(findViewById<TextView>(R.id.tvCurrentNetwork))
                    showCurrentNetworkView(true)
                }
            }
            showAvailableNetwork(true)
        } else {
            showCurrentNetworkView(false)
            showAvailableNetwork(false)
        }
    }

    private fun showCurrentNetworkView(isShow: Boolean) {
        if (isShow) {
            visible(findViewById<TextView>(R.id.tvCurrentNetwork))
            visible(findViewById<RelativeLayout>(R.id.rlCurrentNetwork))
        } else {
            findViewById<TextView>(R.id.tvConnectWlanName).text = ""
            findViewById<TextView>(R.id.tvConnectWlanState).text = ""
            gone(findViewById<TextView>(R.id.tvCurrentNetwork))
            gone(findViewById<RelativeLayout>(R.id.rlCurrentNetwork))
        }
    }

    private fun showAvailableNetwork(isShow: Boolean) {
        if (isShow) {
            visible(findViewById<TextView>(R.id.tvAvailableNetwork))
            visible(findViewById<RecyclerView>(R.id.rlWifiList))
        } else {
            gone(findViewById<TextView>(R.id.tvAvailableNetwork))
            gone(findViewById<RecyclerView>(R.id.rlWifiList))
        }
    }

    /**
     * Takes the absolute value of the RSSI before mapping it, so -65 becomes 65.
     */
    private fun updateCurrentNetworkState(scanResult: ScanResult) {
        val levelImgId = WifiAdmin.signalLevelToImgId(abs(scanResult.level))
        setWifiSignalLevelImage(levelImgId)
    }

    /**
     * Levels 0–1 map to ic_32_wifi3, levels 2–3 to ic_32_wifi2, and any other level to ic_32_wifi.
     */
    private fun getCurrentWlanSignalLevel(): Int {
        val levelId = when (wifiAdmin.getWifiSignalLevel()) {
            0, 1 -> {
                R.mipmap.ic_32_wifi3
            }
            2, 3 -> {
                R.mipmap.ic_32_wifi2
            }
            else -> {
                R.mipmap.ic_32_wifi
            }
        }
        return levelId
    }

    /**
     * ENABLED and ENABLING count as on. DISABLED, DISABLING and UNKNOWN count as off.
     */
    private fun isOpenWifi(): Boolean {
        val state = wifiAdmin.checkState()
        val isOpenWifi =
            state != WifiManager.WIFI_STATE_DISABLED &&
                    state != WifiManager.WIFI_STATE_UNKNOWN &&
                    state != WifiManager.WIFI_STATE_DISABLING
        return isOpenWifi
    }

    /**
     * Auth is rechecked only for CONNECTIVITY_ACTION, but every broadcast triggers a rescan.
     */
    private fun onNetworkReceive(intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            checkWifiLoginAuthConnect()
        }
        scanWifiList()
    }

    /**
     * Condition of the polling loop. It is cleared in onDestroy.
     */
    private var isUpdate = true

    /**
     * One worker thread with an unbounded queue. The thread is forced to be non-daemon.
     */
    private val executorService: ExecutorService = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(),
        ThreadFactory { runnable ->
            Thread(runnable, "wifiExecutor").apply {
                if (isDaemon) isDaemon = false
            }
        }
    )

    private fun refreshWifiStatusOnTime() {
        // polls the wifi list every 5 seconds until the activity is destroyed
        executorService.execute {
            while (isUpdate) {
                kotlin.runCatching {
                    // runCatching swallows an interrupt during the sleep, so only isUpdate ends
                    // the loop.
                    Thread.sleep(5000)
                }
                mHandler.sendEmptyMessage(REFRESH_CONN)
            }
        }
    }

    /**
     * Returns false when Wi-Fi is off, or when the filtered list is empty; in that case emptyCount
     * grows and the adapter keeps its old list. Otherwise the current network updates the icon and
     * WlanManager, is taken out of the list, and the rest goes to the adapter.
     */
    private fun scanWifiList(): Boolean {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val openWifi = wifiManager?.isWifiEnabled ?: false
        if (!openWifi) {
            return false
        }
        val newResultList = wifiAdmin.startScan()
        wifiList.clear()
        wifiList.addAll(wifiAdmin.filterWifiList(newResultList))
        if (wifiList.isEmpty()) {
            emptyCount++
            return false
        }

        // Falls back to the live WifiInfo SSID when no SSID is stored.
        var ssid = WifiAdmin.getSsid()
        if (ssid.isNullOrEmpty()) {
            ssid = wifiAdmin.getWifiInfo()?.ssid
        }
        for (e in wifiList) {
            val scanSsid = e.SSID
            // Matches both plain and quoted forms, so a stored "\"Home\"" matches the scan SSID
            // Home. The entry is removed just before break, so iteration stops right after the
            // list changes.
            if (ssid.equals(scanSsid) || ssid.equals("\"$scanSsid\"")) {
                updateCurrentNetworkState(e)
                WlanManager.setScanResult(e)
                wifiList.remove(e)
                break
            }
        }
        emptyCount = 0L
        mAdapter.setList(wifiList)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from SettingAuthLinkActivity rechecks auth and redraws. Other request codes
        // are ignored.
        if (requestCode == REQ_SET_WIFI) {
            checkWifiLoginAuthConnect()
            checkNetworkState()
        }
    }

    override fun onDestroy() {
        // The receiver and dialog are released before super.onDestroy.
        wifiChangeStateReceiver?.release()
        connectWifiInputDialog?.dismiss()
        super.onDestroy()
        // Stops the polling loop; it exits after its current sleep, and then its thread ends.
        isUpdate = false
        executorService.shutdown()
    }

    companion object {
        private const val TAG = "SettingWlanAct"
        /**
         * REFRESH_CONN is the handler message code, and REQ_SET_WIFI is the request code for the
         * auth-link screen.
         */
        private const val REFRESH_CONN = 100

        private const val REQ_SET_WIFI = 200
    }

    override fun getLayoutId(): Int {
        return R.layout.act_setting_wlan_layout
    }

    /**
     * Forwards a possibly null view to the gone and visible extensions, which take a nullable
     * receiver.
     */
    private fun gone(view: View?) = view.gone()

    private fun visible(view: View?) = view.visible()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

}

/*
 * Shows the details of the Wi-Fi network in use and keeps them current: name, IP, MAC, security
 * type, signal strength and connection state. A receiver registered in initView turns system Wi-Fi
 * and connectivity broadcasts into a WifiConnectState stored in WlanManager. Once permissions are
 * granted, a background loop posts REFRESH_CONN every five seconds, and resume and activity
 * results also re-read the state. Each refresh matches scan results against the SSID stored in
 * WifiAdmin to update the signal icon and text. The screen closes when Wi-Fi is found off or the
 * network is forgotten.
 */
package com.zalnerex.settings.module.connect

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import com.zalnerex.settings.R
import com.zalnerex.settings.base.AbsActivity
import com.zalnerex.settings.base.GlHandler
import com.zalnerex.settings.ext.gone
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.ext.visible
import com.zalnerex.settings.manager.WlanManager
import com.zalnerex.settings.receiver.CustomReceiverObserver
import com.zalnerex.settings.ui.SettingAuthLinkActivity
import com.zalnerex.settings.util.CheckWifiLoginUtils
import com.zalnerex.settings.util.ConnectingHelper
import com.zalnerex.settings.util.WifiAdmin
import com.zalnerex.settings.util.WifiConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SettingWlanDetailAct : AbsActivity() {
    /**
     * Set in initView and handed to unregisterReceiver in onDestroy; stays null if registration
     * never ran.
     */
    private var networkReceiver: CustomReceiverObserver? = null
    private val connMgr by lazy { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    private val wifiAdmin by lazy { WifiAdmin(this) }
    private val wifiConfig by lazy { WifiConfig(this) }
    @Volatile
    private var isUpdate = true

    /**
     * Receives messages posted from the background loop and onResume; only REFRESH_CONN triggers a
     * rescan, and any other what is ignored.
     */
    private val mHandler by lazy {
        GlHandler<SettingWlanDetailAct>(this) {
            if (it.what == REFRESH_CONN) {
                scanWifiList()
            }
        }
    }

    /**
     * One core and one maximum thread with an unbounded queue, so tasks run one at a time in
     * order; a second refresh loop submitted here would wait until the first one ends.
     */
    private val executorService: ExecutorService = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadFactory { r ->
        return@ThreadFactory Thread(r, "wifiDetailExecutor").apply {
            // Forces the worker to be a non-daemon thread whatever it inherited.
            if (isDaemon) {
                isDaemon = false
            }
        }
    })

    override fun statusBarColor(): Int {
        return R.color.color_E5ECF0
    }

    override fun initView() {
        // The first lambda supplies the four actions to listen for; each broadcast is first folded
        // into the shared WlanManager state by onNetworkReceive, then checkNetworkState redraws
        // the whole panel.
        networkReceiver = CustomReceiverObserver.registerReceiver(this, {
            return@registerReceiver mutableListOf(
                    ConnectivityManager.CONNECTIVITY_ACTION,
                    WifiManager.WIFI_STATE_CHANGED_ACTION,
                    WifiManager.SUPPLICANT_STATE_CHANGED_ACTION,
                    WifiManager.NETWORK_STATE_CHANGED_ACTION
            )
        }, {
            onNetworkReceive(it)
            checkNetworkState()
        })
        // Starts with the auth prompt and error area hidden; checkWifiLoginAuthConnect later
        // decides whether the prompt appears.
        findViewById<TextView>(R.id.tvAuthNetwork).gone()
        findViewById<LinearLayout>(R.id.llErrorMsg).gone()
        findViewById<TextView>(R.id.tvErrorMsg).text = ""
        setCurrentWlanSignalLevel()
    }

    /**
     * The periodic refresh starts only here, after permissions are granted, not in initView.
     */
    override fun afterPermissionGranted() {
        super.afterPermissionGranted()
        checkNetworkState()
        checkWifiLoginAuthConnect()
        refreshWifiStatusOnTime()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes at once on each resume instead of waiting up to five seconds for the next loop
        // tick.
        mHandler.sendEmptyMessage(REFRESH_CONN)
        checkNetworkState()
    }

    /**
     * 功能描述：WLAN是否处于开启状态
     */
    private fun isOpenWifi(): Boolean {
        val curState = wifiAdmin.checkState()
        return curState.let {
            // ENABLING and ENABLED count as on; UNKNOWN counts as off, so checkNetworkState closes
            // the screen in that case too.
            it != WifiManager.WIFI_STATE_DISABLED &&
                    it != WifiManager.WIFI_STATE_DISABLING &&
                    it != WifiManager.WIFI_STATE_UNKNOWN
        }
    }

    private fun refreshWifiStatusOnTime() {
        executorService.execute {
            // The sleep comes before each post, so the loop's first refresh arrives about five
            // seconds after start; runCatching swallows an interrupt, which only cuts one sleep
            // short while isUpdate stays true.
            while (isUpdate) {
                runCatching {
                    Thread.sleep(5 * 1000)
                }
                mHandler.sendEmptyMessage(REFRESH_CONN)
            }
        }
    }

    /**
     * Runs on the main thread through mHandler.
     */
    private fun scanWifiList() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

        if (wifiManager == null || !wifiManager.isWifiEnabled) {
            return
        }
        val scanResult = wifiAdmin.startScan()//开启wifi扫描
        val list = mutableListOf<ScanResult>()
        list.addAll(wifiAdmin.filterWifiList(scanResult))
        if (list.isEmpty()) {
            return
        }
        // Prefers the SSID stored in WifiAdmin and falls back to the live WifiInfo SSID only when
        // the stored one is null or empty.
        var ssIdValue = WifiAdmin.getSsid()
        if (ssIdValue.isNullOrEmpty()) {
            val wifiInfo = wifiAdmin.wifiInfo
            if (wifiInfo != null) {
                ssIdValue = wifiInfo.ssid
            }
        }
        for (scanItem in list) {
            val itemSsIdValue = scanItem.SSID
            // Scan SSIDs carry no quotes while the reference value may be wrapped in double
            // quotes, so both forms are compared; a reference of "\"Home\"" matches a scan item
            // Home through the second test. Only the first match updates the view.
            if (ssIdValue.equals(itemSsIdValue, false) ||
                    ssIdValue.equals("\"$itemSsIdValue\"", false)) {
                updateCurrentNetworkState(scanItem)
                break
            }
        }
    }

    /**
     * Error text gets its own color and all other text the muted color, so every call also resets
     * a color left by an earlier error.
     */
    private fun setWifiConnectStateText(stateDesc: String, isConnectError: Boolean = false) {
        findViewById<TextView>(R.id.tvConnectWlanState).text = stateDesc
        if (isConnectError) {
            findViewById<TextView>(R.id.tvConnectWlanState).setTextColor(ContextCompat.getColor(this@SettingWlanDetailAct, R.color.color_F6A000))
        } else {
            findViewById<TextView>(R.id.tvConnectWlanState).setTextColor(ContextCompat.getColor(this@SettingWlanDetailAct, R.color.color_000000_40))
        }
    }

    private fun setWifiConnectStateText(wifiConnectState: WifiConnectState) {
        // FAILED, BLOCKED and ERROR_PASSWORD return early through the error-color overload; every
        // other state gets the normal color. DISCONNECTED shows empty text, and unlisted states
        // show the connecting text.
        val connectStateMsg = when (wifiConnectState) {
            WifiConnectState.SCANNING -> "扫描中..."
            WifiConnectState.IDLE, WifiConnectState.CONNECTING -> "连接中..."
            WifiConnectState.AUTHENTICATING -> "验证中..."
            WifiConnectState.OBTAINING_IPADDR -> "获取IP中..."
            WifiConnectState.CONNECTED -> "已连接"
            WifiConnectState.DISCONNECTING -> "断开中..."
            WifiConnectState.DISCONNECTED -> ""
            WifiConnectState.FAILED -> return setWifiConnectStateText("连接失败", true)
            WifiConnectState.BLOCKED -> return setWifiConnectStateText("访问被阻止", true)
            WifiConnectState.VERIFYING_POOR_LINK -> "信号差"
            WifiConnectState.ERROR_PASSWORD -> return setWifiConnectStateText("密码错误", true)
            else -> "连接中..."
        }
        setWifiConnectStateText(connectStateMsg)
    }

    /**
     * Called from the receiver, resume, permission grant and activity result, so it must cope with
     * repeated calls.
     */
    private fun checkNetworkState() {
        if (isOpenWifi()) {
            // Normalises the live SSID with getWifiName and writes it into WifiAdmin's shared
            // SSID, so scanWifiList and the supplicant error branch read the same value.
            var ssId = wifiAdmin.wifiInfo.ssid
            ssId = WifiAdmin.getWifiName(ssId)
            WifiAdmin.setSsid(ssId)
            val ssIdValue = WifiAdmin.getSsid()
            val wifiName = WifiAdmin.getWifiName(ssIdValue)
            findViewById<TextView>(R.id.tvConnectWlanName).text = wifiName
            val ipAddress = wifiAdmin.ipAddress
            findViewById<TextView>(R.id.tvIp).text = wifiAdmin.ipIntToString(ipAddress)
            findViewById<TextView>(R.id.tvWlanMac).text = wifiAdmin.macAddress
            findViewById<TextView>(R.id.tvSecurityDesc).text = wifiAdmin.securityText
            // The status line comes from the WlanManager state kept by onNetworkReceive, not from
            // a fresh query.
            setWifiConnectStateText(WlanManager.wifiConnectState)
        } else {
            findViewById<TextView>(R.id.tvConnectWlanName).text = ""
            findViewById<TextView>(R.id.tvConnectWlanState).text = ""
            // With Wi-Fi off there is no network to describe, so the fields are cleared and the
            // screen closes.
            finish()
        }
    }

    private fun checkWifiLoginAuthConnect() {
        // A true result hides the auth prompt; false shows it so the user can open the auth
        // screen.
        CheckWifiLoginUtils.checkWifiAuth(this) {
            if (it) {
                findViewById<TextView>(R.id.tvAuthNetwork).gone()
            } else {
                findViewById<TextView>(R.id.tvAuthNetwork).visible()
            }
        }
    }

    private fun setWifiSignalLevelImage(levelImgId: Int) {
        findViewById<ImageView>(R.id.ivWifiIcon).setImageResource(levelImgId)
    }

    private fun updateCurrentNetworkState(scanResult: ScanResult) {
        setWifiConnectStateText(WlanManager.wifiConnectState)
        // Scan levels are dBm values and normally negative; abs turns -65 into 65 before it is
        // mapped to an icon and a label.
        val level = abs(scanResult.level)
        setWifiSignalLevelImage(WifiAdmin.signalLevelToImgId(level))
        val signalLevelDesc = WifiAdmin.signalLevelToStr(level)
        findViewById<TextView>(R.id.tvSignalStrength).text = signalLevelDesc
    }

    private fun setCurrentWlanSignalLevel() {
        // Uses WifiAdmin's current level rather than a scan, so a value is shown before the first
        // scan finishes.
        val wifiSignalLevel = wifiAdmin.wifiSignalLevel
        // Levels 0 and 1 share one icon and 2 and 3 another; any other value, including negatives
        // or values above 3, gets the full icon and the top label.
        val signalResId = when (wifiSignalLevel) {
            0 -> R.mipmap.ic_32_wifi3
            1 -> R.mipmap.ic_32_wifi3
            2 -> R.mipmap.ic_32_wifi2
            3 -> R.mipmap.ic_32_wifi2
            else -> R.mipmap.ic_32_wifi
        }
        setWifiSignalLevelImage(signalResId)
        val levelDesc = when (wifiSignalLevel) {
            0 -> "弱"
            1 -> "微弱"
            2 -> "一般"
            3 -> "良好"
            else -> "极佳"
        }
        findViewById<TextView>(R.id.tvSignalStrength).text = levelDesc
    }

    /**
     * Disconnects the current network, deletes its saved password under the normalised name, then
     * closes the screen.
     */
    private fun onForgetWifi() {
        val networkId = wifiAdmin.getConnNetId()
        val ssId = wifiAdmin.wifiInfo.ssid

        val wifiName = WifiAdmin.getWifiName(ssId)
        wifiAdmin.disConnectionWifi(networkId)
        wifiConfig.delWifiPassword(wifiName)
        finish()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.ivLeftBack).shakeClickNoMsg {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvForget).shakeClickNoMsg {
            onForgetWifi()
        }
        findViewById<TextView>(R.id.tvAuthNetwork).shakeClickNoMsg {
            // The tap does nothing unless a network is available.
            if (!ConnectingHelper.isNetworkAvailable(this)) {
                return@shakeClickNoMsg
            }
            // REQ_SET_WIFI lets onActivityResult re-run the auth and state checks on return.
            launchIntent(SettingAuthLinkActivity::class.java, REQ_SET_WIFI)
        }
    }

    private fun onNetworkReceive(intent: Intent) {
        when (intent.action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
            }
            // Only an active Wi-Fi network changes the state; no active network or a non-Wi-Fi one
            // leaves it alone, but the auth check runs in every case.
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo //获取活动网络连接信息
                if (activeNetwork != null) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (activeNetwork.isConnected) {
                            WifiAdmin.setNetworkInfoDetailState(NetworkInfo.DetailedState.CONNECTED)
                            WlanManager.wifiConnectState = WifiConnectState.CONNECTED
                            setWifiConnectStateText(WifiConnectState.CONNECTED)
                        } else {
                            WifiAdmin.setNetworkInfoDetailState(NetworkInfo.DetailedState.DISCONNECTED)
                            WlanManager.wifiConnectState = WifiConnectState.DISCONNECTED
                            setWifiConnectStateText(WifiConnectState.DISCONNECTED)
                        }
                    }
                }
                checkWifiLoginAuthConnect()
            }
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                // A broadcast without NetworkInfo changes nothing.
                if (networkInfo == null) {
                    return
                }
                val detailedState = networkInfo.detailedState
                WifiAdmin.setNetworkInfoDetailState(detailedState)
                // The name comes from extraInfo, and only a non-empty one replaces the stored
                // SSID.
                val wifiName = WifiAdmin.getWifiName(networkInfo.extraInfo)
                if (!wifiName.isNullOrEmpty()) {
                    WifiAdmin.setSsid(wifiName)
                }
                val newWifiConnState = WlanManager.changeNetworkInfoDetailState(detailedState)
                WlanManager.wifiConnectState = newWifiConnState
                setWifiConnectStateText(newWifiConnState)
                // After CONNECTED the shared state is forced to CONNECTED again one second later,
                // overriding anything stored in that second; the text is not redrawn by this post.
                if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    Handler().postDelayed({
                        WlanManager.wifiConnectState = WifiConnectState.CONNECTED
                    }, 1000)
                }
            }
            WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                // 123 is only the default for a missing extra; it differs from
                // ERROR_AUTHENTICATING, so without the extra the code goes on to read the new
                // supplicant state.
                val supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123)
                // On an authentication error the saved password is deleted and the network
                // disabled, and the new supplicant state is not examined; nothing is removed when
                // no name is stored.
                if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {//密码错误
                    WlanManager.wifiConnectState = WifiConnectState.ERROR_PASSWORD
                    setWifiConnectStateText(WifiConnectState.ERROR_PASSWORD)
                    val wifiName = WifiAdmin.getWifiName(WifiAdmin.getSsid())
                    if (wifiName.isNullOrEmpty()) {
                        return
                    }
                    wifiConfig.delWifiPassword(wifiName)//删除密码
                    wifiAdmin.disableNetwork(wifiName)//如果被保存,则撤销
                    return
                }
                // lastState records the previous supplicant step; only ASSOCIATING followed by
                // DISCONNECTED shows DISCONNECTED, while a DISCONNECTED after any other step is
                // just recorded.
                val newState: SupplicantState? = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)
                when (newState) {
                    SupplicantState.ASSOCIATING -> {//连接中
                        WifiAdmin.setNetworkInfoDetailState(NetworkInfo.DetailedState.CONNECTING)
                        WlanManager.wifiConnectState = WifiConnectState.CONNECTING
                        setWifiConnectStateText(WifiConnectState.CONNECTING)
                        lastState = newState
                    }
                    SupplicantState.DISCONNECTED -> {//连接失败
                        if (lastState == SupplicantState.ASSOCIATING) {
                            WifiAdmin.setNetworkInfoDetailState(NetworkInfo.DetailedState.DISCONNECTED)
                            WlanManager.wifiConnectState = WifiConnectState.DISCONNECTED
                            setWifiConnectStateText(WifiConnectState.DISCONNECTED)
                        }
                        lastState = newState
                    }
                    // COMPLETED alone is not enough; CONNECTED is shown only when
                    // ConnectivityManager also reports the Wi-Fi network as connected.
                    SupplicantState.COMPLETED -> {//连接成功
                        lastState = newState
                        val networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        if (networkInfo != null && networkInfo.detailedState == NetworkInfo.DetailedState.CONNECTED) {
                            WifiAdmin.setNetworkInfoDetailState(NetworkInfo.DetailedState.CONNECTED)
                            WlanManager.wifiConnectState = WifiConnectState.CONNECTED
                            setWifiConnectStateText(WifiConnectState.CONNECTED)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the auth screen re-checks authentication first, then redraws the panel.
        if (requestCode == REQ_SET_WIFI) {
            checkWifiLoginAuthConnect()
            checkNetworkState()
        }
    }

    /**
     * Clearing isUpdate first stops the refresh loop, and the shut-down executor then lets its
     * thread end. A loop already sleeping can still post one more REFRESH_CONN.
     */
    override fun onDestroy() {
        isUpdate = false
        executorService.shutdown()
        CustomReceiverObserver.unregisterReceiver(this, networkReceiver)
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.act_setting_wlan_detail_layout

    /**
     * Written only in the supplicant branch of onNetworkReceive; null until the first ASSOCIATING,
     * DISCONNECTED or COMPLETED arrives.
     */
    private var lastState: SupplicantState? = null

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes each focus change on to AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        private const val TAG = "SettingWlanDetailAct"
        /**
         * Also posted once on every resume, besides the loop's periodic posts.
         */
        private const val REFRESH_CONN = 0x0064//每隔5s刷新wifi信息
        /**
         * Request code for the auth screen, matched in onActivityResult.
         */
        private const val REQ_SET_WIFI = 0xC8
    }
}

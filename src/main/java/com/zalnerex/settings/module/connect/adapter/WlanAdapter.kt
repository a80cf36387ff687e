/*
 * Binds each Wi-Fi scan result to a list row, showing its SSID, a security or connection-status
 * text and a signal icon. Each bind compares the row's SSID with the connected SSID, taken from
 * WifiAdmin or else from WifiManager. It then picks the status from WifiAdmin's detailed state
 * name. Two fields shared across rows track the network being connected, to mark later failures
 * and to block touches on that row.
 */
package com.zalnerex.settings.module.connect.adapter

import android.content.Context
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnerex.settings.R
import com.zalnerex.settings.ext.gone
import com.zalnerex.settings.util.FormatUtil
import com.zalnerex.settings.util.WifiAdmin
import kotlin.math.abs

class WlanAdapter(private val ctx: Context, private val layoutResId: Int) :
    BaseQuickAdapter<ScanResult, BaseViewHolder>(layoutResId) {
    companion object {
        private const val TAG = "WlanAdapter"
    }

    /**
     * Set by any in-progress state and cleared on CONNECTED or on a failure. The touch listener
     * reads it when a touch happens, so returning true consumes touches only while that SSID is
     * still connecting.
     */
    private var connectingSSID: String? = null
    /**
     * Cleared only on CONNECTED, so after a failed attempt every later rebind in DISCONNECTED
     * state keeps showing the failure text.
     */
    private var lastConnectingSSID: String? = null
    private val wifiManager by lazy { ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    override fun convert(holder: BaseViewHolder, item: ScanResult) {
        val container = holder.getView<RelativeLayout>(R.id.rlConnectNetwork)
        val ivLevel = holder.getView<ImageView>(R.id.ivLevel)
        val tvName = holder.getView<TextView>(R.id.tvWlanName)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)

        tvName.text = item.SSID
        var desc = FormatUtil.formatWifiDesc(item)

        // A null or empty security description marks an open network; otherwise it is wrapped into
        // a protected-by sentence.
        desc = if (desc.isNullOrEmpty()) "未受保护的网络" else "通过 $desc 进行保护"

        val detailedState = WifiAdmin.getNetworkInfoDetailState()
        var ssid = WifiAdmin.getSsid()
        // Both lookup paths end with a non-null string, so the comparison below never sees null.
        if (ssid.isNullOrEmpty()) {
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                ssid = wifiInfo.ssid
                if (ssid == null) {
                    ssid = ""
                }
            }
        }
        if (ssid.isNullOrEmpty()) {
            ssid = ""
        }

        // The connected SSID may be reported with surrounding quotes
        if (ssid == item.SSID || (ssid == "\"${item.SSID}\"")) {
            // With no state the security text stays. States are matched by enum name, so WifiAdmin
            // must report DetailedState names.
            detailedState?.let {
                when (it) {
                    NetworkInfo.DetailedState.CONNECTED.name -> {
                        desc = "已连接"
                        connectingSSID = null
                        lastConnectingSSID = null
                    }

                    NetworkInfo.DetailedState.DISCONNECTED.name -> {
                        if (item.SSID.equals(lastConnectingSSID)) {
                            desc = "连接失败"
                            connectingSSID = null
                        }

                    }

                    else -> {
                        // Any other state, such as AUTHENTICATING or OBTAINING_IPADDR, counts as
                        // connecting.
                        desc = "连接中..."
                        lastConnectingSSID = item.SSID
                        connectingSSID = item.SSID
                    }
                }
            }
        }

        tvDesc.text = desc
        tvDesc.gone()

        // Scan levels are negative dBm, so the magnitude grows as the signal weakens: -85 gives 85
        // and the first icon, -75 the second, -60 the third.
        val level = abs(item.level)
        val iconRes = when {
            level > 80 -> R.mipmap.ic_32_wifi6
            level > 70 -> R.mipmap.ic_32_wifi5
            else -> R.mipmap.ic_32_wifi4
        }
        ivLevel.setImageResource(iconRes)
        // Consume touches on the network that is currently connecting
        container.setOnTouchListener { _, _ ->
            return@setOnTouchListener item.SSID.equals(connectingSSID)
        }
    }
}

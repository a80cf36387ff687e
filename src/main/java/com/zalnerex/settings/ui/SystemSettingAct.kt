/*
 * Shows a settings home screen with Wi-Fi and airplane-mode toggles, plus rows that open
 * sub-screens. Two observers registered in initView refresh the toggles whenever the system
 * broadcasts a connectivity, Wi-Fi or airplane-mode change. onResume also refreshes them, and
 * onDestroy unregisters both observers. Each toggle image uses isSelected as its on/off state. A
 * click reads it to choose which way to switch, then re-reads the system state to update it.
 */
package com.zalnerex.settings.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.zalnerex.settings.R
import com.zalnerex.settings.base.AbsActivity
import com.zalnerex.settings.ext.gone
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.ext.visible
import com.zalnerex.settings.manager.SystemSettingManager
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.module.about.SettingAboutTabletsAct
import com.zalnerex.settings.module.connect.SettingWlanAct
import com.zalnerex.settings.module.display.SettingDisplayAct
import com.zalnerex.settings.module.sound.SettingSoundAct
import com.zalnerex.settings.receiver.CustomReceiverObserver
import com.zalnerex.settings.util.WifiAdmin

class SystemSettingAct : AbsActivity() {

    /**
     * Kept so onDestroy can unregister it, and stays null until initView runs.
     */
    private var networkReceiver: CustomReceiverObserver? = null

    private var airplaneModeReceiver: CustomReceiverObserver? = null

    /**
     * Created on first use, either from a toggle click or from a network state check.
     */
    private val wifiAdmin: WifiAdmin by lazy {
        WifiAdmin(this@SystemSettingAct)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_system_setting_layout
    }

    override fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowTitleEnabled(false)
        }
        // Any of these four actions triggers a full refresh, and the intent's contents are
        // ignored.
        networkReceiver = CustomReceiverObserver.registerReceiver(this, {
            arrayListOf(
                ConnectivityManager.CONNECTIVITY_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION,
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION
            )
        }, {
            checkNetworkState()
        })
        airplaneModeReceiver = CustomReceiverObserver.registerReceiver(this, {
            arrayListOf(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        }, {
            checkAirplaneMode()
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<RelativeLayout>(R.id.rlWlan).shakeClickNoMsg {
            launchIntent(SettingWlanAct::class.java)
        }

        findViewById<ImageView>(R.id.ivSwitchOpenWlan).shakeClickNoMsg {
            // Selected means the toggle currently shows Wi-Fi on, so a click asks for the opposite
            // state.
            if (it.isSelected) {
                wifiAdmin.closeWifi()
            } else {
                wifiAdmin.openWifi()
            }
            // Re-reads the state at once; a radio still turning on already counts as on, and later
            // broadcasts refresh the view again.
            checkNetworkState()
        }

        findViewById<ImageView>(R.id.ivSwitchAirplaneMode).shakeClickNoMsg {
            // Requests the opposite of the shown state through the policy proxy, then takes the
            // toggle from the real system setting rather than assuming the request worked.
            PolicyManager.getSettingPolicyProxy().controlAirplaneMode(!it.isSelected)
            checkAirplaneMode()
        }

        findViewById<RelativeLayout>(R.id.rlSound).shakeClickNoMsg {
            launchIntent(SettingSoundAct::class.java)
        }

        findViewById<RelativeLayout>(R.id.rlDisplay).shakeClickNoMsg {
            launchIntent(SettingDisplayAct::class.java)
        }

        findViewById<RelativeLayout>(R.id.rlAboutTablets).shakeClickNoMsg {
            launchIntent(SettingAboutTabletsAct::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs both toggles with the current system state whenever the screen returns to the
        // foreground.
        checkNetworkState()
        checkAirplaneMode()
    }

    private fun checkNetworkState() {
        // This reflects whether the Wi-Fi radio is on or turning on; whether a network is
        // connected is not checked.
        val isWifiConnected = isOpenWifi()
        findViewById<ImageView>(R.id.ivSwitchOpenWlan).isSelected = isWifiConnected
        if (isWifiConnected) {
            // The SSID is stored in WifiAdmin's static state before display, and quotes are
            // stripped for the label, so "MyNet" with surrounding quotes shows as MyNet.
            WifiAdmin.setSsid(wifiAdmin.wifiInfo.ssid)
            findViewById<TextView>(R.id.tvConnectWlanName).text = WifiAdmin.getSsid()?.replace("\"", "")
            findViewById<TextView>(R.id.tvConnectWlanName).visible()
        } else {
            // Clears and hides the label so no stale network name shows while Wi-Fi is off.
            findViewById<TextView>(R.id.tvConnectWlanName).text = ""
            findViewById<TextView>(R.id.tvConnectWlanName).gone()
        }
    }

    private fun checkAirplaneMode() {
        findViewById<ImageView>(R.id.ivSwitchAirplaneMode).isSelected =
            SystemSettingManager.isAirplaneModeOpen(this)
    }

    // Disabling, disabled and unknown states count as Wi-Fi off.
    private fun isOpenWifi(): Boolean {
        // So WIFI_STATE_ENABLING and WIFI_STATE_ENABLED both return true.
        val checkState = wifiAdmin.checkState()
        return !(checkState == WifiManager.WIFI_STATE_DISABLING || checkState == WifiManager.WIFI_STATE_DISABLED || checkState == WifiManager.WIFI_STATE_UNKNOWN)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forces the app bar back to fully expanded, without animation, after a configuration
        // change such as rotation.
        findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; a receiver left null because initView never ran is simply
        // skipped.
        CustomReceiverObserver.unregisterReceiver(this, networkReceiver)
        CustomReceiverObserver.unregisterReceiver(this, airplaneModeReceiver)
        super.onDestroy()
    }

    override fun statusBarColor(): Int {
        return R.color.color_E5ECF0
    }
}

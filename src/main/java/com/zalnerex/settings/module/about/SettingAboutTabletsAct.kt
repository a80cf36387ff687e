/*
 * Shows a device information screen. initView fills the fixed fields once: device name, model, app
 * version, IMEI or a UUID fallback, IP, MAC, serial, Android release, build display and battery
 * capacity. Each onResume writes uptime and battery level, then starts a one-second Timer whose
 * task posts back to the UI thread to redraw uptime. The timer field is shared by start and stop;
 * onPause and onDestroy cancel it, so updates run only while the screen is resumed.
 */
package com.zalnerex.settings.module.about

import android.annotation.SuppressLint
import android.os.Build
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalnerex.settings.R
import com.zalnerex.settings.base.AbsActivity
import com.zalnerex.settings.ext.formatMillisecondToHms
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.manager.SystemSettingManager
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.util.BatteryUtil
import com.zalnerex.settings.util.DeviceUtil
import com.zalnerex.settings.util.WifiAdmin
import com.zaze.utils.AppUtil
import java.util.Timer
import java.util.TimerTask

/**
 * 描述：关于平板
 */
class SettingAboutTabletsAct : AbsActivity() {

    /**
     * Lazy, so WifiAdmin is built on first use in initView, once the activity context exists.
     */
    private val wifiAdmin by lazy {
        WifiAdmin(this)
    }

    @SuppressLint("MissingPermission")
    override fun initView() {
        findViewById<ImageView>(R.id.ivLeftBack).shakeClickNoMsg {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvNavBarTitle).setText(R.string.setting_about_tablets)
        findViewById<TextView>(R.id.tvModelName)
            .setText(SystemSettingManager.getDeviceName(this@SettingAboutTabletsAct))
        findViewById<TextView>(R.id.tvModel).text = Build.MODEL

        val versionName = "应用版本：${
            AppUtil.getAppVersionName(this@SettingAboutTabletsAct)
        }(${
            AppUtil.getAppVersionCode(this@SettingAboutTabletsAct)
        })"
        findViewById<TextView>(R.id.tvVersionName).text = versionName
        // An IMEI that DeviceUtil.isValidImei rejects is replaced by DeviceUtil.getUUID, so this
        // field is filled either way.
        val imei = PolicyManager.getDevicePolicyProxy().getImei()
        findViewById<TextView>(R.id.tvImei)
            .setText(if (DeviceUtil.isValidImei(imei)) {
                imei
            } else {
                DeviceUtil.getUUID(this@SettingAboutTabletsAct)
            })
        // ipAddress is an integer that ipIntToString turns into text for display.
        findViewById<TextView>(R.id.tvIp)
            .text = wifiAdmin.ipIntToString(wifiAdmin.ipAddress)
        findViewById<TextView>(R.id.tvWlanMac)
            .text = DeviceUtil.getMacAddress()
        findViewById<TextView>(R.id.tvSerialNumber)
            .text = DeviceUtil.getDeviceSerialNumber()
        findViewById<TextView>(R.id.tvAndroidVersion)
            .text = Build.VERSION.RELEASE
        findViewById<TextView>(R.id.tvCompiledVersion)
            .text = Build.DISPLAY

        // The capacity is put into a format string resource, not shown as a bare number.
        val batteryCapacity = BatteryUtil.getBatteryCapacity(this@SettingAboutTabletsAct)
        findViewById<TextView>(R.id.tvBatteryCapacity)
            .text = String.format(getString(
            R.string.setting_about_battery_info_battery_capacity_value),
            batteryCapacity)
    }


    /**
     * Uptime is written at once, then the timer's zero delay writes it again right away and every
     * second after that.
     */
    override fun onResume() {
        super.onResume()
        // 开机时间
        setRunTimeText()
        // 开启定时获取开机时间
        startBootTimeTask()
        // 电量
        checkCurrentElectricity()
    }

    /**
     * 电量
     */
    @SuppressLint("SetTextI18n")
    private fun checkCurrentElectricity() {
        var currentElectricity =
            BatteryUtil.getCurrentElectricity(this@SettingAboutTabletsAct)
        // 读取失败时改用电池广播信息
        if (currentElectricity == -1) {
            // Fallback when the direct read returns -1: the level is taken from the battery
            // broadcast info instead.
            currentElectricity =
                BatteryUtil.onReceiverBatteryOtherInfo(this@SettingAboutTabletsAct)
                    .level
        }
        findViewById<TextView>(R.id.tvElectricityLevel).text = "$currentElectricity%"

        // Above 20 uses the muted color and 20 or below uses red, so 21 shows normal and 20 shows
        // red.
        if (currentElectricity > 20) {
            findViewById<TextView>(R.id.tvElectricityLevel)
                ?.setTextColor(ContextCompat.getColor(this@SettingAboutTabletsAct,
                    R.color.color_000000_40))
        } else {
            findViewById<TextView>(R.id.tvElectricityLevel)
                ?.setTextColor(ContextCompat.getColor(this@SettingAboutTabletsAct,
                    R.color.color_FF483F))
        }
    }


    private var timer: Timer? = null

    /**
     * 开启定时获取开机时间
     */
    private fun startBootTimeTask() {
        // Cancels any earlier timer first, so repeated onResume calls leave only one timer
        // running.
        stopTimerTask()
        runCatching {
            Timer().also {
                timer = it
                // Zero delay, then one tick every 1000 ms.
                it.schedule(RunTimerTask(), 0, 1000)
            }
        }
    }

    /**
     * 停止定时获取开机时间
     */
    private fun stopTimerTask() {
        runCatching {
            timer?.let {
                it.cancel()
                // Cleared so a later stop does nothing and a later start creates a fresh Timer,
                // since a cancelled Timer cannot schedule again.
                timer = null
            }
        }
    }

    /**
     * 显示开机时间
     */
    private fun setRunTimeText() {
        // Milliseconds since boot, counting time spent in deep sleep.
        val elapsedRealtime = SystemClock.elapsedRealtime()

        findViewById<TextView>(R.id.tvRunTime).text =
            elapsedRealtime.formatMillisecondToHms()

    }


    override fun onPause() {
        super.onPause()
        // Stops the ticks while the screen is not in the foreground; onResume starts them again.
        stopTimerTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimerTask()
    }

    /**
     * Inner so it can reach the activity's views. run() is called on the Timer's own thread, so
     * the view update is posted with runOnUiThread.
     */
    private inner class RunTimerTask : TimerTask() {
        override fun run() {
            runOnUiThread {
                // 开机时间
                setRunTimeText()
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.setting_about_tablets_layout


}

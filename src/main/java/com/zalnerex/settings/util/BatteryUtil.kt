/*
 * Reads battery figures from the platform in three ways. The charge percentage comes from
 * BatteryManager or from the sticky battery-changed broadcast. The design capacity comes from the
 * hidden PowerProfile class by reflection. A full snapshot comes from the sticky broadcast and is
 * mapped into BatteryData. The methods share no state, so they can be called in any order, and
 * each works only from the context passed in.
 */
package com.zalnerex.settings.util

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

import kotlin.jvm.JvmStatic

object BatteryUtil {

    @JvmStatic
    fun getCurrentElectricity(context: Context): Int {
        val electricity: Int
        // On Lollipop and later the capacity property returns the percentage directly; older
        // devices compute it from the broadcast extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val manager: BatteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            electricity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } else {
            // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED
            // intent; when there is none the method returns -1.
            val batteryStatus: Intent =
                ContextWrapper(context.applicationContext).registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                    ?: return -1
            val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Multiplying before dividing keeps integer division from truncating, e.g. level 45
            // with scale 50 gives 4500 / 50 = 90.
            electricity = 100 * level / scale
        }
        return electricity
    }

    fun getBatteryCapacity(context: Context): String {
        return try {
            // PowerProfile is a hidden framework class, reached via reflection
            val powerProfile: Any = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)
            val batteryCapacity: Any? =
                Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(powerProfile)
            NumberUtil.getDoubleValue(NumberUtil.toDouble(batteryCapacity?.toString(), 0.0))
        } catch (e: Throwable) {
            // Any failure on the reflective path, such as a missing class, constructor or method,
            // ends here and the method returns the string 0.
            e.printStackTrace()
            "0"
        }
    }

    fun onReceiverBatteryOtherInfo(context: Context): BatteryData {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver again yields just the sticky intent; when that intent is null, every
        // field below falls back to 0 or its default label.
        val intent: Intent? = context.registerReceiver(null, filter)
        val technology = intent?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        // The temperature extra is in tenths of a degree, so 253 becomes 25.3F; a null or blank
        // technology becomes Unknown.
        return BatteryData(
            technology = if (technology.isNullOrBlank()) "Unknown" else technology,
            voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0,
            level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0,
            temperature = (intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10F,
            status = when (intent?.getIntExtra(BatteryManager.EXTRA_STATUS, 0) ?: 0) {
                // Status codes become Chinese display labels; any code not listed, including a
                // missing one read as 0, becomes 未知.
                BatteryManager.BATTERY_STATUS_CHARGING -> "充电中"
                BatteryManager.BATTERY_STATUS_DISCHARGING -> "放电中"
                BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "未充电"
                BatteryManager.BATTERY_STATUS_FULL -> "电池满"
                else -> "未知"
            },
            health = when (intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) ?: 0) {
                BatteryManager.BATTERY_HEALTH_GOOD -> "良好"
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> "过热"
                BatteryManager.BATTERY_HEALTH_DEAD -> "没电"
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "过电压"
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "未知错误"
                BatteryManager.BATTERY_HEALTH_COLD -> "温度过低"
                else -> "未知"
            },
            plugged = when (intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) {
                // Any plug code not listed, including 0 for running on battery, is shown as 未充电.
                BatteryManager.BATTERY_PLUGGED_AC -> "充电器"
                BatteryManager.BATTERY_PLUGGED_USB -> "USB"
                BatteryManager.BATTERY_PLUGGED_WIRELESS -> "无线充电"
                else -> "未充电"
            }
        )
    }
}

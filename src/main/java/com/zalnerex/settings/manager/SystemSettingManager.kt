/*
 * Reads and writes device-wide Android settings (sound effects, airplane mode, brightness,
 * brightness mode, screen-off timeout) and recognises a few device models by Build.MODEL. Getters
 * read Settings.System or Settings.Global through the caller's ContentResolver, with a fixed
 * default when the key is absent. Setters try the direct Settings write first; if it throws, they
 * log the error and send the same key and value through PolicyManager's setting policy proxy.
 * Airplane mode is changed only through that proxy. Each method brackets its body with
 * AppMethodBeat.i/o calls using one id per method, so any new return path needs the matching o
 * call.
 */
package com.zalnerex.settings.manager

import android.content.Context
import android.os.Build
import android.provider.Settings

import com.tencent.matrix.trace.core.AppMethodBeat
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zaze.utils.log.ZLog

import kotlin.jvm.JvmStatic

/**
 * SystemSettingManager
 */
object SystemSettingManager {
    private const val TAG = "SystemSettingManager"

    /**
     * 是否是SM-P200
     *
     * @return true是，false false
     */
    @JvmStatic
    fun isSMP200(): Boolean {
        AppMethodBeat.i(383)
        val result = "SM-P200" == Build.MODEL
        AppMethodBeat.o(383)
        return result
    }

    /**
     * 是否是SM-P615C
     *
     * @return true是，false false
     */
    @JvmStatic
    fun isSMP615C(): Boolean {
        AppMethodBeat.i(384)
        val result = "SM-P615C" == Build.MODEL
        AppMethodBeat.o(384)
        return result
    }

    /**
     * 是否是Lenovo TB223FC
     *
     * @return true是，false false
     */
    @JvmStatic
    fun isLenovoTB223FC(): Boolean {
        // Build.MODEL must contain the brand prefix and the space exactly as written here for this
        // to match.
        AppMethodBeat.i(389)
        val result = "Lenovo TB223FC" == Build.MODEL
        AppMethodBeat.o(389)
        return result
    }

    /**
     * 获取触摸有声 是否开启
     *
     * @param context context
     * @return 返回是否开启“触摸有声“ 开关
     */
    fun isSoundEffectsEnabled(context: Context): Boolean {
        AppMethodBeat.i(392)
        // Any nonzero stored value counts as enabled, and a missing key falls back to 0, so an
        // unset device reports false.
        val soundEffectsEnabled = Settings.System.getInt(
            context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, 0
        ) != 0
        AppMethodBeat.o(392)
        return soundEffectsEnabled
    }

    /**
     * 设置触摸有声 开关
     *
     * @param context context
     * @param on      开启or关闭
     */
    fun setSoundEffectsEnabled(context: Context, on: Boolean) {
        AppMethodBeat.i(397)
        // If the direct write throws anything, the same key and 1/0 value go through the policy
        // proxy, and an exception from the proxy itself is not caught here.
        try {
            Settings.System.putInt(
                context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, if (on) 1 else 0
            )
        } catch (e: Throwable) {
            ZLog.e(
                TAG,
                "设置触摸音效开关 异常，调用MDM进行设置",
                e
            )
            PolicyManager.getSettingPolicyProxy().putSettingsSystemValue(
                0,
                Settings.System.SOUND_EFFECTS_ENABLED,
                if (on) 1 else 0
            )
        }
        AppMethodBeat.o(397)
    }

    /**
     * 获取系统飞行模式是否开启
     *
     * @param context context
     * @return 是否开启 true / false
     */
    fun isAirplaneModeOpen(context: Context): Boolean {
        AppMethodBeat.i(404)
        val airplaneModeOn = Settings.Global.getInt(
            context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0
        AppMethodBeat.o(404)
        return airplaneModeOn
    }

    /**
     * 控制系统飞行模式
     *
     * @param on true 开启 / false 关闭
     * @return 当前状态
     */
    fun setAirplaneMode(context: Context, on: Boolean): Boolean {
        AppMethodBeat.i(407)
        // Only the proxy changes airplane mode here. The result is the setting read back right
        // afterwards, not the requested value, so callers can compare it with on.
        PolicyManager.getSettingPolicyProxy().controlAirplaneMode(on)
        val airplaneModeOpen = isAirplaneModeOpen(context)
        AppMethodBeat.o(407)
        return airplaneModeOpen
    }

    /**
     * 获取 屏幕亮度
     *
     * @param context context
     * @return 获取屏幕亮度 最小：1 最大255
     */
    fun getScreenBrightness(context: Context): Int {
        AppMethodBeat.i(410)
        // The default is 125 when the key is missing, and the stored value is returned without
        // clamping to 1–255.
        val screenBrightness = Settings.System.getInt(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS, 125
        )
        AppMethodBeat.o(410)
        return screenBrightness
    }

    /**
     * 设置屏幕亮度
     *
     * @param context    context
     * @param brightness 设置屏幕亮度 范围值 0 - 255
     */
    fun setScreenBrightness(context: Context,
        brightness: Int) {
        AppMethodBeat.i(414)
        // The two steps clamp the value to 1–255. For example, 0 or -5 becomes 1, 300 passes the
        // first step unchanged and becomes 255 in the second, and 128 stays 128, so zero is never
        // written.
        val brightnessFinal = if (brightness <= 0) 1 else brightness
        val brightnessFinal2 = if (brightness > 255) 255 else brightnessFinal
        try {
            Settings.System.putInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS, brightnessFinal2
            )
        } catch (e: Throwable) {
            ZLog.e(
                TAG,
                "设置屏幕亮度 异常，调用MDM进行设置",
                e
            )
            // The fallback writes the clamped value, so both paths store the same number.
            PolicyManager.getSettingPolicyProxy().putSettingsSystemValue(
                0,
                Settings.System.SCREEN_BRIGHTNESS,
                brightnessFinal2
            )
        }
        AppMethodBeat.o(414)
    }

    /**
     * 获取自动调节屏幕亮度 是坎开启
     *
     * @param context context
     * @return true:开启，false:关闭
     */
    fun isAutoAdjustScreenBrightness(context: Context): Boolean {
        AppMethodBeat.i(418)
        // A nonzero value means automatic mode, and a missing key reads as 0, which means manual.
        val autoAdjustScreenBrightness = Settings.System.getInt(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS_MODE, 0
        ) != 0
        AppMethodBeat.o(418)
        return autoAdjustScreenBrightness
    }

    /**
     * 设置自动调节屏幕亮度
     *
     * @param context context
     * @param on      是否开启自动调节屏幕亮度
     */
    fun setAutoAdjustScreenBrightness(context: Context, on: Boolean) {
        AppMethodBeat.i(426)
        try {
            Settings.System.putInt(
                context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                if (on) 1 else 0
            )
        } catch (e: Throwable) {
            ZLog.e(
                TAG,
                "设置自动调节亮度 异常，调用MDM进行设置",
                e
            )
            PolicyManager.getSettingPolicyProxy().putSettingsSystemValue(
                0,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                if (on) 1 else 0
            )
        }
        AppMethodBeat.o(426)
    }

    /**
     * 获取当前屏幕熄灭时间（毫秒）
     *
     * @param context context
     * @return 当前屏幕熄灭时间（毫秒）
     */
    fun getScreenOffTime(context: Context): Long {
        AppMethodBeat.i(430)
        // A missing key yields 0L, which callers cannot tell apart from a stored zero timeout.
        val screenOffTime = Settings.System.getLong(
            context.contentResolver,
            Settings.System.SCREEN_OFF_TIMEOUT, 0L
        )
        AppMethodBeat.o(430)
        return screenOffTime
    }

    /**
     * 设置屏幕息屏 时间
     *
     * @param context       context
     * @param screenOffTime 设置的息屏时间（毫秒）
     */
    fun setScreenOffTime(context: Context, screenOffTime: Long) {
        AppMethodBeat.i(437)
        try {
            // The value is written as given with no range check, so zero or negatives reach the
            // settings store or the proxy unchanged.
            Settings.System.putLong(
                context.contentResolver,
                Settings.System.SCREEN_OFF_TIMEOUT,
                screenOffTime
            )
        } catch (e: Throwable) {
            ZLog.e(
                TAG,
                "设置屏幕息屏时间 异常，调用MDM进行设置",
                e
            )
            PolicyManager.getSettingPolicyProxy().putSettingsSystemValue(
                0,
                Settings.System.SCREEN_OFF_TIMEOUT,
                screenOffTime
            )
        }
        AppMethodBeat.o(437)
    }

    /**
     * 获取设备名称
     *
     * @param context context
     * @return 返回设备名称
     */
    fun getDeviceName(context: Context): String {
        AppMethodBeat.i(442)
        // DEVICE_NAME in Settings.Global is read only from API 25 (N_MR1) on, and older releases
        // return Build.BRAND instead of a user-set name.
        val deviceName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // 7.1.1 及以上
            Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
        } else {
            Build.BRAND
        }
        AppMethodBeat.o(442)
        return deviceName
    }

    private const val COMMAND_SU: String = "su"

    /**
     * Each string is shell command text that sets airplane_mode_on in the global table and then
     * sends the AIRPLANE_MODE broadcast with a matching boolean state extra, with the lines
     * separated by newlines.
     */
    private const val COMMAND_AIRPLANE_ON = ("settings put global airplane_mode_on 1 \n"
            + " am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true\n ")
    private const val COMMAND_AIRPLANE_OFF = ("settings put global airplane_mode_on 0 \n"
            + " am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false\n ")

    /**
     * This runs once when the object is first accessed and only records a trace entry/exit pair.
     */
    init {
        AppMethodBeat.i(444)
        AppMethodBeat.o(444)
    }
}

package com.zalnerex.settings

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalnerex.settings.ext.formatMillisecondToHms
import com.zalnerex.settings.module.about.SettingAboutTabletsAct
import com.zalnerex.settings.ui.SystemSettingAct
import com.zalnerex.settings.util.DeviceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {

    @Before
    fun setUp() {
        resetAppState()
        grantGate()
        connectTo("Lab")
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "教室平板")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a9b")
        ShadowBuild.setModel("TB-X606")
        ShadowBuild.setSerial("R52N1234")
        setImei("861234567890123")
        setBatteryCapacity(55)
    }

    private fun setImei(imei: String) = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setImei(imei)

    private fun setBatteryCapacity(percent: Int) =
        shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent)

    private fun text(activity: SettingAboutTabletsAct, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theAboutRowOpensTheDeviceInformation() {
        val main = launch<SystemSettingAct>().get()
        tap(main.findViewById(R.id.rlAboutTablets))
        val about = follow(main, SettingAboutTabletsAct::class.java).get()
        assertEquals("教室平板", text(about, R.id.tvModelName))
        assertEquals("TB-X606", text(about, R.id.tvModel))
        assertEquals("应用版本：v1.2.1.20240904(8)", text(about, R.id.tvVersionName))
        assertEquals("861234567890123", text(about, R.id.tvImei))
        assertEquals("192.168.1.5", text(about, R.id.tvIp))
        assertEquals("aa:bb:cc:dd:ee:ff", text(about, R.id.tvWlanMac))
        assertEquals("R52N1234", text(about, R.id.tvSerialNumber))
        assertEquals(Build.VERSION.RELEASE, text(about, R.id.tvAndroidVersion))
        assertEquals(Build.DISPLAY, text(about, R.id.tvCompiledVersion))
        // Robolectric's power profile gives 1000 mAh
        assertEquals(app.getString(R.string.setting_about_battery_info_battery_capacity_value, "1000"), text(about, R.id.tvBatteryCapacity))
        assertEquals("55%", text(about, R.id.tvElectricityLevel))
        assertEquals(SystemClock.elapsedRealtime().formatMillisecondToHms(), text(about, R.id.tvRunTime))
    }

    @Test
    fun anInvalidImeiGivesWayToTheDeviceUuid() {
        setImei("000000000000000")
        val uuid = DeviceUtil.getUUID(app)!!
        assertEquals(uuid, text(launch<SettingAboutTabletsAct>().get(), R.id.tvImei))
        assertEquals(uuid, DeviceUtil.getUUID(app))
        assertFalse(DeviceUtil.isValidImei(null) || DeviceUtil.isValidImei("") || DeviceUtil.isValidImei("0000"))
        assertTrue(DeviceUtil.isValidImei("861234567890123"))
    }

    @Test
    fun theBatteryLevelTurnsRedAtTwentyAndFallsBackToTheBatteryBroadcast() {
        val controller = launch<SettingAboutTabletsAct>()
        val level = controller.get().findViewById<TextView>(R.id.tvElectricityLevel)
        assertEquals(ContextCompat.getColor(app, R.color.color_000000_40), level.currentTextColor)

        setBatteryCapacity(20)
        controller.pause().resume()
        assertEquals("20%", level.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.color_FF483F), level.currentTextColor)

        setBatteryCapacity(-1)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64))
        controller.pause().resume()
        assertEquals("64%", level.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.color_000000_40), level.currentTextColor)
    }

    @Test
    fun theUptimeTicksWhileShownAndStopsWhenNot() {
        val controller = launch<SettingAboutTabletsAct>()
        val uptime = controller.get().findViewById<TextView>(R.id.tvRunTime)
        ShadowSystemClock.advanceBy(Duration.ofHours(25))
        awaitMain { uptime.text.startsWith("25:") }

        controller.pause()
        val shown = uptime.text.toString()
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        Thread.sleep(1500)
        idle()
        assertEquals(shown, uptime.text.toString())
        assertEquals("25:00:00", 90_000_000L.formatMillisecondToHms())
    }
}

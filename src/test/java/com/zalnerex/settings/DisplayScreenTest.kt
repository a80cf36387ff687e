/*
 * Drives the display settings screen under Robolectric: opening it from the main screen, the
 * brightness slider, the automatic brightness switch, and the screen-off timeout label and menu.
 * Each test writes Settings.System values through the content resolver. It then checks what the
 * screen shows, or what the screen wrote back. Writes made outside the screen are followed by
 * idle() so the screen's reaction on the main looper has run before the asserts.
 */
package com.zalnerex.settings

import android.provider.Settings
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalnerex.settings.dialogs.pop.MenuPopupWindow
import com.zalnerex.settings.module.display.SettingDisplayAct
import com.zalnerex.settings.ui.SystemSettingAct
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DisplayScreenTest {
    /**
     * A getter rather than a stored value, so each use reaches the current test's Application,
     * which Robolectric replaces for every test.
     */
    private val resolver get() = app.contentResolver

    @Before
    fun setUp() {
        // Granting the gate permissions after the reset lets each screen pass its permission check
        // at launch instead of asking.
        resetAppState()
        grantGate()
    }

    private fun brightness() = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS)

    private fun setBrightness(value: Int) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value)
        // Idling runs the main looper, so the screen's response to the new value has happened
        // before the caller asserts.
        idle()
    }

    /**
     * The icon's selected flag and the resources the slider's progress and thumb drawables were
     * created from must all agree with tooHigh.
     */
    private fun assertStyle(activity: SettingDisplayAct, tooHigh: Boolean) {
        val bar = activity.findViewById<SeekBar>(R.id.pbDisplayBrightness)
        assertEquals(tooHigh, activity.findViewById<ImageView>(R.id.ivDisplayBrightness).isSelected)
        val progress = if (tooHigh) R.drawable.pp_progress_drawable_imaging_too_high else R.drawable.pp_progress_drawable_imaging
        val thumb = if (tooHigh) R.drawable.bg_seek_bar_thumb_too_high else R.drawable.bg_seek_bar_thumb
        assertEquals(progress, shadowOf(bar.progressDrawable).createdFromResId)
        assertEquals(thumb, shadowOf(bar.thumb).createdFromResId)
    }

    @Test
    fun theDisplayRowOpensTheScreenAndTheSliderSetsTheBrightness() {
        // 204 of 255 is 80 percent, which the slider should show as progress 80 on its 0 to 100
        // scale, styled as too high.
        setBrightness(204)
        val main = launch<SystemSettingAct>().get()
        tap(main.findViewById(R.id.rlDisplay))
        val display = follow(main, SettingDisplayAct::class.java).get()
        val bar = display.findViewById<SeekBar>(R.id.pbDisplayBrightness)
        assertEquals(100, bar.max)
        assertEquals(80, bar.progress)
        assertStyle(display, tooHigh = true)

        // Setting progress from code does not call onStartTrackingTouch, so the test calls the
        // screen's own listener to mark a drag as begun.
        val drag = shadowOf(bar).onSeekBarChangeListener
        drag.onStartTrackingTouch(bar)
        bar.progress = 50
        // 50 percent of 255 is 127.5, written as 128; progress 0 below then writes 1, never 0.
        assertEquals(128, brightness())
        assertStyle(display, tooHigh = false)
        bar.progress = 0
        assertEquals(1, brightness())

        // a change made elsewhere waits until the drag ends
        setBrightness(255)
        assertEquals(0, bar.progress)
        // Once the drag has ended, outside changes move the slider again: 51 of 255 gives 20, and
        // brightness 0 shows as 1, matching the floor of 1 written during the drag.
        drag.onStopTrackingTouch(bar)
        setBrightness(51)
        assertEquals(20, bar.progress)
        setBrightness(0)
        assertEquals(1, bar.progress)
    }

    @Test
    fun theAutoBrightnessSwitchWritesTheOppositeMode() {
        // Mode 1 is automatic brightness, so the switch starts selected and a tap writes the
        // opposite, 0.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1)
        val display = launch<SettingDisplayAct>().get()
        val switch = display.findViewById<ImageView>(R.id.ivSwitchAutoAdjustBrightness)
        assertTrue(switch.isSelected)
        tap(switch)
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertFalse(switch.isSelected)
    }

    @Test
    fun theScreenOffTimeRoundsUpToTheNextChoice() {
        val display = launch<SettingDisplayAct>().get()
        val label = display.findViewById<TextView>(R.id.tvScreenOffTime)
        // Each timeout shows the smallest choice at or above it: 15,001 ms already shows the 30 s
        // choice, 45,000 ms shows one minute, and anything past 1,800,000 ms shows the last
        // choice.
        val expected = mapOf(
            15_000 to "15秒", 15_001 to "30秒", 45_000 to "1分钟", 120_000 to "2分钟", 300_000 to "5分钟",
            600_000 to "10分钟", 1_800_000 to "30分钟", 1_800_001 to "永不"
        )
        for ((timeout, text) in expected) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout)
            idle()
            assertEquals(timeout.toString(), text, label.text.toString())
        }
    }

    @Test
    fun theScreenOffMenuShowsTheChoicesAndWritesTheChosenOne() {
        // 45,000 ms rounds up to the one-minute choice, which the menu should mark as its only
        // selected item.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45_000)
        val display = launch<SettingDisplayAct>().get()
        tap(display.findViewById(R.id.llDisplayScreenRest))

        // The menu is a PopupWindow, found through the application shadow rather than among the
        // activity's views.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.getItemDecorationAt(0) is HorizontalDividerItemDecoration)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<MenuPopupWindow.MenuItemSimple, *>
        assertEquals(
            listOf("15秒", "30秒", "1分钟", "2分钟", "5分钟", "10分钟", "30分钟", "永不"),
            adapter.data.map { it.name }
        )
        assertEquals(listOf("1分钟"), adapter.data.filter { it.selectVal }.map { it.name })

        // Clicking position 7, the last choice, writes Int.MAX_VALUE as the timeout, updates the
        // label and dismisses the popup.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 7)
        idle()
        assertEquals(Int.MAX_VALUE, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals("永不", display.findViewById<TextView>(R.id.tvScreenOffTime).text.toString())
        assertFalse(popup.isShowing)
    }
}

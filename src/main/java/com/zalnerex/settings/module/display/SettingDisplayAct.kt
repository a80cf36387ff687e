/*
 * Shows and edits three system display settings: screen brightness, automatic brightness mode and
 * the screen-off timeout. Each setting is read from SystemSettingManager into a view in onResume.
 * It is read again whenever a ContentObserver reports a change to its Settings.System URI, and
 * user input writes back through the same manager. The brightness bar runs from 0 to 100 while the
 * stored brightness is treated as 0 to 255, so values are scaled both ways. A shared
 * isTrackingTouchSeekBar flag keeps the drag and the observer from feeding each other; the
 * observers live from initView to onDestroy.
 */
package com.zalnerex.settings.module.display

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.zalnerex.settings.R
import com.zalnerex.settings.base.AbsActivity
import com.zalnerex.settings.dialogs.pop.MenuPopupWindow
import com.zalnerex.settings.dialogs.pop.ScreenOffTimePopWindow
import com.zalnerex.settings.entity.ScreenOffTimeData
import com.zalnerex.settings.ext.MINUTES
import com.zalnerex.settings.ext.MINUTES_10
import com.zalnerex.settings.ext.MINUTES_2
import com.zalnerex.settings.ext.MINUTES_30
import com.zalnerex.settings.ext.MINUTES_5
import com.zalnerex.settings.ext.SCREEN_OFF_TIME_FOR_NEVER
import com.zalnerex.settings.ext.SECONDS_15
import com.zalnerex.settings.ext.SECONDS_30
import com.zalnerex.settings.ext.dp2px
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.manager.SystemSettingManager
import com.zalnerex.settings.util.NumberUtil
import kotlinx.android.synthetic.main.setting_display_layout.*

class SettingDisplayAct: AbsActivity() {

    companion object {
        //亮度调节条的最大进度
        private const val MAX_PROGRESS = 100
    }

    //是否正在手动拖动亮度调节SeekBar
    private var isTrackingTouchSeekBar = false

    // Each observer posts onChange to the main looper, so it may update views directly.
    private val mBrightnessObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Skipping the refresh during a drag stops the activity's own brightness writes from
            // resetting the bar under the finger.
            if(!isTrackingTouchSeekBar) {
                setDisplayBrightnessProgress()
            }
        }
    }

    private val mAutoAdjustBrightnessObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            setAutoAdjustBrightnessChecked()
        }
    }

    private val mScreenOffTimeObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            checkChoiceScreenOffTime()
        }
    }

    override fun initView() {
        registerContentObserver()
        ivLeftBack.shakeClickNoMsg {
            onBackPressed()
        }
        tvNavBarTitle.text = getString(R.string.setting_display)

        // Must match MAX_PROGRESS, since both scaling formulas divide by it.
        pbDisplayBrightness.max = MAX_PROGRESS
    }

    override fun initListener() {
        super.initListener()
        llDisplayScreenRest.shakeClickNoMsg {
            showScreenOffTimePop(tvScreenOffTime)
        }
        ivSwitchAutoAdjustBrightness.shakeClickNoMsg {
            // Toggles from the view's current state, writes the new mode, then flips the view; the
            // mode observer later re-reads the value from the system.
            val selected = it.isSelected
            SystemSettingManager.setAutoAdjustScreenBrightness(this@SettingDisplayAct, !selected)
            it.isSelected = !selected
        }
        pbDisplayBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set in code by setDisplayBrightnessProgress also fires this callback;
                // returning here keeps those updates from being written back to the system.
                if(!isTrackingTouchSeekBar) {
                    return
                }
                // Scales 0 to 100 up to 0 to 255: progress 80 gives 80 / 100 * 255 = 204, which
                // reaches the too-high style.
                val realProgress = NumberUtil.getCeilValue(progress * 1f / MAX_PROGRESS * 255f)
                SystemSettingManager.setScreenBrightness(this@SettingDisplayAct, realProgress)
                setBrightnessIsTooHigh(realProgress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTrackingTouchSeekBar = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTrackingTouchSeekBar = false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refreshes all three views in case the settings changed while this screen was not shown.
        setDisplayBrightnessProgress()
        setAutoAdjustBrightnessChecked()
        checkChoiceScreenOffTime()
    }

    private fun checkChoiceScreenOffTime() {
        val screenOffTime = SystemSettingManager.getScreenOffTime(this)
        // Rounds the timeout up to the next listed option: 45000 ms shows 1分钟, and anything above
        // 30 minutes shows 永不.
        val screenOffTimeDesc = when {
            screenOffTime <= SECONDS_15 -> "15秒"
            screenOffTime <= SECONDS_30 -> "30秒"
            screenOffTime <= MINUTES -> "1分钟"
            screenOffTime <= MINUTES_2 -> "2分钟"
            screenOffTime <= MINUTES_5 -> "5分钟"
            screenOffTime <= MINUTES_10 -> "10分钟"
            screenOffTime <= MINUTES_30 -> "30分钟"
            else -> "永不"
        }
        setScreenOffTimeText(screenOffTimeDesc)
    }

    private fun setScreenOffTimeText(text: String) {
        tvScreenOffTime.text = text
    }

    //设置显示屏亮度条的进度
    private fun setDisplayBrightnessProgress() {
        val current = SystemSettingManager.getScreenBrightness(this)
        // Inverse scaling: brightness 204 maps back to progress 80.
        val realProgress = NumberUtil.getCeilValue(current * 1f / 255f * MAX_PROGRESS)

        // A progress of 0 is shown as 1, so the bar never looks empty even at brightness 0.
        pbDisplayBrightness.progress = if(realProgress <= 0) {
            1
        } else {
            realProgress
        }
        // Passes the raw 0 to 255 brightness, which is the scale the 204 threshold expects.
        setBrightnessIsTooHigh(current)
    }

    private fun setAutoAdjustBrightnessChecked() {
        ivSwitchAutoAdjustBrightness.isSelected = SystemSettingManager.isAutoAdjustScreenBrightness(this)
    }

    //根据屏幕亮度配置UI显示，亮度达到80%（204/255）及以上时使用过亮样式
    private fun setBrightnessIsTooHigh(brightness: Int) {
        if(brightness >= 204) {
            ivDisplayBrightness.isSelected = true
            pbDisplayBrightness.progressDrawable = ContextCompat.getDrawable(this, R.drawable.pp_progress_drawable_imaging_too_high)
            pbDisplayBrightness.thumb = ContextCompat.getDrawable(this, R.drawable.bg_seek_bar_thumb_too_high)
        } else {
            ivDisplayBrightness.isSelected = false
            setBrightnessSeekbarDefaultStyle()
        }
    }

    private fun setBrightnessSeekbarDefaultStyle() {
        pbDisplayBrightness.progressDrawable = ContextCompat.getDrawable(this, R.drawable.pp_progress_drawable_imaging)
        pbDisplayBrightness.thumb = ContextCompat.getDrawable(this, R.drawable.bg_seek_bar_thumb)
    }

    override fun getLayoutId(): Int {
        return R.layout.setting_display_layout
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    private fun registerContentObserver() {
        // Each observer is registered with notifyForDescendants set to true.
        contentResolver?.apply {
            //亮度
            registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver)
            //自动亮度调节
            registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, mAutoAdjustBrightnessObserver)
            //屏幕休眠
            registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), true, mScreenOffTimeObserver)
        }
    }

    private fun unregisterContentObserver() {
        contentResolver?.apply {
            unregisterContentObserver(mBrightnessObserver)
            unregisterContentObserver(mAutoAdjustBrightnessObserver)
            unregisterContentObserver(mScreenOffTimeObserver)
        }
    }

    private fun getScreenOffTimeData(): List<ScreenOffTimeData> {
        val screenOffTime = SystemSettingManager.getScreenOffTime(this)
        // Uses the same bucket boundaries as checkChoiceScreenOffTime, so exactly one entry is
        // marked selected; for example 45000 ms falls in the range above 30 s up to 60 s and
        // checks the 1分钟 entry.
        val is2MinuteChecked = screenOffTime > MINUTES && screenOffTime <= MINUTES_2
        val is15SecondsChecked = screenOffTime <= SECONDS_15
        val is30SecondsChecked = screenOffTime > SECONDS_15 && screenOffTime <= SECONDS_30
        val is5MinuteChecked = screenOffTime > MINUTES_2 && screenOffTime <= MINUTES_5
        val is10MinuteChecked = screenOffTime > MINUTES_5 && screenOffTime <= MINUTES_10
        val is1MinuteChecked = screenOffTime > SECONDS_30 && screenOffTime <= MINUTES
        val is30MinuteChecked = screenOffTime > MINUTES_10 && screenOffTime <= MINUTES_30
        val isNeverChecked = screenOffTime > MINUTES_30

        val list = mutableListOf<ScreenOffTimeData>()
        list.add(ScreenOffTimeData(SECONDS_15, "15秒", is15SecondsChecked))
        list.add(ScreenOffTimeData(SECONDS_30, "30秒", is30SecondsChecked))
        list.add(ScreenOffTimeData(MINUTES, "1分钟", is1MinuteChecked))
        list.add(ScreenOffTimeData(MINUTES_2, "2分钟", is2MinuteChecked))
        list.add(ScreenOffTimeData(MINUTES_5, "5分钟", is5MinuteChecked))
        list.add(ScreenOffTimeData(MINUTES_10, "10分钟", is10MinuteChecked))
        list.add(ScreenOffTimeData(MINUTES_30, "30分钟", is30MinuteChecked))
        list.add(ScreenOffTimeData(SCREEN_OFF_TIME_FOR_NEVER, "永不", isNeverChecked))
        return list
    }

    private fun showScreenOffTimePop(anchorView: View) {
        val menuItems = getScreenOffTimeData()
        // Selecting an option writes the timeout and sets the label at once; the timeout observer
        // then recomputes the label from the stored value.
        createMenuPop(anchorView, menuItems, onSelectedAction = {
            SystemSettingManager.setScreenOffTime(this@SettingDisplayAct, it.offTime)
            setScreenOffTimeText(it.offTimeDesc)
        }, onDismissAction = {})
    }

    //创建菜单PopupWindow
    private fun createMenuPop(anchorView: View, operateMenuItem: List<ScreenOffTimeData>, onSelectedAction: (item: ScreenOffTimeData) -> Unit, onDismissAction: () -> Unit) {
        // Wraps each entry in a menu item whose click hands the original ScreenOffTimeData to
        // onSelectedAction.
        val newItems = operateMenuItem.map {
            MenuPopupWindow.MenuItemSimple(it.offTimeDesc, it.isSelected) {
                onSelectedAction.invoke(it)
            }
        }.toMutableList()
        val menuPopWindow = ScreenOffTimePopWindow(this, newItems) {
            onDismissAction.invoke()
        }
        menuPopWindow.width = 166f.dp2px()
        // The height is fixed only for more than eight items; the list built by
        // getScreenOffTimeData has eight, so here the window keeps its default height.
        if(newItems.size > 8) {
            menuPopWindow.height = 512.dp2px()
        }
        // createPopup runs after width and height are set and before showAtAnchorView.
        menuPopWindow.createPopup()
        menuPopWindow.showAtAnchorView(anchorView, 2, 3, offsetX = 0, offsetY = 24.dp2px())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observers added in initView so they stop calling into views of a destroyed
        // activity.
        unregisterContentObserver()
    }
}

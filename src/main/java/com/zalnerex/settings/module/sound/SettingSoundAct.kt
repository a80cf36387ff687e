/*
 * Sound settings screen that shows and edits the device's ringer mode, its touch-sound setting and
 * five audio stream volumes. A lazily created VolumeChangeObserver links the screen to audio
 * state. The activity registers it when the views are set up and reads each stream's maximum and
 * current volume from it to fill the seek bars. Seek-bar moves go back through it, and its
 * ringer-mode and volume callbacks redraw the screen. Ringer mode appears as two mutually
 * exclusive rows kept in step by onSoundOnChecked and onSoundOffChecked. The observer's receiver
 * is unregistered, and any preview sound stopped, when the activity is destroyed.
 */
package com.zalnerex.settings.module.sound

import android.media.AudioManager
import android.view.KeyEvent
import android.widget.SeekBar
import com.zalnerex.settings.R
import com.zalnerex.settings.base.AbsActivity
import com.zalnerex.settings.ext.gone
import com.zalnerex.settings.ext.shakeClickNoMsg
import com.zalnerex.settings.ext.visible
import com.zalnerex.settings.manager.SystemSettingManager
import com.zaze.utils.log.ZLog
import kotlinx.android.synthetic.main.act_setting_sound_layout.*

class SettingSoundAct : AbsActivity() {
    // Created on first access with this activity passed in. Every audio read, write, preview and
    // listener registration below goes through this one instance, and the registerReceiver call in
    // initView pairs with the unregisterReceiver call in onDestroy.
    private val volumeChangeObserver: VolumeChangeObserver by lazy { VolumeChangeObserver(this) }

    // Registers the observer first, then sets the ringer rows from the current silent state and
    // installs a ringer-mode listener. It finishes by loading row visibility and volumes.
    override fun initView() {
        volumeChangeObserver.registerReceiver()

        this.ivLeftBack.shakeClickNoMsg { onBackPressed() }
        this.tvNavBarTitle.text = getString(R.string.setting_sound)

        // ring mode and sound
        if (volumeChangeObserver.isCurrentSilentMode()) {
            onSoundOffChecked()
        } else {
            onSoundOnChecked()
        }
        // This listener leaves onVolumeChanged empty. The listener set in initListener also
        // forwards volume changes to setVolumeChanged.
        volumeChangeObserver.setVolumeChangeListener(object : VolumeChangeObserver.VolumeChangeListener {
            override fun onRingerModeChanged(isSilentMode: Boolean) {
                if (isSilentMode) {
                    onSoundOffChecked()
                } else {
                    onSoundOnChecked()
                }
            }

            override fun onVolumeChanged(volume: Int, streamType: Int) {
            }
        })
        // volume
        initDefaultVolume()
    }

    // Chooses which volume rows show through device checks. It then sizes every seek bar to its
    // stream's maximum before setting its progress, because SeekBar clamps progress to the current
    // max.
    private fun initDefaultVolume() {
        // On this device the alarm row is made visible, and the ring and system rows are hidden
        // along with their divider lines. The media and notification rows keep their layout
        // visibility.
        if (SystemSettingManager.isLenovoTB223FC()) {
            tvVolumeRing.gone()
            llVolumeRing.gone()
            viewVolumeRingLine.gone()

            tvVolumeSystem.gone()
            llVolumeSystem.gone()
            viewVolumeSystemLine.gone()

            tvVolumeAlarm.visible()
            llVolumeAlarm.visible()

        } else if (SystemSettingManager.isSMP200() || SystemSettingManager.isSMP615C()) {
            // These two device checks hide only the alarm row. All other rows keep the visibility
            // the layout gives them.
            tvVolumeAlarm.gone()
            llVolumeAlarm.gone()
        } else {
            // Any other device shows the ring, system and alarm rows explicitly.
            tvVolumeRing.visible()
            llVolumeRing.visible()
            viewVolumeRingLine.visible()

            tvVolumeSystem.visible()
            llVolumeSystem.visible()
            viewVolumeSystemLine.visible()

            tvVolumeAlarm.visible()
            llVolumeAlarm.visible()
        }
        // The maximum is read per stream. For example, a stream whose maximum is 15 gives a bar
        // spanning 0..15, and each progress step maps one-to-one to a volume index.
        this.pbVolumeRing.max = volumeChangeObserver.getStreamMaxVolume(AudioManager.STREAM_RING)
        this.pbVolumeMedia.max = volumeChangeObserver.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        this.pbVolumeNotify.max = volumeChangeObserver.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)
        this.pbVolumeSystem.max = volumeChangeObserver.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
        this.pbVolumeAlarm.max = volumeChangeObserver.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        // Current volumes go through the same routine as observer callbacks, so one place sets
        // both the bar position and the icon state.
        setVolumeChanged(volumeChangeObserver.getStreamVolume(AudioManager.STREAM_RING), AudioManager.STREAM_RING)
        setVolumeChanged(volumeChangeObserver.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.STREAM_MUSIC)
        setVolumeChanged(
                volumeChangeObserver.getStreamVolume(AudioManager.STREAM_NOTIFICATION),
                AudioManager.STREAM_NOTIFICATION
        )
        setVolumeChanged(volumeChangeObserver.getStreamVolume(AudioManager.STREAM_SYSTEM), AudioManager.STREAM_SYSTEM)
        setVolumeChanged(volumeChangeObserver.getStreamVolume(AudioManager.STREAM_ALARM), AudioManager.STREAM_ALARM)
    }

    /**
     * @param volume 0 ~ max
     */
    private fun setVolumeChanged(volume: Int, streamType: Int) {
        // Routes a stream volume to that stream's seek bar and icon, and ignores stream types
        // outside these five. The icon's selected state marks a non-zero volume: 0 leaves it
        // unselected and 3 selects it.
        when (streamType) {
            AudioManager.STREAM_RING -> {
                this.pbVolumeRing.progress = volume
                this.ivVolumeRing.isSelected = hasVolume(volume)
            }
            AudioManager.STREAM_MUSIC -> {
                this.pbVolumeMedia.progress = volume
                this.ivVolumeMedia.isSelected = hasVolume(volume)
            }
            AudioManager.STREAM_NOTIFICATION -> {
                this.pbVolumeNotify.progress = volume
                this.ivVolumeNotify.isSelected = hasVolume(volume)
            }
            AudioManager.STREAM_SYSTEM -> {
                this.pbVolumeSystem.progress = volume
                this.ivVolumeSystem.isSelected = hasVolume(volume)
            }
            AudioManager.STREAM_ALARM -> {
                this.pbVolumeAlarm.progress = volume
                this.ivVolumeAlarm.isSelected = hasVolume(volume)
            }
            else -> {
            }
        }
    }

    // Zero counts as muted and any positive index counts as audible. A negative value would also
    // read as muted.
    private fun hasVolume(volume: Int): Boolean {
        return volume > 0
    }

    // Wires the two ringer rows and the touch-sound row and switch, which both toggle the same
    // setting. It also sets a listener that logs and applies ringer changes and forwards volume
    // changes, plus one seek-bar listener per stream.
    override fun initListener() {
        super.initListener()
        // ring mode
        this.llSoundOn.shakeClickNoMsg { onChangeSoundOn() }
        this.llSoundOff.shakeClickNoMsg { onChangeSoundOff() }
        // touch sound
        this.rlTouchSound.shakeClickNoMsg { onTouchSoundChanged() }
        this.ivSwitchTouchSound.shakeClickNoMsg { onTouchSoundChanged() }
        // volume
        volumeChangeObserver.setVolumeChangeListener(object : VolumeChangeObserver.VolumeChangeListener {
            override fun onRingerModeChanged(isSilentMode: Boolean) {
                ZLog.d(TAG, "系统设置为${if (isSilentMode) "静音" else "响铃"}模式")
                if (isSilentMode) onSoundOffChecked() else onSoundOnChecked()
            }

            override fun onVolumeChanged(volume: Int, streamType: Int) {
                setVolumeChanged(volume, streamType)
            }
        })
        // Each of the five seek bars follows the same pattern. Moving it writes the progress
        // straight to its stream as the volume index, touching it starts a preview on that stream,
        // and releasing it stops the preview.
        this.pbVolumeRing.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for every progress change, including programmatic ones, because fromUser is
                // not checked.
                volumeChangeObserver.setStreamVolume(progress, AudioManager.STREAM_RING)
                this@SettingSoundAct.ivVolumeRing.isSelected = hasVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.playSound(this@SettingSoundAct, AudioManager.STREAM_RING)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.stopPlaySound()
            }
        })
        this.pbVolumeMedia.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volumeChangeObserver.setStreamVolume(progress, AudioManager.STREAM_MUSIC)
                this@SettingSoundAct.ivVolumeMedia.isSelected = hasVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.playSound(this@SettingSoundAct, AudioManager.STREAM_MUSIC)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.stopPlaySound()
            }
        })
        this.pbVolumeNotify.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volumeChangeObserver.setStreamVolume(progress, AudioManager.STREAM_NOTIFICATION)
                this@SettingSoundAct.ivVolumeNotify.isSelected = hasVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.playSound(this@SettingSoundAct, AudioManager.STREAM_NOTIFICATION)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.stopPlaySound()
            }
        })
        this.pbVolumeSystem.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volumeChangeObserver.setStreamVolume(progress, AudioManager.STREAM_SYSTEM)
                this@SettingSoundAct.ivVolumeSystem.isSelected = hasVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.playSound(this@SettingSoundAct, AudioManager.STREAM_SYSTEM)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.stopPlaySound()
            }
        })
        this.pbVolumeAlarm.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volumeChangeObserver.setStreamVolume(progress, AudioManager.STREAM_ALARM)
                this@SettingSoundAct.ivVolumeAlarm.isSelected = hasVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.playSound(this@SettingSoundAct, AudioManager.STREAM_ALARM)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                volumeChangeObserver.stopPlaySound()
            }
        })
    }

    // Reads the system touch-sound flag into the switch. It is called from onResume, so a change
    // made outside this screen shows on return.
    private fun checkedTouchSoundState() {
        this.ivSwitchTouchSound.isSelected = SystemSettingManager.isSoundEffectsEnabled(this)
    }

    // Treats the switch's selected state as the current value. If it is selected, the method
    // writes disabled to the system and deselects the switch; if it is unselected, it does the
    // reverse.
    private fun onTouchSoundChanged() {
        this.ivSwitchTouchSound.let { view ->
            val isOpen = view.isSelected
            SystemSettingManager.setSoundEffectsEnabled(view.context!!, !isOpen)
            view.isSelected = !isOpen
        }
    }

    override fun onResume() {
        super.onResume()
        checkedTouchSoundState()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_setting_sound_layout
    }


    /**
     * 设置为响铃模式
     */
    private fun onChangeSoundOn() {
        // Sets the system mode first, then updates the rows locally without waiting for the
        // observer's ringer callback.
        volumeChangeObserver.setRingerModeToNormal()
        onSoundOnChecked()
    }

    /**
     * 设置为静音模式
     */
    private fun onChangeSoundOff() {
        volumeChangeObserver.setRingerModeToSilent()
        onSoundOffChecked()
    }

    // Selects the on row and clears the off row. Each half checks the checkmark's current state
    // first, so calling this when the rows already show that state changes nothing.
    private fun onSoundOnChecked() {
        if (!ivSoundOnChecked.isSelected) {
            ivSoundOn.isSelected = true
            tvSoundOn.isSelected = true
            ivSoundOnChecked.isSelected = true
        }
        if (ivSoundOffChecked.isSelected) {
            ivSoundOff.isSelected = false
            tvSoundOff.isSelected = false
            ivSoundOffChecked.isSelected = false
        }
    }

    // Mirror of onSoundOnChecked: it ends with the off row selected and the on row cleared, and
    // calling it again changes nothing.
    private fun onSoundOffChecked() {
        if (ivSoundOnChecked.isSelected) {
            ivSoundOn.isSelected = false
            tvSoundOn.isSelected = false
            ivSoundOnChecked.isSelected = false
        }
        if (!ivSoundOffChecked.isSelected) {
            ivSoundOff.isSelected = true
            tvSoundOff.isSelected = true
            ivSoundOffChecked.isSelected = true
        }
    }

    // Volume up and down keys are consumed here by returning true and are not passed to the
    // superclass. All other keys take the default path.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Stops any preview started by a seek-bar touch so it does not keep playing once the screen
    // leaves the foreground.
    override fun onPause() {
        super.onPause()
        volumeChangeObserver.stopPlaySound()
    }

    // Unregisters the observer's receiver before the superclass teardown, then stops any preview
    // after it.
    override fun onDestroy() {
        volumeChangeObserver.unregisterReceiver()
        super.onDestroy()
        volumeChangeObserver.stopPlaySound()
    }

    companion object {
        private const val TAG = "SettingSoundAct"
    }
}

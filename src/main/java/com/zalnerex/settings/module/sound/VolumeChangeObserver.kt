/*
 * Wraps the system AudioManager to read and change ringer mode and stream volumes, and falls back
 * to the setting policy proxy when a direct change throws. After registerReceiver, volume and
 * ringer-mode broadcasts go to onReceive, which reads the current value again and passes it to the
 * listener set through setVolumeChangeListener; events that arrive with no listener set are
 * dropped. unregisterReceiver only acts after a registration. playSound and stopPlaySound share
 * one MediaPlayer field, and each playSound first stops and releases the previous player.
 */
package com.zalnerex.settings.module.sound

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.text.TextUtils
import com.zalnerex.settings.mdm.entity.RingerMode
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.receiver.CustomReceiverObserver
import com.zaze.utils.log.ZLog

class VolumeChangeObserver(private val context: Context) {
    /**
     * The safe cast yields null if the service is not an AudioManager; every reader then returns a
     * default (0, or 15 for a maximum) and every setter does nothing, without reaching the policy
     * fallback.
     */
    private val mAudioManager by lazy {
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }
    private var mVolumeBroadcastReceiver: CustomReceiverObserver? = null
    private var ringerReceiver: CustomReceiverObserver? = null

    private var mRegistered = false
    private var mVolumeChangeListener: VolumeChangeListener? = null
    private var mediaPlayer: MediaPlayer? = null

    fun setVolumeChangeListener(listener: VolumeChangeListener) {
        mVolumeChangeListener = listener
    }

    fun registerReceiver() {
        mVolumeBroadcastReceiver = CustomReceiverObserver.registerReceiver(
            context,
            { arrayListOf(VOLUME_CHANGED_ACTION) }, { intent -> onReceive(intent) })
        ringerReceiver = CustomReceiverObserver.registerReceiver(
            context,
            { arrayListOf(AudioManager.RINGER_MODE_CHANGED_ACTION) }, { intent -> onReceive(intent) })
        // The flag makes unregisterReceiver act only once per registration, so a second unregister
        // call does nothing.
        mRegistered = true
    }


    fun unregisterReceiver() {
        if (mRegistered) {
            CustomReceiverObserver.unregisterReceiver(context, mVolumeBroadcastReceiver)
            CustomReceiverObserver.unregisterReceiver(context, ringerReceiver)
            mRegistered = false
        }
    }

    fun getCurrentRingerMode(): Int {
        // With no AudioManager this returns 0, which is the value of RINGER_MODE_SILENT, so
        // isCurrentSilentMode then reports true.
        val audioManager = mAudioManager ?: return 0
        return audioManager.ringerMode
    }

    fun setRingerModeToSilent() {
        // Setting ringerMode can throw, for example a SecurityException on Android when switching
        // into or out of silent needs Do Not Disturb access; any Throwable routes the change to
        // the policy proxy as RingerMode.Mute.
        try {
            mAudioManager?.let { audioManager ->
                audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
                ZLog.d(TAG, "设置为静音模式")
            }
        } catch (e: Throwable) {
            ZLog.e(TAG, "设置静音模式 异常，调用MDM进行设置", e)
            PolicyManager.getSettingPolicyProxy().controlRingerMode(RingerMode.Mute)
        }
    }

    fun setRingerModeToNormal() {
        try {
            mAudioManager?.let { audioManager ->
                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                ZLog.d(TAG, "设置为取消静音，正常模式")
            }
        } catch (e: Throwable) {
            ZLog.e(TAG, "设置正常模式 异常，调用MDM进行设置", e)
            PolicyManager.getSettingPolicyProxy().controlRingerMode(RingerMode.Normal)
        }
    }

    fun isCurrentSilentMode(): Boolean {
        return getCurrentRingerMode() == AudioManager.RINGER_MODE_SILENT
    }

    fun getCurrentMusicVolume(): Int {
        val audioManager = mAudioManager ?: return 0
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun getStreamMaxVolume(streamType: Int): Int {
        // 15 is returned as the maximum when no AudioManager exists, so setStreamVolume still has
        // a clamping bound.
        val audioManager = mAudioManager ?: return 15
        return audioManager.getStreamMaxVolume(streamType)
    }

    fun getStreamVolume(streamType: Int): Int {
        return mAudioManager?.getStreamVolume(streamType) ?: 0
    }

    fun setStreamVolume(volume: Int, streamType: Int) {
        try {
            val maxVolume = getStreamMaxVolume(streamType)
            // Clamps into 0..max: with a maximum of 15, a volume of 20 becomes 15, -3 becomes 0
            // and 7 stays 7.
            val toVolume = if (volume < 0) 0 else if (volume <= maxVolume) volume else maxVolume
            mAudioManager?.setStreamVolume(streamType, toVolume, AudioManager.FLAG_PLAY_SOUND)
        } catch (e: Throwable) {
            ZLog.e(TAG, "设置当前音量 异常，调用MDM进行设置", e)
            // The policy proxy gets the caller's volume as passed, not the clamped toVolume.
            PolicyManager.getSettingPolicyProxy()
                .setStreamVolume(streamType, volume, AudioManager.FLAG_PLAY_SOUND)
        }
    }

    fun raiseMusicVolume() {
        try {
            // ADJUST_RAISE moves the music stream up one step, and FLAG_SHOW_UI shows the system
            // volume panel.
            mAudioManager?.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI
            )
        } catch (e: Throwable) {
            ZLog.e(TAG, "强制增大多媒体音量 异常，调用MDM进行设置", e)
            PolicyManager.getSettingPolicyProxy().adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI
            )
        }
    }

    fun lowerMusicVolume() {
        try {
            mAudioManager?.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI
            )
        } catch (e: Throwable) {
            ZLog.e(TAG, "强制降低多媒体音量 异常，调用MDM进行设置", e)
            PolicyManager.getSettingPolicyProxy().adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI
            )
        }
    }


    /**
     * Both registered receivers deliver here, so the action decides the branch; a volume event
     * without a stream type extra is treated as STREAM_MUSIC.
     */
    private fun onReceive(intent: Intent) {
        val action = intent.action
        if (TextUtils.equals(action, VOLUME_CHANGED_ACTION)) {
            val streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC)
            val volume = getStreamVolume(streamType)
            mVolumeChangeListener?.onVolumeChanged(volume, streamType)
        } else if (TextUtils.equals(action, AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            // Only silent versus not silent is reported, so a change to vibrate arrives as false.
            mVolumeChangeListener?.onRingerModeChanged(isCurrentSilentMode())
        }
    }

    /**
     * Any exception inside runCatching is swallowed; the runnable then does not run, because it is
     * invoked only after start returns.
     */
    fun playSound(context: Context, streamType: Int, runnable: (() -> Unit)? = null) {
        stopPlaySound()
        runCatching {
            // Pick the default sound matching the stream; ringtone otherwise
            val type = when (streamType) {
                AudioManager.STREAM_RING -> RingtoneManager.TYPE_RINGTONE
                AudioManager.STREAM_NOTIFICATION -> RingtoneManager.TYPE_NOTIFICATION
                AudioManager.STREAM_ALARM -> RingtoneManager.TYPE_ALARM
                else -> RingtoneManager.TYPE_RINGTONE
            }
            val uri = RingtoneManager.getDefaultUri(type)
            // The data source and stream type must be set before prepare; the stream type picks
            // which volume controls playback.
            mediaPlayer = MediaPlayer().apply {
                setDataSource(context, uri)
                setAudioStreamType(streamType)
                isLooping = false
            }
            // Releases the player once playback ends, so a later stopPlaySound() sees no player.
            mediaPlayer?.setOnCompletionListener {
                it.release()
                mediaPlayer = null
            }
            // prepare is synchronous, so the calling thread waits until the default sound's source
            // is ready.
            mediaPlayer?.prepare()
            mediaPlayer?.start()
            runnable?.invoke()
        }
    }

    fun stopPlaySound() {
        runCatching {
            // isPlaying is checked before stop so that a player that is prepared but not playing
            // is not stopped.
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
            // A player that never started, such as one whose prepare failed, is released too.
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    interface VolumeChangeListener {
        fun onVolumeChanged(volume: Int, streamType: Int)
        fun onRingerModeChanged(isSilentMode: Boolean)
    }

    companion object {
        private const val TAG = "VolumeChangeObserver"
        /**
         * onReceive matches this action and reads the stream type from this extra key.
         */
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }
}

/*
 * Tests the sound settings screen and the volume helper behind it. It covers the ringer mode rows,
 * the touch sound switch, the per-stream volume sliders, the sound played while a slider is
 * dragged, and which rows each device model shows. It also covers the MDM policy proxy's ringer
 * and volume calls. Tests change AudioManager or Settings.System values directly or by tapping,
 * and send the screen's broadcasts to check that outside changes are read back. The sliders list
 * pairs each seek bar with the AudioManager stream it drives and the icon marking that stream as
 * audible.
 */
package com.zalnerex.settings

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.zalnerex.settings.mdm.entity.RingerMode
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.module.sound.SettingSoundAct
import com.zalnerex.settings.module.sound.VolumeChangeObserver
import com.zalnerex.settings.ui.SystemSettingAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundScreenTest {
    /**
     * A getter, so each use reaches the audio service of the current test's application.
     */
    private val audio get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Each slider with its stream and icon. */
    private val sliders = listOf(
        Triple(R.id.pbVolumeRing, AudioManager.STREAM_RING, R.id.ivVolumeRing),
        Triple(R.id.pbVolumeMedia, AudioManager.STREAM_MUSIC, R.id.ivVolumeMedia),
        Triple(R.id.pbVolumeNotify, AudioManager.STREAM_NOTIFICATION, R.id.ivVolumeNotify),
        Triple(R.id.pbVolumeSystem, AudioManager.STREAM_SYSTEM, R.id.ivVolumeSystem),
        Triple(R.id.pbVolumeAlarm, AudioManager.STREAM_ALARM, R.id.ivVolumeAlarm)
    )

    @Before
    fun setUp() {
        resetAppState()
        grantGate()
    }

    private fun selected(activity: SettingSoundAct, id: Int) = activity.findViewById<View>(id).isSelected

    /**
     * True when every listed view is VISIBLE; with no ids it is true as well.
     */
    private fun visible(activity: SettingSoundAct, vararg ids: Int) = ids.all { activity.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun theSoundRowOpensTheScreenAndTheRingerRowsSetTheMode() {
        val main = launch<SystemSettingAct>().get()
        tap(main.findViewById(R.id.rlSound))
        val sound = follow(main, SettingSoundAct::class.java).get()
        // The ringer starts in normal mode, so the on row's check mark and label are selected and
        // the off row's mark is not.
        assertTrue(selected(sound, R.id.ivSoundOnChecked) && selected(sound, R.id.tvSoundOn))
        assertFalse(selected(sound, R.id.ivSoundOffChecked))

        // Tapping the off row writes silent mode and moves the selection to the off row's mark and
        // icon.
        tap(sound.findViewById(R.id.llSoundOff))
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        assertTrue(selected(sound, R.id.ivSoundOffChecked) && selected(sound, R.id.ivSoundOff))
        assertFalse(selected(sound, R.id.ivSoundOnChecked) || selected(sound, R.id.tvSoundOn))

        tap(sound.findViewById(R.id.llSoundOn))
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
        assertTrue(selected(sound, R.id.ivSoundOnChecked))
        assertFalse(selected(sound, R.id.ivSoundOffChecked))
    }

    @Test
    fun theRingerRowsFollowTheRingerModeSetOutsideTheScreen() {
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        val sound = launch<SettingSoundAct>().get()
        assertTrue(selected(sound, R.id.ivSoundOffChecked))
        assertFalse(selected(sound, R.id.ivSoundOnChecked))

        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        // The screen re-reads the ringer mode when this broadcast arrives, so a change made
        // through AudioManager shows up without a tap.
        broadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
        assertTrue(selected(sound, R.id.ivSoundOnChecked))
        assertFalse(selected(sound, R.id.ivSoundOffChecked))
    }

    @Test
    fun theTouchSoundSwitchWritesTheOppositeAndIsReadAgainOnResume() {
        Settings.System.putInt(app.contentResolver, "sound_effects_enabled", 1)
        val controller = launch<SettingSoundAct>()
        val switch = controller.get().findViewById<ImageView>(R.id.ivSwitchTouchSound)
        assertTrue(switch.isSelected)
        // The switch and the whole row both toggle the same setting: the switch writes 0, then a
        // tap on the row writes 1 back.
        tap(switch)
        assertEquals(0, Settings.System.getInt(app.contentResolver, "sound_effects_enabled"))
        assertFalse(switch.isSelected)
        tap(controller.get().findViewById(R.id.rlTouchSound))
        assertEquals(1, Settings.System.getInt(app.contentResolver, "sound_effects_enabled"))

        // Writing 0 behind the screen, then pausing and resuming, leaves the switch off, so the
        // value is read on resume rather than kept from the last tap.
        Settings.System.putInt(app.contentResolver, "sound_effects_enabled", 0)
        controller.pause().resume()
        assertFalse(switch.isSelected)
    }

    @Test
    fun slidersFollowAndSetTheStreamVolumes() {
        // Ring at 0 and music at 5 give one slider whose icon must be off and one whose icon must
        // be on.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val sound = launch<SettingSoundAct>().get()
        for ((bar, stream, icon) in sliders) {
            val seekBar = sound.findViewById<SeekBar>(bar)
            assertEquals(audio.getStreamMaxVolume(stream), seekBar.max)
            assertEquals(audio.getStreamVolume(stream), seekBar.progress)
            // Each slider's icon is selected exactly when its progress is above 0.
            assertEquals(seekBar.progress > 0, selected(sound, icon))
        }

        val media = sound.findViewById<SeekBar>(R.id.pbVolumeMedia)
        // Setting progress from code is enough to write the stream volume, and progress 0 also
        // turns the icon off.
        media.progress = 3
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        media.progress = 0
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertFalse(selected(sound, R.id.ivVolumeMedia))

        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0)
        // The volume-changed broadcast names its stream in an extra, and the screen moves the
        // matching slider to the new value, 2.
        broadcast(Intent(VolumeChangeObserver.VOLUME_CHANGED_ACTION).putExtra(VolumeChangeObserver.EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_NOTIFICATION))
        assertEquals(2, sound.findViewById<SeekBar>(R.id.pbVolumeNotify).progress)

        // onKeyDown returns true for both volume keys, so the screen reports them as handled.
        assertTrue(sound.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(sound.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
    }

    @Test
    fun volumesAreClampedToTheStreamRange() {
        val observer = VolumeChangeObserver(app)
        // 99 is cut to the alarm stream's maximum, and -3 below is raised to 0.
        observer.setStreamVolume(99, AudioManager.STREAM_ALARM)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM))
        observer.setStreamVolume(-3, AudioManager.STREAM_ALARM)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun draggingPlaysTheStreamsDefaultSoundAndReleasingStopsIt() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every media source is given a 10,000 ms length, and each player created is recorded, so
        // the test can follow the player a drag starts.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val alarm = launch<SettingSoundAct>().get().findViewById<SeekBar>(R.id.pbVolumeAlarm)
        val listener = shadowOf(alarm).onSeekBarChangeListener

        listener.onStartTrackingTouch(alarm)
        // single() asserts that starting the drag created exactly one player, which should be
        // playing the alarm stream's default ringtone.
        val player = players.single()
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        // Releasing the slider stops the player and moves it to END.
        listener.onStopTrackingTouch(alarm)
        assertEquals(ShadowMediaPlayer.State.END, player.state)

        listener.onStartTrackingTouch(alarm)
        // This time the drag is never released; after 11 s, past the 10 s length, the newest
        // player has still reached END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(ShadowMediaPlayer.State.END, players.last().state)
    }

    @Test
    fun theModelDecidesWhichVolumeRowsShow() {
        val ring = intArrayOf(R.id.tvVolumeRing, R.id.llVolumeRing, R.id.viewVolumeRingLine)
        val system = intArrayOf(R.id.tvVolumeSystem, R.id.llVolumeSystem, R.id.viewVolumeSystemLine)
        val alarm = intArrayOf(R.id.tvVolumeAlarm, R.id.llVolumeAlarm)
        val others = intArrayOf(R.id.pbVolumeMedia, R.id.pbVolumeNotify)

        var sound = launch<SettingSoundAct>().get()
        // With the default model every ring, system, alarm and other volume row shows.
        assertTrue(visible(sound, *ring, *system, *alarm, *others))

        // This model hides the ring and system rows while the alarm row and the other sliders
        // stay.
        ShadowBuild.setModel("Lenovo TB223FC")
        sound = launch<SettingSoundAct>().get()
        assertTrue(visible(sound, *alarm, *others))
        assertTrue((ring + system).none { sound.findViewById<View>(it).visibility == View.VISIBLE })

        // These two models hide the alarm row and keep the ring and system rows.
        for (model in listOf("SM-P200", "SM-P615C")) {
            ShadowBuild.setModel(model)
            sound = launch<SettingSoundAct>().get()
            assertTrue(visible(sound, *ring, *system, *others))
            assertTrue(alarm.none { sound.findViewById<View>(it).visibility == View.VISIBLE })
        }
    }

    @Test
    fun theMdmSettingPolicySetsTheRingerAndVolume() {
        // The proxy maps RingerMode.Mute to silent mode and Normal back to normal mode.
        PolicyManager.getSettingPolicyProxy().controlRingerMode(RingerMode.Mute)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        PolicyManager.getSettingPolicyProxy().controlRingerMode(RingerMode.Normal)
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
        // With the MDM bound, setStreamVolume reports true and applies the volume.
        assertTrue(PolicyManager.getSettingPolicyProxy().setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0))
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        unbindMdm()
        // After unbinding it reports false and the music volume stays at 4.
        assertFalse(PolicyManager.getSettingPolicyProxy().setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0))
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}

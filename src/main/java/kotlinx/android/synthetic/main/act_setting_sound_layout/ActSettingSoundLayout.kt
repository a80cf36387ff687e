/*
 * What the retired Kotlin Android Extensions plugin generated for layout/act_setting_sound_layout.xml:
 * one property per view the activity uses, looked up by its id in the activity.
 */
package kotlinx.android.synthetic.main.act_setting_sound_layout

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zalnerex.settings.R

val Activity.ivLeftBack: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivLeftBack)
val Activity.tvNavBarTitle: TextView get() = ActivityCompat.requireViewById(this, R.id.tvNavBarTitle)
val Activity.llSoundOn: LinearLayout get() = ActivityCompat.requireViewById(this, R.id.llSoundOn)
val Activity.ivSoundOn: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivSoundOn)
val Activity.tvSoundOn: TextView get() = ActivityCompat.requireViewById(this, R.id.tvSoundOn)
val Activity.ivSoundOnChecked: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivSoundOnChecked)
val Activity.llSoundOff: LinearLayout get() = ActivityCompat.requireViewById(this, R.id.llSoundOff)
val Activity.ivSoundOff: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivSoundOff)
val Activity.tvSoundOff: TextView get() = ActivityCompat.requireViewById(this, R.id.tvSoundOff)
val Activity.ivSoundOffChecked: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivSoundOffChecked)
val Activity.rlTouchSound: RelativeLayout get() = ActivityCompat.requireViewById(this, R.id.rlTouchSound)
val Activity.ivSwitchTouchSound: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivSwitchTouchSound)
val Activity.tvVolumeRing: TextView get() = ActivityCompat.requireViewById(this, R.id.tvVolumeRing)
val Activity.llVolumeRing: LinearLayout get() = ActivityCompat.requireViewById(this, R.id.llVolumeRing)
val Activity.ivVolumeRing: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivVolumeRing)
val Activity.pbVolumeRing: SeekBar get() = ActivityCompat.requireViewById(this, R.id.pbVolumeRing)
val Activity.viewVolumeRingLine: View get() = ActivityCompat.requireViewById(this, R.id.viewVolumeRingLine)
val Activity.ivVolumeMedia: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivVolumeMedia)
val Activity.pbVolumeMedia: SeekBar get() = ActivityCompat.requireViewById(this, R.id.pbVolumeMedia)
val Activity.ivVolumeNotify: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivVolumeNotify)
val Activity.pbVolumeNotify: SeekBar get() = ActivityCompat.requireViewById(this, R.id.pbVolumeNotify)
val Activity.tvVolumeSystem: TextView get() = ActivityCompat.requireViewById(this, R.id.tvVolumeSystem)
val Activity.llVolumeSystem: LinearLayout get() = ActivityCompat.requireViewById(this, R.id.llVolumeSystem)
val Activity.ivVolumeSystem: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivVolumeSystem)
val Activity.pbVolumeSystem: SeekBar get() = ActivityCompat.requireViewById(this, R.id.pbVolumeSystem)
val Activity.viewVolumeSystemLine: View get() = ActivityCompat.requireViewById(this, R.id.viewVolumeSystemLine)
val Activity.tvVolumeAlarm: TextView get() = ActivityCompat.requireViewById(this, R.id.tvVolumeAlarm)
val Activity.llVolumeAlarm: LinearLayout get() = ActivityCompat.requireViewById(this, R.id.llVolumeAlarm)
val Activity.ivVolumeAlarm: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivVolumeAlarm)
val Activity.pbVolumeAlarm: SeekBar get() = ActivityCompat.requireViewById(this, R.id.pbVolumeAlarm)

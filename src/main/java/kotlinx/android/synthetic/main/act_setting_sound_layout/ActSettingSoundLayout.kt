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
import com.zalnerex.settings.R

val Activity.ivLeftBack: ImageView get() = findViewById(R.id.ivLeftBack)
val Activity.tvNavBarTitle: TextView get() = findViewById(R.id.tvNavBarTitle)
val Activity.llSoundOn: LinearLayout get() = findViewById(R.id.llSoundOn)
val Activity.ivSoundOn: ImageView get() = findViewById(R.id.ivSoundOn)
val Activity.tvSoundOn: TextView get() = findViewById(R.id.tvSoundOn)
val Activity.ivSoundOnChecked: ImageView get() = findViewById(R.id.ivSoundOnChecked)
val Activity.llSoundOff: LinearLayout get() = findViewById(R.id.llSoundOff)
val Activity.ivSoundOff: ImageView get() = findViewById(R.id.ivSoundOff)
val Activity.tvSoundOff: TextView get() = findViewById(R.id.tvSoundOff)
val Activity.ivSoundOffChecked: ImageView get() = findViewById(R.id.ivSoundOffChecked)
val Activity.rlTouchSound: RelativeLayout get() = findViewById(R.id.rlTouchSound)
val Activity.ivSwitchTouchSound: ImageView get() = findViewById(R.id.ivSwitchTouchSound)
val Activity.tvVolumeRing: TextView get() = findViewById(R.id.tvVolumeRing)
val Activity.llVolumeRing: LinearLayout get() = findViewById(R.id.llVolumeRing)
val Activity.ivVolumeRing: ImageView get() = findViewById(R.id.ivVolumeRing)
val Activity.pbVolumeRing: SeekBar get() = findViewById(R.id.pbVolumeRing)
val Activity.viewVolumeRingLine: View get() = findViewById(R.id.viewVolumeRingLine)
val Activity.ivVolumeMedia: ImageView get() = findViewById(R.id.ivVolumeMedia)
val Activity.pbVolumeMedia: SeekBar get() = findViewById(R.id.pbVolumeMedia)
val Activity.ivVolumeNotify: ImageView get() = findViewById(R.id.ivVolumeNotify)
val Activity.pbVolumeNotify: SeekBar get() = findViewById(R.id.pbVolumeNotify)
val Activity.tvVolumeSystem: TextView get() = findViewById(R.id.tvVolumeSystem)
val Activity.llVolumeSystem: LinearLayout get() = findViewById(R.id.llVolumeSystem)
val Activity.ivVolumeSystem: ImageView get() = findViewById(R.id.ivVolumeSystem)
val Activity.pbVolumeSystem: SeekBar get() = findViewById(R.id.pbVolumeSystem)
val Activity.viewVolumeSystemLine: View get() = findViewById(R.id.viewVolumeSystemLine)
val Activity.tvVolumeAlarm: TextView get() = findViewById(R.id.tvVolumeAlarm)
val Activity.llVolumeAlarm: LinearLayout get() = findViewById(R.id.llVolumeAlarm)
val Activity.ivVolumeAlarm: ImageView get() = findViewById(R.id.ivVolumeAlarm)
val Activity.pbVolumeAlarm: SeekBar get() = findViewById(R.id.pbVolumeAlarm)

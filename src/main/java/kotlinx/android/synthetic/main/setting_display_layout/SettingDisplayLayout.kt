/*
 * What the retired Kotlin Android Extensions plugin generated for layout/setting_display_layout.xml:
 * one property per view the activity uses, looked up by its id in the activity.
 */
package kotlinx.android.synthetic.main.setting_display_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zalnerex.settings.R

val Activity.ivLeftBack: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivLeftBack)
val Activity.tvNavBarTitle: TextView get() = ActivityCompat.requireViewById(this, R.id.tvNavBarTitle)
val Activity.ivDisplayBrightness: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivDisplayBrightness)
val Activity.pbDisplayBrightness: SeekBar get() = ActivityCompat.requireViewById(this, R.id.pbDisplayBrightness)
val Activity.ivSwitchAutoAdjustBrightness: ImageView get() = ActivityCompat.requireViewById(this, R.id.ivSwitchAutoAdjustBrightness)
val Activity.llDisplayScreenRest: LinearLayout get() = ActivityCompat.requireViewById(this, R.id.llDisplayScreenRest)
val Activity.tvScreenOffTime: TextView get() = ActivityCompat.requireViewById(this, R.id.tvScreenOffTime)

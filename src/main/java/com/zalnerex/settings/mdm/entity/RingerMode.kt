/*
 * Two ringer states, each carrying an integer code: Mute 0, Normal 1.
 */
package com.zalnerex.settings.mdm.entity

sealed class RingerMode(val code: Int) {
    object Mute : RingerMode(0)
    object Normal : RingerMode(1)
}

/*
 * Turns millisecond durations and epoch timestamps into display text or numeric parts. The
 * duration helpers only divide by the constants below, dropping any remainder smaller than a
 * minute or second. The timestamp helpers go through Date, SimpleDateFormat and Calendar, so their
 * output depends on the device's default time zone and locale.
 */
package com.zalnerex.settings.ext

import android.graphics.Point

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 一秒对应毫秒数
 */
const val ONE_SECOND = 1000L

/**
 * 分钟转成毫秒
 */
const val MINUTES = 60000L

const val MINUTES_30 = MINUTES * 30

const val MINUTES_10 = MINUTES * 10

const val MINUTES_5 = MINUTES * 5

const val MINUTES_2 = MINUTES * 2

const val SECONDS_30 = ONE_SECOND * 30

const val SECONDS_15 = ONE_SECOND * 15

/**
 * 1000 * 60 * 60 is an Int, 3,600,000; multiplying by 24L makes the result a Long of 86,400,000.
 */
const val DAY_TIME = 1000 * 60 * 60 * 24L

/**
 * 屏幕常亮对应毫秒数（系统固定值：2147483647）
 */
const val SCREEN_OFF_TIME_FOR_NEVER = 2147483647L

/**
 * 小时对应秒数
 */
const val SECOND_OF_HOUR = 3600L

/**
 * 小时对应分钟数
 */
const val MIN_OF_HOUR = 60L

/**
 * 一天对应小时数
 */
const val HOUR_OF_DAY = 24L

/**
 * 毫秒转成HH:mm:ss
 */
fun Long.formatMillisecondToHms(): String {
    // Seconds are truncated, and hours are not capped: 3,725,000 ms gives 3725 s and then
    // "01:02:05".
    val sec = this / ONE_SECOND
    return String.format("%02d:%02d:%02d", sec / SECOND_OF_HOUR, sec % SECOND_OF_HOUR / MIN_OF_HOUR, sec % MIN_OF_HOUR)
}

/**
 * 毫秒转成分钟
 */
fun Long.millisecondToMinute(): Long = this / MINUTES

/**
 * 毫秒转成格式化时间
 *
 * 比如4200000 返回 1小时10分钟
 * 比如500000 返回 8分钟
 */
fun Long.formatMillisecondToMinute(): String {
    // Works from whole minutes, so 3,600,000 ms ends in the last branch as "1小时".
    val minutes = this.millisecondToMinute()
    val hours = minutes / MIN_OF_HOUR
    val endMinutes = minutes % MIN_OF_HOUR
    val text = if (hours < 1) { //小于一小时
        "${minutes}分钟"
    } else if (endMinutes > 0) { //有小时数，有分钟数
        "${hours}小时${endMinutes}分钟"
    } else { //有小时数，无分钟数
        "${hours}小时"
    }
    return text
}

/**
 * 毫秒转成小时:分钟（例如 15:30）
 */
fun Long.formatMillisecondToHourAndMinute(): String {
    val minutes = this.millisecondToMinute()
    val hours = minutes / MIN_OF_HOUR
    // Any duration of 24 hours or more is clamped, and hours below it are not zero-padded:
    // 5,400,000 ms gives "1:30".
    if (hours > HOUR_OF_DAY - 1) { //大于23小时，返回最大 23:59
        return "23:59"
    }
    val endMinutes = String.format("%02d", minutes % MIN_OF_HOUR)
    return "$hours:$endMinutes"
}

/**
 * 毫秒转成小时和分钟
 * first=小时
 * second=分钟
 */
fun Long.formatMillisecondToHourAndMinutePair(): Pair<Int, Int> {
    val minutes = this.millisecondToMinute()
    val hours = minutes / MIN_OF_HOUR
    val endMinutes = minutes % MIN_OF_HOUR
    // Narrowing to Int keeps the hour count as is for normal durations.
    return Pair(hours.toInt(), endMinutes.toInt())
}

/**
 * 当前日期字符串
 * @param pattern 例如 yyyy-MM-dd HH:mm
 */
fun formatToNowDateStr(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val date = Date()
    // A new formatter is built on each call, using the default locale and time zone.
    return SimpleDateFormat(pattern).format(date)
}

/**
 * 判断是否日期类型
 */
fun Long?.isDateTime(): Boolean {
    if (this == null)
        return false
    val date = Date(this)
    return try {
        // The result is false when the text equals this fixed string, which Date(0) yields only in
        // a default zone at UTC+8, or when formatting throws.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) != "1970-01-01 08:00:00"
    } catch (throwable: Throwable) {
        false
    }
}

/**
 * 格式化成日期字符串
 */
fun Long.formatToDateStr(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val date = Date(this)
    return SimpleDateFormat(pattern).format(date)
}

/**
 * 获取时间的时分
 * x=小时
 * y=分钟
 */
fun Long.getTimeHourAndMinute(): Point {
    // The hour comes from HOUR_OF_DAY (0–23) in the default time zone.
    val cd = Calendar.getInstance()
    cd.time = Date(this)
    val h = cd.get(Calendar.HOUR_OF_DAY)
    val m = cd.get(Calendar.MINUTE)
    return Point(h, m)
}

/*
 * Rate-limits repeated actions: canDo grants an action only when more than the configured interval
 * has passed since the last granted one, and records that time. reset, skipFirst and setLastTime
 * move the reference time directly.
 */
package com.zalnerex.settings.helper

import java.util.concurrent.TimeUnit

/**
 * describe: 连点时间间隔限制帮助类
 *
 * @param initialTime 初始化间隔时间,默认一秒,频率 = 1 / 间隔时间
 * @param unit 时间单位
 */
class TimeIntervalHelper @JvmOverloads constructor(
    initialTime: Long = 1,
    unit: TimeUnit = TimeUnit.SECONDS
) {

    private val intervalTime = unit.toMillis(initialTime)
    private var lastTime = 0L

    /**
     * 能否进行下一步操作(系统当前时间>间隔时间) true:是,false:否
     */
    fun canDo(): Boolean {
        val currentTime = System.currentTimeMillis()
        // 当前系统时间 - 上一个操作的时间 > 设置间隔时间
        val canDo = if (currentTime - lastTime in 0..intervalTime) {
            false
        } else {
            lastTime = currentTime
            true
        }
        return canDo
    }

    fun reset() {
        setLastTime(0)
    }

    fun skipFirst() {
        // After this call, any call within the interval is refused, so an action must wait a full
        // interval.
        setLastTime(System.currentTimeMillis())
    }

    fun setLastTime(lastTime: Long) {
        this.lastTime = lastTime
    }

}

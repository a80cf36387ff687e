/*
 * An abstract click listener that filters rapid repeated clicks. It forwards a click to
 * onViewClick when its TimeIntervalHelper allows it. Otherwise it goes to onShakeClick, which by
 * default shows a warning toast unless showShakeMsg is false. Each instance owns its own timer.
 */
package com.zalnerex.settings.helper

import android.view.View

import com.zalnerex.settings.ext.toast

import java.util.concurrent.TimeUnit

/**
 * describe:防抖动点击事件
 *
 * @param initialTime 初始化间隔时间,默认800毫秒
 * @param unit 时间单位
 * @param showShakeMsg 是否显示手抖提醒
 */
abstract class ViewShakeOnClickListener(
    initialTime: Long = 800,
    unit: TimeUnit = TimeUnit.MILLISECONDS,
    val showShakeMsg: Boolean = true
) : View.OnClickListener {

    /**
     * The helper is created on the first click. Its lastTime then starts at 0, so the first click
     * always passes.
     */
    private val timeIntervalHelper by lazy {
        TimeIntervalHelper(initialTime, unit)
    }

    abstract fun onViewClick(view: View, viewId: Int)

    /**
     * 点击过快
     */
    open fun onShakeClick(view: View, viewId: Int) {
        // Subclasses that override this method replace the toast entirely.
        if (showShakeMsg) {
            "请勿频繁点击".toast()
        }
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        // With the default of 800 ms, a click 500 ms after an accepted click goes to onShakeClick.
        // A click at 900 ms goes to onViewClick.
        if (timeIntervalHelper.canDo()) {
            onViewClick(view, view.id)
        } else {
            onShakeClick(view, view.id)
        }
    }

}

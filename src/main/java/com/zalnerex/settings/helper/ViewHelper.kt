/*
 * Attaches click handlers to views that drop clicks arriving too soon after the previous accepted
 * click, with an optional warning toast. It also attaches a double-tap handler. Each click helper
 * wraps the given lambda in a ViewShakeOnClickListener subclass. The methods are inline with
 * crossinline lambdas, so each lambda is copied into the anonymous listener at the call site.
 */
package com.zalnerex.settings.helper

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import kotlin.jvm.JvmStatic

object ViewHelper {
    /**
     * view摇着点击
     */
    @JvmStatic
    inline fun shakeClick(view: View?, crossinline clicker: (v: View) -> Unit) {
        // A null view gets no listener, and the call returns quietly.
        view?.setOnClickListener(object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view)
            }
        }) ?: return
    }

    /**
     * view摇着点击（无点中提醒）
     */
    inline fun shakeClickNoMsg(view: View?, crossinline clicker: (v: View) -> Unit) {
        view?.setOnClickListener(object : ViewShakeOnClickListener(showShakeMsg = false) {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view)
            }
        }) ?: return
    }

    /**
     * 多view摇着点击
     */
    inline fun shakeClicks(crossinline clicker: (v: View, viewId: Int) -> Unit, vararg viewList: View?) {
        // One listener, and so one interval timer, is shared by every view passed in. A click on
        // one view therefore blocks clicks on the others for the same interval. Null entries are
        // skipped.
        val shakeOnClick = object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view, viewId)
            }
        }
        viewList.forEach {
            it?.setOnClickListener(shakeOnClick)
        }
    }

    /**
     * 多view摇着点击（无点中提醒）
     */
    inline fun shakeClicksNoMsg(crossinline clicker: (v: View, viewId: Int) -> Unit, vararg viewList: View?) {
        // The same shared timer as shakeClicks, but rejected clicks produce no toast.
        val shakeOnClick = object : ViewShakeOnClickListener(showShakeMsg = false) {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view, viewId)
            }
        }
        viewList.forEach {
            it?.setOnClickListener(shakeOnClick)
        }
    }

    /**
     * 双击时间响应
     */
    inline fun onDoubleTap(view: View, crossinline clicker: (v: View) -> Unit) {
        // The detector calls the lambda on the second tap of a double tap.
        val detector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                clicker(view)
                return true  //注意这里要返回true
            }
        })
        // With long-press detection off, a held press is not reported as a long press.
        detector.setIsLongpressEnabled(false)
        // This replaces any touch listener already on the view. The event counts as consumed only
        // when the detector returns true.
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }
    }

}

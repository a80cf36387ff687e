/*
 * Adds View helpers: inflating layouts with the app context, visibility setters that accept null,
 * debounced and double-tap clicks delegated to ViewHelper, moving the cursor to the end, and a
 * touch-slop change for nested ViewPager2. Most helpers do nothing when the receiver is null.
 */
package com.zalnerex.settings.ext

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalnerex.settings.app.App
import com.zalnerex.settings.helper.ViewHelper

/**
 * ViewGroup.inflate
 */
fun ViewGroup.inflate(@LayoutRes resource: Int, attachToRoot: Boolean): View {
    // Inflates with App.mContext instead of this ViewGroup's context; the ViewGroup still serves
    // as the root that supplies layout params.
    val inflater = LayoutInflater.from(App.mContext)
    return inflater.inflate(resource, this, attachToRoot)
}

/**
 * Defaults to not attaching, so the caller adds the returned view itself.
 */
fun ViewGroup.inflate(@LayoutRes resource: Int): View {
    return inflate(resource, false)
}

/**
 * view visible
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/**
 * view gone
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

/**
 * view invisible
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * false gives GONE, which frees the space; showOrInvisible gives INVISIBLE, which keeps it.
 */
fun View?.show(isShow: Boolean) {
    this?.visibility = if (isShow) View.VISIBLE else View.GONE
}

fun View?.showOrInvisible(show: Boolean) {
    if (show) this?.visible() else this?.invisible()
}

/**
 * 设置防抖动点击
 */
fun View?.shakeClick(clicker: (View) -> Unit) {
    ViewHelper.shakeClick(this, clicker)
}

/**
 * 设置防抖动点击  不提示信息
 */
fun View?.shakeClickNoMsg(clicker: (View) -> Unit) {
    ViewHelper.shakeClickNoMsg(this, clicker)
}


fun List<View>?.shakeClicks(clicker: (View, viewId: Int) -> Unit) {
    this?.let {
        // Spreads the list into ViewHelper's vararg, so every view gets the same clicker.
        ViewHelper.shakeClicks(clicker, *it.toTypedArray())
    }
}

/**
 * 设置防抖动点击  不提示信息
 */
fun List<View>?.shakeClicksNoMsg(clicker: (View, viewId: Int) -> Unit) {
    this?.let {
        ViewHelper.shakeClicksNoMsg(clicker, *it.toTypedArray())
    }
}

fun EditText?.changeSelectionToEnd() {
    // Any exception from setSelection is swallowed; the length comes from the text's String form.
    kotlin.runCatching {
        this?.let { it.setSelection(it.getText()?.toString()?.length ?: 0) }
    }
}

/**
 * @param listener: 双击回调
 */
fun View?.setOnDoubleClickListener(listener: (v: View) -> Unit) {
    this?.let {
        ViewHelper.onDoubleTap(it, listener)
    }
}

/**
 * 修复ViewPager2嵌套问题，滑动卡顿，滑动不流畅的问题；
 */
@Throws(IllegalAccessException::class, NoSuchFieldException::class)
fun ViewPager2.fixHorizontalScroll() {
    // Returns quietly if the first child is not a RecyclerView.
    val recyclerView = getChildAt(0) as? RecyclerView ?: return
    // Looks up mTouchSlop on the superclass of the child's runtime class; a missing field throws
    // NoSuchFieldException, as declared.
    val touchSlopField = recyclerView.javaClass.superclass?.getDeclaredField("mTouchSlop")
        ?.apply { isAccessible = true }
    // The original slop is kept so it can be restored.
    val originTouchSlop = touchSlopField?.get(recyclerView) as? Int
    recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
        private var initialX = -1f

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // When a child asks not to be intercepted, the original slop comes back.
            touchSlopField?.set(recyclerView, originTouchSlop)
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each new gesture starts with the original slop and records its start x.
                    touchSlopField?.set(recyclerView, originTouchSlop)
                    initialX = e.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - initialX
                    // For a down at x=300 and a move to 250, dx is -50; if there is no next page,
                    // the slop becomes Int.MAX_VALUE so this RecyclerView never starts its own
                    // drag and the gesture is left to the enclosing views.
                    val isLeftScroll = dx < 0 && !recyclerView.canScrollHorizontally(1)//向左滑，并且无法继续向左滑
                    val isRightScroll = dx > 0 && !recyclerView.canScrollHorizontally(-1)//向右滑，并且无法继续向右滑
                    if (isLeftScroll || isRightScroll) {
                        touchSlopField?.set(recyclerView, Int.MAX_VALUE)
                    }
                }
            }
            // Never intercepts touches itself; it only changes the slop.
            return false
        }
    })
}

fun View?.isNull(): Boolean {
    return this == null
}

/*
 * Base activity whose onCreate sets the subclass layout, applies window styling from overridable
 * hooks through setImmersion, and then calls initView and initListener, always in that order.
 * Subclasses must supply getLayoutId and initView and may override the colour and full-screen
 * hooks. Window focus changes are also reported to the Matrix AppMethodBeat tracer.
 */
package com.zalnerex.settings.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import com.zalnerex.settings.R
import com.zalnerex.settings.ext.setImmersion

abstract class AbsActivity : AbsPermissionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView runs, so views can be looked up there.
        setContentView(getLayoutId())
        // The style hooks are read here, after setContentView but before initView, so overrides
        // cannot depend on state that initView sets up.
        setImmersion(this,isFullScreen(), isLayoutFullScreen(), isLightStatusBar(), statusBarColor(), getNavBarColor())
        initView()
        initListener()
    }

    open fun initListener() {
    }

    /**
     * override and return true to make activity full screen
     */
    protected open  fun isFullScreen(): Boolean {
        return false
    }

    /**
     * This returns a colour resource id rather than a colour value, because isLightStatusBar
     * resolves it through ContextCompat.getColor.
     */
    protected open fun statusBarColor(): Int {
        return R.color.color_F5F5F5
    }

    /**
     * This returns a colour value, not a resource id.
     */
    protected open fun getNavBarColor(): Int {
        return Color.WHITE;
    }

    /**
     * set light statusBar accord to statusBarColor
     */
    protected open fun isLightStatusBar(): Boolean {
        // grey is one minus the Rec. 709 luminance scaled to 0..1. For example, F5F5F5 gives
        // 245/255 ≈ 0.96, so grey ≈ 0.04 < 0.3 and the result is true. A colour with alpha below
        // 76.5 also returns true.
        ContextCompat.getColor(this, statusBarColor()).let {
            // 灰色
            var grey = 1 - (0.2126 * Color.red(it) + 0.7152 * Color.green(it) + 0.0722 * Color.blue(
                    it
            )) / 255
            // 透明度
            var alpha = 0.3 * 255
            return grey < 0.3 || Color.alpha(it) < alpha
        }
    }

    /**
     * return true if you want layout full screen, it is similarly as isFullScreen
     */
    protected open fun isLayoutFullScreen(): Boolean {
        return false
    }



    abstract fun getLayoutId(): Int

    abstract fun initView()


    fun launchIntent(cls: Class<*>){
        startActivity(Intent(this,cls))
    }

    fun launchIntent(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, cls), requestCode)
    }
    /**
     * reports window focus changes to the Matrix trace
     *
     * @param hasFocus
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}

/*
 * Forwards each log level with its tag and message unchanged to ZLog; only the e overload taking a
 * Throwable also passes it to mdmErrorListener when one is set.
 */
package com.zalnerex.settings.mdm

import com.zaze.utils.log.ZLog

import kotlin.jvm.JvmStatic

object MdmLog {
    var mdmErrorListener: ((e: Throwable) -> Unit)? = null

    @JvmStatic
    fun d(tag: String, msg: String) {
        ZLog.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        ZLog.i(tag, msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        ZLog.v(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        ZLog.w(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String, tr: Throwable) {
        ZLog.w(tag, msg, tr)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        ZLog.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable) {
        ZLog.e(tag, msg, tr)
        mdmErrorListener?.invoke(tr)
    }

    /**
     *
     * @param tag String
     * @param msg String
     * @param isSuccess Boolean? = null true：成功  false:失败  null:verbose(没有调用MDM结果)
     */
    @JvmStatic
    fun log(tag: String, msg: String, isSuccess: Boolean? = null) {
        // null logs msg at verbose, true at debug as "msg >> true", false at error as "msg >>
        // false"; that error path never calls the listener.
        if (isSuccess == null) {
            v(tag, msg)
        } else if (isSuccess) {
            d(tag, "$msg >> $isSuccess")
        } else {
            e(tag, "$msg >> $isSuccess")
        }
    }
}

/*
 * Decides whether the current connection can reach an external check page or is held behind a
 * sign-in portal, and reports the answer through a callback. checkWifiAuth first looks for an
 * active Wi-Fi or mobile network. It then fetches the check page, and if the page check fails it
 * asks the platform for the captive-portal capability, which can itself fall back to a second
 * fetch. True means no login is needed or no network is connected; false means a login is likely.
 * Answers from the page fetch arrive asynchronously through OkHttpUtil.
 */
package com.zalnerex.settings.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.zaze.utils.ZCallback
import com.zaze.utils.log.ZLog

import kotlin.jvm.JvmStatic

object CheckWifiLoginUtils {
    private const val TAG = "CheckWifiLoginUtils"

    const val XH_URL = "http://wifi-check.example/data/wifi.html"

    @JvmStatic
    fun checkWifiAuth(context: Context, checkBlock: ((Boolean) -> Unit)) {
        when {
            // With no Wi-Fi or mobile connection the answer is true at once, without any request.
            networkNotConnected(context) -> {
                // 网络未连接
                checkBlock(true)
            }
            else -> {
                // 网络已经连接,判断是否有网络
                checkWifiLoginAuth {
                    // A failed page check alone is not final; the platform's captive-portal flag
                    // decides next.
                    if (!it) {
                        hasCapability(context, checkBlock)
                    } else {
                        checkBlock(true)
                    }
                }
            }
        }
    }

    @JvmStatic
    private fun hasCapability(context: Context, checkBlock: ((Boolean) -> Unit)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (capabilities != null) {
                // The captive-portal capability means sign-in is still pending, which is reported
                // as false.
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                    checkBlock(false)
                } else {
                    checkBlock(true)
                }
            } else {
                // Without capabilities for the active network the page is fetched a second time,
                // and that result goes straight to the caller.
                checkWifiLoginAuth(checkBlock)
            }
        }
    }

    /**
     * 判断当前网络能否访问检测页面
     */
    @JvmStatic
    fun checkWifiLoginAuth(checkBlock: ((Boolean) -> Unit)) {
        OkHttpUtil.get(XH_URL, object : ZCallback<String>() {
            override fun onCompleted() {
            }

            override fun onNext(t: String?) {
                // The page passes only if it contains both marker strings, so a portal serving its
                // own HTML fails here.
                if (t.isNullOrBlank() || !t.contains("连接成功！") || !t.contains("示例企业")) {
                    ZLog.i(TAG, "此时网络无法连接示例企业, 显示页面内容")
                    checkBlock(false)
                } else {
                    ZLog.i(TAG, "此时网络正常")
                    checkBlock(true)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                ZLog.e(TAG, "检测网络认证异常：%s(%s)", errorMsg, errorCode)
                // Any request error is treated like a failed page, reporting false.
                checkBlock(false)
            }
        })
    }

    /**
     * 判断网络是否连接, 包含 wifi 和移动网络
     */
    @JvmStatic
    fun networkNotConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val networkInfo = connectivityManager.activeNetworkInfo
        networkInfo ?: return true
        // Only the Wi-Fi and mobile types count as connected; any other active type counts as not
        // connected.
        return networkInfo.type != ConnectivityManager.TYPE_WIFI &&
                networkInfo.type != ConnectivityManager.TYPE_MOBILE
    }
}

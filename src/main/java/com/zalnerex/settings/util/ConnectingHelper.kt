package com.zalnerex.settings.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectingHelper {

    /**
     * 当前是否有已连接的网络
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}

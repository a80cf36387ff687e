/*
 * An annotation holding integer constants that classify the remote source of a download URL.
 */
package com.xh.xhcore.common.http.strategy.xh.security

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Source retention means the annotation is dropped at compile time.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DownloadUrlRemoteType {
    companion object {
        /**
         * 网络url
         */
        const val URL_REMOTE_TYPE_INTERNET = 1

        /**
         * box url
         */
        const val URL_REMOTE_TYPE_BOX = 2
    }
}

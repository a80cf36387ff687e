/*
 * Holds the Android system Settings package name as a shared constant.
 */
package com.zalnerex.mdm.config

/**
 * @description: 接口参数常量
 */
internal object MdmConfigConstants {

    const val APP_SETTINGS = "com.android.settings"
}

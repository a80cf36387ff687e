/*
 * Maps Android permission strings to Chinese display labels, and turns a list of requested
 * permissions into one comma-separated label string. getPermissionNames builds on
 * getPermissionNameSet, which skips permissions missing from the map and removes duplicate labels.
 */
package com.zalnerex.settings.manager

import android.Manifest

/**
 * 权限管理类
 */

object PermissionManager {

    private val TAG = javaClass.simpleName

    /**
     * 需要的权限
     */
    private val permissionMap = hashMapOf(
            //sd卡读写
            Manifest.permission.WRITE_EXTERNAL_STORAGE to "访问存储空间",
            //手机状态
            Manifest.permission.READ_PHONE_STATE to "读取手机状态",
            Manifest.permission.ACCESS_FINE_LOCATION to "获取位置",
            Manifest.permission.WRITE_SETTINGS to "修改系统设置",
            Manifest.permission.CAMERA to "打开相机"
    )

    fun getPermissionNames(permissions: List<String>): String {
        val stringBuilder = StringBuilder()
        // The labels come from a HashSet, so their order need not match the input order. An empty
        // or all-unknown list yields an empty string.
        getPermissionNameSet(permissions).forEachIndexed { index, name ->
            if (index > 0) stringBuilder.append(",$name")
            else stringBuilder.append(name)
        }
        return stringBuilder.toString()
    }

    fun getPermissionNameSet(permissions: List<String>): Collection<String> {
        val namesSet = HashSet<String>()
        // Repeating a permission adds its label only once.
        permissions.forEach { permission ->
            permissionMap[permission]?.apply {
                if (this.isNotEmpty()) namesSet.add(this)
            }
        }
        return namesSet
    }

}

/*
 * Wraps XXPermissions requests and grant checks in Activity and Context extension functions. A
 * request passes from the fixed camera, file or install-package helpers through
 * onRequestAllPermissions into requestAllPermissions, which turns the library callback into one
 * onGranted lambda and one onDenied(Boolean) lambda. On a permanent denial it shows a toast and
 * then either opens the permission settings page, calls autoApplyPermissions, or clears the app's
 * data. The Activity overloads cast to Context so they hand off to the Context versions.
 */
package com.zalnerex.settings.ext

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.XXPermissions
import com.zalnerex.settings.device.DeviceSupportCompat

/**
 * Description: XXPermissions 扩展
 *
 */

/**
 * 权限统一接口，如果被拒绝永久授权，需手动授予相关权限，弹出Setting界面
 */
fun XXPermissions.requestAllPermissions(
    permissionInfo: String,//值得是相应该权限请求的行为，例相机权限请求，则填相机，文件则填文件读写
    context: Context,
    useDefDenied: Boolean = true,//是否默认开启拒绝权限的Toast提示
    onGranted: () -> Unit,
    onDenied: ((Boolean) -> Unit)? = null,//true 被永久拒绝，false 仅仅拒绝
    autoApplyPermissions: (() -> Unit)? = null,//在受支持设备上或跳转失败时回调，为空则清除应用数据
) {
    // Anonymous callback: denial handling runs here, and its settings-page branch needs the
    // context passed in.
    request(object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            // A partial grant (all == false) never calls onGranted; the caller only hears of it
            // through onDenied.
            if (all) {
                onGranted()
            }
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            super.onDenied(permissions, never)
            // The caller's onDenied runs before the useDefDenied check, so it fires even when the
            // toast and fallback are turned off.
            onDenied?.invoke(never)
            // With useDefDenied false, nothing else happens: no toast, no settings page and no
            // data clearing.
            if (!useDefDenied) return
            if (never) {
                "被永久拒绝授权，请手动授予${permissionInfo}权限".toast()
                runCatching {
                    // On a device accepted by isDeviceSupport the settings page is skipped.
                    // invoke() returns Unit, so the elvis clears app data only when
                    // autoApplyPermissions is null.
                    if (DeviceSupportCompat.isDeviceSupport()) {
                        autoApplyPermissions?.invoke() ?: context.clearApplicationUserData()
                    } else {
                        // The page result callback is attached only for an Activity with exactly
                        // one permission. Otherwise the page opens with no callback, so onGranted
                        // and onDenied are not called again from it.
                        if (context is Activity && permissions.size == 1) {
                            XXPermissions.startPermissionActivity(
                                context,
                                permissions,
                                object : OnPermissionPageCallback {
                                    override fun onGranted() {
                                        onGranted()
                                    }

                                    override fun onDenied() {
                                        super.onDenied()
                                        // A denial reported by the settings page is passed on as
                                        // false, not permanent.
                                        onDenied?.invoke(false)
                                    }
                                }
                            )
                        } else {
                            XXPermissions.startPermissionActivity(
                                context,
                                permissions
                            )
                        }
                    }
                }.onFailure {
                    it.printStackTrace()
                    // Any exception from the branch above ends in the same fallback as a supported
                    // device.
                    autoApplyPermissions?.invoke() ?: context.clearApplicationUserData()
                }
            } else {
                "获取${permissionInfo}权限失败".toast()
            }
        }
    })
}

/**
 * 清除应用数据
 */
fun Context.clearApplicationUserData() {
    // The safe cast leaves a null manager, and the call below then does nothing.
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // ActivityManager.clearApplicationUserData only exists from API 19 onward. Its Boolean result
    // is ignored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        runCatching {
            activityManager?.clearApplicationUserData()
        }.onFailure {
            it.printStackTrace()
        }
    }
}

fun Activity.requestCameraPermission(
    onDeniedT: ((Boolean) -> Unit)? = null,
    onGrantedT: () -> Unit
) {
    onRequestAllPermissions(
        permissionInfo = "相机",
        permissions = arrayListOf(Manifest.permission.CAMERA),
        onGrantedT = onGrantedT,
        onDeniedT = onDeniedT
    )
}

fun Activity.requestFilePermission(
    onDeniedT: ((Boolean) -> Unit)? = null,
    onGrantedT: () -> Unit
) {
    // Both storage permissions go in one request, so onGrantedT runs only when both are granted.
    onRequestAllPermissions(
        permissionInfo = "文件读写",
        permissions = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
        onGrantedT = onGrantedT,
        onDeniedT = onDeniedT
    )
}

/**
 * 权限统一接口
 */
fun Activity.onRequestAllPermissions(
    permissionInfo: String,//值得是相应该权限请求的行为，例相机权限请求，则填相机，文件则填文件读写
    permissions: List<String>,
    useDefDenied: Boolean = true,//是否默认开启拒绝权限的Toast提示
    onDeniedT: ((Boolean) -> Unit)? = null,//true 被永久拒绝，false 仅仅拒绝
    onGrantedT: () -> Unit,
    autoApplyPermissions: (() -> Unit)? = null,//在受支持设备上或跳转失败时回调，为空则清除应用数据
) {
    (this as Context).onRequestAllPermissions(permissionInfo, permissions, useDefDenied, onDeniedT, onGrantedT, autoApplyPermissions)
}

/**
 * 权限统一接口
 */
fun Context.onRequestAllPermissions(
    permissionInfo:String,//值得是相应该权限请求的行为，例相机权限请求，则填相机，文件则填文件读写
    permissions: List<String>,
    useDefDenied: Boolean = true,//是否默认开启拒绝权限的Toast提示
    onDeniedT: ((Boolean) -> Unit)? = null,//true 被永久拒绝，false 仅仅拒绝
    onGrantedT: () -> Unit,
    autoApplyPermissions: (() -> Unit)? = null,//在受支持设备上或跳转失败时回调，为空则清除应用数据
) {
    // An empty list counts as granted at once, and the library is never called.
    if (permissions.isEmpty()) {
        onGrantedT()
        return
    }
    // This same context is passed on, so an Activity caller gets the page-callback branch.
    XXPermissions.with(this)
        .permission(permissions)
        .requestAllPermissions(permissionInfo, this, useDefDenied, onGrantedT, onDeniedT, autoApplyPermissions)
}

/**
 * 是否权限已经授予
 */
fun Activity.isGrantedPermission(permissions: List<String>): Boolean {
    // The cast picks the Context overload instead of calling this function again.
    return (this as Context).isGrantedPermission(permissions)
}

/**
 * 是否权限已经授予
 */
fun Context.isGrantedPermission(permissions: List<String>): Boolean {
    // Matches the request path: an empty list is treated as granted.
    if (permissions.isEmpty()) return true
    return XXPermissions.isGranted(this, permissions)
}

fun Activity.hasCameraPermission(): Boolean {
    return isGrantedPermission(listOf(Manifest.permission.CAMERA))
}

fun Activity.hasFilePermission(): Boolean {
    return isGrantedPermission(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
}

fun Activity.hasFloatWindowPermission(): Boolean {
    return isGrantedPermission(listOf(Manifest.permission.SYSTEM_ALERT_WINDOW))
}

fun Activity.hasWriteSettingsPermission(): Boolean {
    return isGrantedPermission(listOf(Manifest.permission.WRITE_SETTINGS))
}

fun Activity.hasInstallPackagesPermission(): Boolean {
    return (this as Context).hasInstallPackagesPermission()
}

fun Context.hasInstallPackagesPermission(): Boolean {
    return isGrantedPermission(listOf(Manifest.permission.REQUEST_INSTALL_PACKAGES))
}

fun Context.requestInstallPackagesPermission(
    onDeniedT: ((Boolean) -> Unit)? = null,
    onGrantedT: () -> Unit
) {
    // useDefDenied is false, so a denial only reaches onDeniedT, with no toast and no redirect.
    onRequestAllPermissions(
        permissionInfo = "安装应用程序权限",
        permissions = arrayListOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
        useDefDenied = false,
        onGrantedT = onGrantedT,
        onDeniedT = onDeniedT
    )
}

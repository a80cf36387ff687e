/*
 * Runs a permission check for the activities that extend it. After onPostCreate, setupPermission
 * waits until the activity is resumed and checks the lazily built permission list. It requests any
 * missing permissions, and a denial leads either to a retry or to a dialog that opens the app's
 * settings. Once the runtime permissions are granted, hasSpecialPermission checks WRITE_SETTINGS
 * and may show a dialog that opens the matching settings screen. The two result launchers bring
 * control back into these checks when the user returns. Subclasses plug in through
 * beforePermissionGranted, afterPermissionGranted and getPermissionsToRequest.
 */
package com.zalnerex.settings.base

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.view.XHAlertDialog
import com.zalnerex.settings.device.DeviceSupportCompat
import com.zalnerex.settings.ext.clearApplicationUserData
import com.zalnerex.settings.ext.hasWriteSettingsPermission
import com.zalnerex.settings.ext.isGrantedPermission
import com.zalnerex.settings.ext.onRequestAllPermissions
import com.zalnerex.settings.manager.PermissionManager
import com.zalnerex.settings.mdm.proxy.PolicyManager

/**
 * 权限申请Activity
 */
abstract class AbsPermissionActivity : AppCompatActivity() {
    /**
     * The list is built on first use, so a subclass override of getPermissionsToRequest is not
     * called while the base class is still being constructed.
     */
    private val permissions: List<String> by lazy { getPermissionsToRequest() }

    /**
     * Registered as a field initializer, so registration happens before the activity is STARTED,
     * as the Activity Result API requires; openAppSettings launches it.
     */
    private val startSettingRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Back from app details: continue if everything, special permissions included, is now
            // granted, otherwise restart the request cycle.
            if (isGrantedPermission(permissions)) {
                if (hasSpecialPermission()) afterPermissionGranted()
            } else {
                setupPermission()
            }
        }

    /**
     * Shared by the write-settings, overlay and install-source screens; any return from them,
     * granted or not, goes back through the special-permission check.
     */
    private val startSpecialSettingRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkSpecialPermissionDeniedAndShowDialog()
        }

    /**
     * This is the default set that setupPermission requests. Subclasses override it to change that
     * set.
     */
    open fun getPermissionsToRequest(): List<String> {
        return arrayListOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Starts the first cycle once onCreate has finished.
        setupPermission()
    }

    /**
     * 申请权限
     */
    open fun setupPermission() {
        // The block suspends until the activity is RESUMED. So on a return from a settings screen
        // the check runs only after the activity is back in front.
        lifecycleScope.launchWhenResumed {
            if (isGrantedPermission(permissions)) {
                // hasSpecialPermission may show a dialog and return false; afterPermissionGranted
                // is then left to the special-permission return path.
                if (hasSpecialPermission()) {
                    afterPermissionGranted()
                }
            } else {
                beforePermissionGranted()
                // onDeniedT receives a Boolean. A true value leads to the settings dialog, and a
                // false one to onPermissionDenied, which by default starts the request again.
                onRequestAllPermissions(
                    "获取权限",
                    permissions,
                    false,
                    onDeniedT = {
                        if (it) {
                            onSomePermanentlyDenied()
                        } else {
                            onPermissionDenied()
                        }
                    },
                    onGrantedT = {
                        if (hasSpecialPermission()) {
                            afterPermissionGranted()
                        }
                    },
                    autoApplyPermissions = {
                        if (!applyRuntimePermissions()) {
                            // When the policy grant returns false or throws, the app's user data
                            // is cleared.
                            clearApplicationUserData()
                        }
                    }
                )
            }
        }
    }

    /**
     * This is reached only after hasSpecialPermission has returned true, so only the runtime list
     * is rechecked here.
     */
    private fun onPermissionComplete(){
        if (isGrantedPermission(permissions)) {
            afterPermissionGranted()
        } else {
            setupPermission()
        }
    }

    /**
     * 是否已获取特殊权限，未获取时弹出开启特殊权限的对话框
     */
    open fun hasSpecialPermission(): Boolean {
        // On supported devices the special-permission check is skipped entirely, and no dialog is
        // ever shown from here.
        if (DeviceSupportCompat.isDeviceSupport()) {
            return true
        }
        val specialPermissions = ArrayList<String>()

        // WRITE_SETTINGS is the only entry ever added, so the list holds at most one item and
        // index 0 is that item.
        if (!hasWriteSettingsPermission()) {
            specialPermissions.add(Manifest.permission.WRITE_SETTINGS)
        }
        if (specialPermissions.isEmpty()) {
            return true
        }
        // A dialog is shown each time this returns false. Every caller that gets false therefore
        // puts a new dialog on screen.
        showSpecialPermissionDeniedDialog(specialPermissions[0])
        return false
    }

    /**
     * 获取权限失败的操作，默认重新触发获取权限操作
     */
    open fun onPermissionDenied() {
        // With the default in place, a denial loops back into the request until it is granted or
        // the other denial path is taken.
        setupPermission()
    }

    /**
     * 权限被拒绝对话框
     */
    open fun onSomePermanentlyDenied() {
        // The message names every permission in the list, not only the ones that were denied.
        val content = "如果没有「${PermissionManager.getPermissionNames(permissions)}」相关权限，此应用可能无法正常工作。"

        XHAlertDialog(this@AbsPermissionActivity).showNoTitleDialog(content, "取消", "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Cancelling ends the activity instead of continuing without the permissions.
                    finish()
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    openAppSettings()
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }, false)
    }

    /**
     * 权限被拒绝后的回调 onActivityResult，需要重新校验是否已获取所有权限
     */
    private fun checkSpecialPermissionDeniedAndShowDialog() {
        if (hasSpecialPermission()) {
            // 已获取的特殊权限
            onPermissionComplete()
        }
    }

    open fun showSpecialPermissionDeniedDialog(permission: String) {
        val permissionName = PermissionManager.getPermissionNames(listOf(permission))
        // A permission with no display name gets no dialog. WRITE_SETTINGS, the one that
        // hasSpecialPermission asks for, has one.
        if (permissionName.isEmpty()) {
            return
        }
        val content = "请开启设置「${permissionName}」的权限，如果没有开启相关权限，此应用可能无法正常工作。"

        XHAlertDialog(this).showNoTitleDialog(content, "取消", "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    finish()
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    // From hasSpecialPermission only WRITE_SETTINGS arrives here. Overriding
                    // callers may pass SYSTEM_ALERT_WINDOW or REQUEST_INSTALL_PACKAGES, and any
                    // other value opens the app's details page.
                    when (permission) {
                        Manifest.permission.WRITE_SETTINGS -> {
                            openWriteSetting()
                        }

                        Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                            openSettingFloatWindow()
                        }

                        Manifest.permission.REQUEST_INSTALL_PACKAGES -> {
                            openInstallAppSetting()
                        }

                        else -> {
                            openAppSettings()
                        }
                    }
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }, false)
    }

    /**
     * Asks the policy proxy to grant every permission this package declares in its manifest. The
     * result is false when the package info is null or when anything throws.
     */
    internal fun applyRuntimePermissions(): Boolean {
        try {
            val packageInfo =
                packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS) ?: return false
            return PolicyManager.getApplicationPolicyProxy().applyRuntimePermissions(
                packageName,
                listOf(*packageInfo.requestedPermissions)
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return false
    }

    /**
     * 去设置页授予权限
     */
    private fun openAppSettings() {
        // Supported devices never open the settings page: they grant the permissions through the
        // policy instead and clear user data if that fails.
        if (DeviceSupportCompat.isDeviceSupport()) {
            if (!applyRuntimePermissions()) {
                clearApplicationUserData()
            }
            return
        }
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            // The user's return from this screen is handled by the startSettingRequest callback.
            startSettingRequest.launch(intent)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // If the details screen cannot be started, the app's user data is cleared.
            clearApplicationUserData()
        }
    }

    /**
     * 允许应用程序写入系统设置权限
     */
    private fun openWriteSetting() {
        try {
            // Below API 23 nothing is launched and no callback follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:$packageName")
                startSpecialSettingRequest.launch(intent)
            }
        } catch (throwable: Throwable) {
            // If starting the settings screen throws, the ordinary request helper is used instead,
            // and either outcome goes back through the special check.
            val permissionList = arrayListOf(Manifest.permission.WRITE_SETTINGS)
            onRequestAllPermissions("更改系统设置权限", permissionList, false,
                onDeniedT = {
                    checkSpecialPermissionDeniedAndShowDialog()
                },
                onGrantedT = {
                    checkSpecialPermissionDeniedAndShowDialog()
                })
        }
    }

    /**
     * Called from every path on which both checks pass. It runs again whenever a later cycle
     * succeeds.
     */
    open fun afterPermissionGranted() {
    }

    /**
     * Called just before the request is made, and only when at least one runtime permission is
     * missing.
     */
    open fun beforePermissionGranted() {
    }

    /**
     * 授予权限，应用覆盖在其他应用的顶层，即文字悬浮窗
     */
    private fun openSettingFloatWindow() {
        try {
            val intent: Intent?
            when {
                // On API 26 and above the intent carries no package URI, so the general overlay
                // list opens. On API 23 to 25 the screen for this app opens.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    startSpecialSettingRequest.launch(intent)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    startSpecialSettingRequest.launch(intent)
                }
            }
        } catch (throwable: Throwable) {
            val permissionList = arrayListOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
            onRequestAllPermissions("悬浮窗权限", permissionList, false,
                onDeniedT = {
                    checkSpecialPermissionDeniedAndShowDialog()
                },
                onGrantedT = {
                    checkSpecialPermissionDeniedAndShowDialog()
                })
        }
    }

    /**
     * 适配 Android O（API 26 ）及以上系统
     * 允许应用安装新应用权限
     */
    private fun openInstallAppSetting() {
        try {
            // Below API 26 nothing is launched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                intent.data = Uri.parse("package:$packageName")
                startSpecialSettingRequest.launch(intent)
            }
        } catch (throwable: Throwable) {
            val permissionList = arrayListOf(Manifest.permission.REQUEST_INSTALL_PACKAGES)
            onRequestAllPermissions("安装应用权限", permissionList, false,
                onDeniedT = {
                    checkSpecialPermissionDeniedAndShowDialog()
                },
                onGrantedT = {
                    checkSpecialPermissionDeniedAndShowDialog()
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 0x401 restarts the permission cycle. The registered launchers
        // above deliver their results through their own callbacks.
        if (requestCode == 0x401) {
            setupPermission()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes window focus changes to Matrix's AppMethodBeat tracer.
        AppMethodBeat.at(this, hasFocus)
    }
}

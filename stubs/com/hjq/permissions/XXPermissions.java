package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the XXPermissions library: checks permissions with the platform, asks the system
 * for the missing runtime ones from the activity and reports its answer, and opens the app's
 * settings page.
 */
public final class XXPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        // Every missing permission goes into one runtime request here, including WRITE_SETTINGS,
        // SYSTEM_ALERT_WINDOW and REQUEST_INSTALL_PACKAGES, which isGranted checks through their
        // settings. XXPermissions sends such special permissions to their own system settings
        // pages instead.
        register(activity, new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> answer) -> {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (!missing.contains(permission) || Boolean.TRUE.equals(answer.get(permission))) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !activity.shouldShowRequestPermissionRationale(permission);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }).launch(missing.toArray(new String[0]));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_SETTINGS:
                return Settings.System.canWrite(context);
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return Settings.canDrawOverlays(context);
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return context.getPackageManager().canRequestPackageInstalls();
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        // This stub ignores the permissions argument and always opens the app's details page,
        // whereas XXPermissions picks the settings page that matches the permissions it is given.
        context.startActivity(settingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the app's settings page from the activity and rechecks the permissions on return.
     */
    public static void startPermissionActivity(Context context, List<String> permissions, OnPermissionPageCallback callback) {
        register((ComponentActivity) context, new ActivityResultContracts.StartActivityForResult(), result -> {
            if (isGranted(context, permissions)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }).launch(settingsIntent(context));
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * A one-shot registration in the activity's result registry, dropped once it has answered.
     */
    private static <I, O> ActivityResultLauncher<I> register(ComponentActivity activity, ActivityResultContract<I, O> contract,
                                                             ActivityResultCallback<O> callback) {
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>(1);
        launcher.add(activity.getActivityResultRegistry().register("XXPermissions#" + NEXT_KEY.getAndIncrement(), contract, result -> {
            launcher.get(0).unregister();
            callback.onActivityResult(result);
        }));
        return launcher.get(0);
    }
}

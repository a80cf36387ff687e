package com.zalnerex.system.mdm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Stand-in for the device's MDM system service: does what the settings app asks of it through the
 * platform's own managers; every other member answers its type's default (false, 0, null).
 */
final class MdmService implements InvocationHandler {
    /** Settings.System, the only settings table the app writes through the MDM. */
    private static final int TYPE_SYSTEM = 0;

    private final Context context;

    private MdmService(Context context) {
        this.context = context;
    }

    static MdmAidlInterface create(Context context) {
        return (MdmAidlInterface) Proxy.newProxyInstance(MdmAidlInterface.class.getClassLoader(),
                new Class<?>[]{MdmAidlInterface.class}, new MdmService(context));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        ContentResolver resolver = context.getContentResolver();
        switch (method.getName()) {
            case "setWiFiState":
                return wifi().setWifiEnabled((Boolean) args[0]);
            case "controlAirplaneMode":
                boolean on = (Boolean) args[0];
                Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
                context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
                return null;
            case "putIntSettingsSystemValue":
                return (Integer) args[0] == TYPE_SYSTEM && Settings.System.putInt(resolver, (String) args[1], (Integer) args[2]);
            case "putLongSettingsSystemValue":
                return (Integer) args[0] == TYPE_SYSTEM && Settings.System.putLong(resolver, (String) args[1], (Long) args[2]);
            case "putFloatSettingsSystemValue":
                return (Integer) args[0] == TYPE_SYSTEM && Settings.System.putFloat(resolver, (String) args[1], (Float) args[2]);
            case "putStringSettingsSystemValue":
                return (Integer) args[0] == TYPE_SYSTEM && Settings.System.putString(resolver, (String) args[1], (String) args[2]);
            case "controlRingerMode":
                audio().setRingerMode((Integer) args[0] == 0 ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
                return null;
            case "setStreamVolume":
                audio().setStreamVolume((Integer) args[0], (Integer) args[1], (Integer) args[2]);
                return true;
            case "adjustStreamVolume":
                audio().adjustStreamVolume((Integer) args[0], (Integer) args[1], (Integer) args[2]);
                return true;
            case "resetNetworkSetting":
                List<WifiConfiguration> networks = wifi().getConfiguredNetworks();
                if (networks != null) {
                    for (WifiConfiguration network : networks) {
                        wifi().removeNetwork(network.networkId);
                    }
                }
                return true;
            case "getImei":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            case "getSerialNumber":
                try {
                    return Build.getSerial();
                } catch (SecurityException e) {
                    return Build.SERIAL;
                }
            case "applyRuntimePermissions":
                return grant((String) args[0], (List<?>) args[1]);
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "MdmService@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                return defaultValue(method.getReturnType());
        }
    }

    private boolean grant(String packageName, List<?> permissions) {
        if (permissions == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            for (Object permission : permissions) {
                packageManager.grantRuntimePermission(packageName, (String) permission, Process.myUserHandle());
            }
            return true;
        } catch (RuntimeException e) {
            // the platform refused (no grant permission, unknown package or permission)
            return false;
        }
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private AudioManager audio() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0F;
        return null;
    }
}

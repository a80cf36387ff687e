/*
 * Wraps WifiManager and ConnectivityManager for a settings screen. It turns Wi-Fi on and off by
 * asking PolicyManager's WifiPolicyProxy first and falling back to WifiManager. It also scans and
 * de-duplicates results, builds WifiConfiguration objects from a ScanResult, and adds, connects,
 * disables or removes saved networks. Saved networks are found by getWifiConfiguration, which
 * compares BSSID and SSID in raw and quoted form; on Android M and later, removal returns false
 * when the config's string form lacks this app's luid token. Hidden WifiManager methods such as
 * forget, connect, save and disable are reached by reflection, and their failures are only
 * printed. The last SSID and detailed state live in static fields shared by all instances, while
 * each instance caches a WifiInfo snapshot that only some methods refresh.
 */
package com.zalnerex.settings.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalnerex.settings.R;
import com.zalnerex.settings.mdm.proxy.PolicyManager;
import com.zalnerex.settings.mdm.proxy.WifiPolicyProxy;
import com.zaze.utils.ZNetUtil;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Wifi 管理器
 */
public class WifiAdmin {
    /**
     * SSID string that setSsid and getWifiName treat as no SSID at all: setSsid ignores it and
     * getWifiName maps it to an empty string.
     */
    private static final String NONE = "<unknown ssid>";

    /**
     * Static, so one value is shared by every WifiAdmin instance; disConnectionWifi and
     * removeAllWifi reset it to an empty string.
     */
    private static String ssid;
    /**
     * Holds the enum constant name of the last DetailedState passed to setNetworkInfoDetailState,
     * e.g. CONNECTED, not the enum itself.
     */
    private static String networkInfoDetailState;


    public static String getSsid() {
        return ssid;
    }

    public static void setSsid(String ssid) {
        // 对于非法的 SSID 直接忽略
        if (NONE.equals(ssid)) return;
        WifiAdmin.ssid = ssid;
    }


    public static String getNetworkInfoDetailState() {
        return networkInfoDetailState;
    }

    public static void setNetworkInfoDetailState(NetworkInfo.DetailedState detailedState) {
        // detailedState must be non-null, since name() is called on it directly.
        networkInfoDetailState = detailedState.name();
        Log.d("networkInfoDetailState", "networkInfoDetailState=" + detailedState);

    }

    // 定义WifiManager对象
    private WifiManager mWifiManager;

    // 定义WifiInfo对象
    private WifiInfo mWifiInfo;
    // 扫描出的网络连接列表
    private List<ScanResult> mWifiList;

    // 定义一个WifiLock
    WifiManager.WifiLock mWifiLock;
    /**
     * Used only by getNetworkInfo to read the TYPE_WIFI NetworkInfo, which isConnect checks for
     * CONNECTED.
     */
    ConnectivityManager connMgr;
    /**
     * 本应用的 uid，用于判断 wifi 配置是否由本应用创建
     */
    private String uid;
    /**
     * Needed for the toasts in disConnectionWifi and for the WifiConfig created in
     * connectSpecificAP.
     */
    private Context context;


    // 构造器
    public WifiAdmin(Context context) {
        // Services and the WifiInfo snapshot are read once here. getBSSID, getIpAddress,
        // getNetworkId and getWifiInfoStr keep returning this snapshot until getWifiInfo,
        // isConnect, getConnNetId, getWifiSignalLevel or getSecurityText refresh it.
        connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 取得WifiManager对象
        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo对象
        mWifiInfo = mWifiManager.getConnectionInfo();
        String packageName = context.getPackageName();
        this.context = context;
        PackageManager manager = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Stored as a decimal string so it can be appended to luid= and searched for in
            // WifiConfiguration.toString(); if the lookup throws, uid stays null and the token
            // searched for becomes luid=null.
            uid = info.uid + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one of WifiManager's WIFI_STATE_* constants, read live rather than from the cached
     * snapshot.
     */
    public int checkState() {
        return mWifiManager.getWifiState();
    }

    public void acquireWifiLock() {
        // createWifiLock must have run first, because mWifiLock is only assigned there.
        mWifiLock.acquire();
    }

    public void releaseWifiLock() {
        // 判断时候锁定
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public void createWifiLock() {
        mWifiLock = mWifiManager.createWifiLock("test");
    }

    /**
     * 扫描附近的WiFi热点
     */
    public List<ScanResult> startScan() {
        // startScan only requests a scan; getScanResults returns whatever results the system holds
        // at that moment, and the list is kept in mWifiList for lookUpScan.
        mWifiManager.startScan();
        // 得到扫描结果
        mWifiList = mWifiManager.getScanResults();
        return mWifiList;
    }

    /**
     * 去掉 SSID 前后的双引号
     *
     * @return 非法的 SSID 返回 ""
     */
    public static String getWifiName(String ssid_s) {
        // 对于非法的 SSID 直接忽略
        if (NONE.equals(ssid_s)) return "";
        // Each quote is stripped on its own: a fully quoted Home becomes Home, and a value with
        // only a trailing quote loses just that one. Null and empty input are returned unchanged.
        if (!TextUtils.isEmpty(ssid_s)) {
            if (ssid_s.startsWith("\"")) {
                ssid_s = ssid_s.substring(1);
            }
            if (ssid_s.endsWith("\"")) {
                ssid_s = ssid_s.substring(0, ssid_s.length() - 1);
            }
        }
        return ssid_s;
    }

    /**
     * Keeps the first ScanResult for each non-empty SSID in input order and drops later duplicates
     * and entries with an empty SSID; a null list yields an empty list. For example A, A, empty, B
     * gives A, B, so whichever duplicate the system listed first wins, whatever its signal level.
     */
    public List<ScanResult> filterWifiList(List<ScanResult> list) {
        HashSet<String> setSSID = new HashSet<>();
        List<ScanResult> resultsNew = new ArrayList<>();
        if (list != null) {
            for (ScanResult result : list) {
                if (!TextUtils.isEmpty(result.SSID)) {
                    if (!setSSID.contains(result.SSID)) {
                        resultsNew.add(result);
                        setSSID.add(result.SSID);
                    }
                }
            }
        }
        return resultsNew;
    }

    public StringBuffer lookUpScan() {
        StringBuffer stringBuffer = new StringBuffer();
        // Relies on startScan having filled mWifiList. Each entry is written as Index_n: followed
        // by ScanResult.toString(), numbered from 1.
        for (int i = 0; i < mWifiList.size(); i++) {
            stringBuffer
                    .append("Index_" + (i + 1) + ":");
            // 将ScanResult信息转换成一个字符串包
            // 其中把包括：BSSID、SSID、capabilities、frequency、level
            stringBuffer.append((mWifiList.get(i)).toString());
            stringBuffer.append("\n");
        }
        return stringBuffer;
    }

    // 得到MAC地址
    public String getBSSID() {
        // Reads the constructor-time snapshot, so it can describe an earlier connection; returns
        // the literal NULL when there is no WifiInfo.
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
    }

    // 得到IP地址
    public int getIpAddress() {
        // The int holds the IPv4 address with its first octet in the low byte, which ipIntToString
        // turns into dotted form; returns 0 when no snapshot exists.
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    /**
     * 获取当前连接的wifi的mac
     */
    public String getMacAddress() {
        return DeviceUtil.getMacAddress();
    }

    // 得到连接的ID
    public int getNetworkId() {
        // Cached value; getConnNetId reads the same field after refreshing it.
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }


    public NetworkInfo getNetworkInfo() {
        return connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    // 得到WifiInfo的所有信息包
    public String getWifiInfoStr() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
    }

    public WifiInfo getWifiInfo() {
        // Refreshes the cached snapshot as a side effect, so later calls to getBSSID, getIpAddress
        // and getNetworkId see the current connection.
        return mWifiInfo = mWifiManager.getConnectionInfo();
    }

    // 获取信号等级
    public int getWifiSignalLevel() {
        WifiInfo info = getWifiInfo();
        int signalLevel = 0;
        if (info != null) {
            // calculateSignalLevel with 5 levels maps the RSSI to 0..4; the result stays 0 when no
            // WifiInfo is available.
            signalLevel = WifiManager.calculateSignalLevel(info.getRssi(), 5);
        }
        return signalLevel;
    }

    /**
     * Tries the hidden forget call first, then looks up the saved config for this scan result. On
     * Android M and later, a config whose string form lacks luid= plus uid counts as another
     * app's: a toast is shown and false is returned. Otherwise the network is disconnected,
     * disabled, removed and saved, and the shared static SSID is cleared.
     */
    public boolean disConnectionWifi(ScanResult scanResult, int netId) {
        forgetNetwork(netId);
        WifiConfiguration tempConfig = getWifiConfiguration(scanResult);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // A null tempConfig passes this check, so the removal steps still run when no saved
            // config matches.
            if (tempConfig != null && !tempConfig.toString().contains("luid=" + uid)) {
                Toast.makeText(context, "由于系统限制，忘记网络失败", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        mWifiManager.disconnect();
        mWifiManager.disableNetwork(netId);
        mWifiManager.removeNetwork(netId);
        mWifiManager.saveConfiguration();
        setSsid("");
        return true;
    }

    /**
     * Same steps as the ScanResult overload, but the config is found from the current connection's
     * BSSID, which getWifiConfiguration(String) compares against both BSSID and SSID; getWifiInfo
     * also refreshes the snapshot here.
     */
    public boolean disConnectionWifi(int netId) {
        forgetNetwork(netId);
        WifiConfiguration tempConfig = getWifiConfiguration(getWifiInfo().getBSSID());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (tempConfig != null && !tempConfig.toString().contains("luid=" + uid)) {
                Toast.makeText(context, "由于系统限制，忘记网络失败", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        mWifiManager.disconnect();
        mWifiManager.disableNetwork(netId);
        mWifiManager.removeNetwork(netId);
        mWifiManager.saveConfiguration();
        setSsid("");
        return true;
    }

    /**
     * Calls WifiManager's hidden forget(int, ActionListener) by reflection with a null listener.
     * Negative ids return false without trying, and any lookup or invocation exception is printed
     * and also returns false; true only means invoke returned without throwing.
     */
    private boolean forgetNetwork(int netId) {
        if (netId < 0) {
            return false;
        }

        try {
            String methodName = "forget";
            // getDeclaredMethod searches only the runtime class of mWifiManager, and the listener
            // parameter type is loaded by its binary name.
            Method method1 = mWifiManager.getClass().getDeclaredMethod(methodName, int.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            method1.setAccessible(true);
            method1.invoke(mWifiManager, netId, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The policy proxy is asked first and a true answer ends the call. Only otherwise is
     * setWifiEnabled used; an already enabled radio returns true without that call, and a
     * Throwable from it gives false.
     */
    public boolean openWifi() {
        boolean bRet = true;
        if (PolicyManager.getWifiPolicyProxy().setWiFiState(true)) {
            return true;
        }
        if (!mWifiManager.isWifiEnabled()) {
            try {
                bRet = mWifiManager.setWifiEnabled(true);
            } catch (Throwable t) {
                bRet = false;
                t.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * Mirrors openWifi: policy proxy first, then setWifiEnabled(false) only when Wi-Fi is on. A
     * Throwable leaves the result false, while an already disabled radio counts as success.
     */
    public boolean closeWifi() {
        boolean bRet = false;
        WifiPolicyProxy policyProxy = PolicyManager.getWifiPolicyProxy();
        if (policyProxy.setWiFiState(false)) {
            return true;
        }
        if (mWifiManager.isWifiEnabled()) {
            try {
                bRet = mWifiManager.setWifiEnabled(false);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // wifi 已经是禁用状态了，不用再设置否则控制台会有不必要log
            bRet = true;
        }
        return bRet;
    }

    /**
     * @param scanResult 需要连接的wifi ScanResult
     * @param password  无法密码的性质默认空
     * @param type      wifi类型，连接时需要
     */
    public boolean connect(ScanResult scanResult, String password, WifiConnect.WifiCipherType type) {
        // Turns Wi-Fi on, waits for it, clears competing saved networks, then adds a fresh config
        // for scanResult; returns false at once if openWifi fails.
        if (!openWifi()) {
            return false;
        }
        // 开启wifi功能需要一段时间，所以要等到wifi
        // 状态变成WIFI_STATE_ENABLED的时候才能执行下面的语句
        while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                // 为了避免程序一直while循环，让它睡个100毫秒在检测……
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        mWifiManager.disconnect();
        System.out.println("WifiAdmin#connect==连接结束");
        WifiConfiguration wifiConfig = null;

        // Every saved network is disabled so none competes with the new one, and those whose SSID
        // matches the scan result per ZNetUtil.isSSIDEquals are also removed.
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration config : list) {
                int networkId = config.networkId;
                mWifiManager.disableNetwork(networkId);
                if (ZNetUtil.isSSIDEquals(config.SSID, scanResult.SSID)) {
                    mWifiManager.removeNetwork(networkId);
                }
            }
        }
        // The lookup runs after the removal pass, so it finds a config only if that pass left a
        // matching one in place.
        wifiConfig = getWifiConfiguration(scanResult);

        // 分为三种情况：1没有密码2用wep加密3用wpa加密
        int networkId;
        if (wifiConfig != null) {
            // 连接指定SSID失败,可以把它先删除，再进行连接
            networkId = wifiConfig.networkId;
            mWifiManager.disableNetwork(networkId);
            mWifiManager.removeNetwork(networkId);
            // 配置不是本应用创建的，按扫描结果的加密方式重新创建
            if (!wifiConfig.toString().contains("luid=" + uid)) {
                return addNetwork(createWifiInfo(scanResult, password));
            }
            wifiConfig = createWifiInfo(scanResult, password, type);
        } else {
            wifiConfig = createWifiInfo(scanResult, password, type);
        }
        return addNetwork(wifiConfig);
    }

    /**
     * 创建AP信息，配置SSID、SSID类型加密信息。
     *
     * @param scanResult 热点SSID
     * @param password  热点所需密码
     * @param type      加密类型
     * @return WifiConfiguration
     */
    private WifiConfiguration createWifiInfo(ScanResult scanResult,
                                             String password, WifiConnect.WifiCipherType type) {
        // Builds a new config from the caller's cipher type rather than from the scan
        // capabilities. WEP and WPA wrap the password in quotes with String.concat, so password
        // must be non-null for them; any other type produces an open network with no key
        // management.
        WifiConfiguration config = new WifiConfiguration();

        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + scanResult.SSID + "\"";// \"转义字符，代表"

        if (type == WifiConnect.WifiCipherType.WIFICIPHER_WEP) {
            // A WEP key in double quotes is read as an ASCII key; shared-key authentication and
            // all four group ciphers are allowed.
            config.wepKeys[0] = "\"".concat(password).concat("\"");
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;

        } else if (type == WifiConnect.WifiCipherType.WIFICIPHER_WPA) {
            // A quoted preSharedKey is read as a passphrase; TKIP and CCMP are allowed for both
            // pairwise and group ciphers.
            config.preSharedKey = "\"".concat(password).concat("\"");
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);

        } else {
            config.preSharedKey = null;
            config.wepKeys[0] = "";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        updateConfigPriority(config);

        return config;
    }

    /**
     * wifi 是否已连接到指定热点
     */
    public boolean isConnect(ScanResult scanResult) {
        // A null scan result is never treated as connected.
        if (scanResult == null) {
            return false;
        }

        mWifiInfo = mWifiManager.getConnectionInfo();
        String str = "\"" + scanResult.SSID + "\"";
        // The current SSID is compared in both quoted and unquoted form, since WifiInfo usually
        // reports it in quotes. A match still needs the TYPE_WIFI NetworkInfo to be CONNECTED.
        boolean isConnect = !TextUtils.isEmpty(mWifiInfo.getSSID()) && (mWifiInfo.getSSID().equals(str) || mWifiInfo.getSSID().equals(scanResult.SSID));
        if (isConnect) {
            isConnect = getNetworkInfo().getState() == NetworkInfo.State.CONNECTED;
        }
        return isConnect;
    }

    /**
     * 将网络地址转成 IP地址
     */
    public String ipIntToString(int ip) {
        // The low byte is the first octet: 0x0101A8C0 gives bytes C0, A8, 01, 01, which is
        // 192.168.1.1. The byte casts drop the sign bits that the arithmetic shift of the top byte
        // brings in.
        byte[] bytes = new byte[]{(byte) (ip & 0xff), (byte) ((ip & (0xff << 8)) >> 8),
                (byte) ((ip & (0xff << 16)) >> 16), (byte) ((ip & (0xff << 24)) >> 24)};
        InetAddress inetAddress;
        try {
            inetAddress = Inet4Address.getByAddress(bytes);
        } catch (Exception e) {
            return "";
        }
        return inetAddress.getHostAddress();
    }

    /**
     * Refreshes the snapshot before reading the id, unlike getNetworkId, which returns the cached
     * value.
     */
    public int getConnNetId() {
        mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo.getNetworkId();
    }

    /**
     * Takes the absolute value, so -75 and 75 both fall in the band above 70 and give 一般. The
     * bands are above 100, above 80, above 70, above 60, and 60 or less for the strongest label.
     */
    public static String signalLevelToStr(int dbm) {
        dbm = Math.abs(dbm);
        String text;
        if (dbm > 100) {
            text = "弱";
        } else if (dbm > 80) {
            text = "微弱";
        } else if (dbm > 70) {
            text = "一般";
        } else if (dbm > 60) {
            text = "良好";
        } else {
            text = "极佳";
        }
        return text;
    }

    /**
     * Uses the same absolute-value bands as signalLevelToStr but only three icons: above 80 maps
     * to ic_32_wifi3, above 70 to ic_32_wifi2, and 70 or less, e.g. -65, to ic_32_wifi.
     */
    public static int signalLevelToImgId(int dbm) {
        dbm = Math.abs(dbm);
        int id;
        if (dbm > 100) {
            id = R.mipmap.ic_32_wifi3;
        } else if (dbm > 80) {
            id = R.mipmap.ic_32_wifi3;
        } else if (dbm > 70) {
            id = R.mipmap.ic_32_wifi2;
        } else {
            id = R.mipmap.ic_32_wifi;
        }
        return id;
    }


    /**
     * Registers wcg and switches to it. addNetwork returns -1 on failure, which ends with false
     * before anything is disconnected. enableNetwork with true also disables the other saved
     * networks; then the configuration is saved and a reconnect is requested, and the result
     * reflects only enableNetwork.
     */
    public boolean addNetwork(WifiConfiguration wcg) {
        if (wcg == null) {
            return false;
        }

        int wcgID = mWifiManager.addNetwork(wcg);
        if (wcgID == -1) {
            return false;
        }
        boolean res;
        mWifiManager.disconnect();

        res = mWifiManager.enableNetwork(wcgID, true);
        mWifiManager.saveConfiguration();
        mWifiManager.reconnect();
        return res;
    }

    /**
     * 设置已经存在 修改密码的wifi 后，连接的wifi，保存密码 连接
     */
    public boolean connectSpecificAP(ScanResult result) {
        // A saved config with a pre-shared key is removed through disConnectionWifi and its
        // password dropped via WifiConfig; a fresh config with an empty password is then added. If
        // that removal returns false, the existing config is enabled instead. A config without a
        // key is simply enabled, and an unknown network is created with an empty password and
        // added.
        WifiConfiguration wifiConfig = getWifiConfiguration(result);
        boolean res = true;
        // 判断是否存在该SSID
        if (wifiConfig != null) {
            if (!TextUtils.isEmpty(wifiConfig.preSharedKey)) {
                boolean removed = disConnectionWifi(result, wifiConfig.networkId);
                WifiConfig config = new WifiConfig(context);
                config.delWifiPassword(result.SSID);
                // 旧配置已删除，按扫描结果重新创建后连接
                if (removed) return addNetwork(createWifiInfo(result, ""));
            }
            mWifiManager.disconnect();
            res = mWifiManager.enableNetwork(wifiConfig.networkId, true);
            mWifiManager.reconnect();
            return res;
        } else {
            WifiConfiguration wc = createWifiInfo(result, "");
            return addNetwork(wc);
        }
    }

    /**
     * Makes two passes over saved networks. The first accepts a BSSID match or an SSID equal to
     * the raw scan SSID; the second accepts an SSID equal to the quoted scan SSID. Saved SSIDs are
     * normally in quotes, so a scan for Home usually matches in the second pass, while a BSSID
     * match in the first pass takes precedence. Returns null when nothing matches or the list is
     * null.
     */
    public WifiConfiguration getWifiConfiguration(ScanResult scanResult) {
        List<WifiConfiguration> connetConfig = mWifiManager.getConfiguredNetworks();
        if (connetConfig != null) {
            for (WifiConfiguration config : connetConfig) {
                if ((config.BSSID != null && config.BSSID.equals(scanResult.BSSID)) || (config.SSID != null && config.SSID.equals(scanResult.SSID))) {
                    return config;
                }
            }
            for (WifiConfiguration config : connetConfig) {
                if (config.SSID != null && config.SSID.equals("\"" + scanResult.SSID + "\"")) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Same two passes as the ScanResult overload, but the one string is compared against both
     * BSSID and SSID, which is why disConnectionWifi(int) can pass a BSSID here.
     */
    public WifiConfiguration getWifiConfiguration(String ssid) {
        List<WifiConfiguration> connetConfig = mWifiManager.getConfiguredNetworks();
        if (connetConfig != null) {
            for (WifiConfiguration config : connetConfig) {
                if ((config.BSSID != null && config.BSSID.equals(ssid)) || (config.SSID != null && config.SSID.equals(ssid))) {
                    return config;
                }
            }
            for (WifiConfiguration config : connetConfig) {
                if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * wifi 管理->删除所有wifi
     */
    public boolean removeAllWifi() {
        // The list is read before disconnecting, and each entry is forgotten through the hidden
        // call, removed and saved one at a time. The shared SSID is cleared and true is returned
        // even if individual removals fail, since only a thrown Throwable yields false.
        try {
            List<WifiConfiguration> connetConfig = mWifiManager.getConfiguredNetworks();
            mWifiManager.disconnect();
            if (connetConfig != null && !connetConfig.isEmpty()) {
                for (WifiConfiguration config : connetConfig) {
                    int networkId = config.networkId;
                    forgetNetwork(networkId);
                    mWifiManager.removeNetwork(networkId);
                    mWifiManager.saveConfiguration();
                }
            }
            setSsid("");
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }


    /**
     * 创建AP信息，配置SSID、SSID类型加密信息。
     *
     * @param scanResult 热点SSID
     * @param password  热点所需密码。为null或者空表示不需要密码。
     * @return WifiConfiguration
     */
    public WifiConfiguration createWifiInfo(ScanResult scanResult, String password) {
        // Picks the security from substrings of scanResult.capabilities, checked in the order WEP,
        // PSK, EAP, then open, so the first match wins. For example [WPA2-PSK-CCMP][ESS] takes the
        // PSK branch, which sets only the quoted SSID and preSharedKey. The WEP branch stores
        // password without quotes, while the PSK and EAP branches quote it.
        WifiConfiguration config = new WifiConfiguration();
        config.hiddenSSID = false;
        config.status = WifiConfiguration.Status.ENABLED;
        if (scanResult.capabilities.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.SSID = "\"" + scanResult.SSID + "\"";
            config.wepTxKeyIndex = 0;
            config.wepKeys[0] = password;
        } else if (scanResult.capabilities.contains("PSK")) {
            config.SSID = "\"" + scanResult.SSID + "\"";
            config.preSharedKey = "\"" + password + "\"";
        } else if (scanResult.capabilities.contains("EAP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.SSID = "\"" + scanResult.SSID + "\"";
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.SSID = "\"" + scanResult.SSID + "\"";
            config.preSharedKey = null;
        }
        updateConfigPriority(config);
        return config;
    }

    /**
     * 更新优先级
     */
    private void updateConfigPriority(WifiConfiguration config) {
        // For a new WifiConfiguration whose priority is still 0, this leaves it at 1; no other
        // saved network's priority is consulted.
        config.priority = config.priority + 1;
    }

    /**
     * Values returned by getSecurity and mapped to labels in getSecurityText.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /**
     * Checks WPA_PSK first, then WPA_EAP or IEEE8021X, then WEP. The last test only needs
     * wepKeys[0] to be non-null, so an empty string there also gives SECURITY_WEP.
     */
    public int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    public String getSecurityText() {
        // Looks for the saved network whose SSID, with quotes stripped, and network id both match
        // the current connection, and labels its security. When none matches, security stays 0
        // (SECURITY_NONE) and the label is 无.
        int security = 0;

        // SSID might be surrounded with quotes
        WifiInfo info = getWifiInfo();

        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        // A null list is replaced by an empty one, so the loop is skipped and the default label is
        // returned.
        if (configuredNetworks == null) configuredNetworks = new ArrayList<>();
        for (WifiConfiguration config : configuredNetworks) {
            String ssid = config.SSID.replace("\"", "");
            if (info.getSSID().replace("\"", "").equals(ssid) && info.getNetworkId() == config.networkId) {
                security = getSecurity(config);
                break;
            }

        }
        String secutrityText = "无";
        switch (security) {
            case SECURITY_NONE:
                secutrityText = "无";
                break;
            case SECURITY_PSK:
                secutrityText = "PSK";
                break;
            case SECURITY_EAP:
                secutrityText = "EAP";
                break;
            case SECURITY_WEP:
                secutrityText = "WEP";
                break;
            default:
                break;
        }
        return secutrityText;
    }

    /**
     * Invokes the hidden connect(WifiConfiguration, ActionListener) by reflection with a null
     * listener; nothing is returned, so callers cannot tell success from a printed exception.
     */
    public void connectByConfig(WifiConfiguration configuration) {
        if (null == mWifiManager) {
            return;
        }
        try {
            String methodName = "connect";
            Method method = mWifiManager.getClass().getDeclaredMethod(methodName, WifiConfiguration.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            method.setAccessible(true);

            method.invoke(mWifiManager, configuration, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective connect call, but using the overload that takes a saved network id.
     */
    public void connectByNetworkId(int netId) {
        if (null == mWifiManager) {
            return;
        }
        try {
            String methodName = "connect";
            Method method = mWifiManager.getClass().getDeclaredMethod(methodName, int.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            method.setAccessible(true);

            method.invoke(mWifiManager, netId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reflects the hidden save(WifiConfiguration, ActionListener) with a null listener; failures
     * are only printed.
     */
    public void saveNetworkByConfig(WifiConfiguration config) {
        if (null == mWifiManager) {
            return;
        }
        try {
            String methodName = "save";
            Method method = mWifiManager.getClass().getDeclaredMethod(methodName, WifiConfiguration.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            method.setAccessible(true);

            method.invoke(mWifiManager, config, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks the config up by SSID or BSSID and does nothing when no saved network matches.
     */
    public void disableNetwork(String ssid) {
        WifiConfiguration wifiConfiguration = getWifiConfiguration(ssid);
        if (wifiConfiguration != null) {
            disableNetwork(wifiConfiguration.networkId);
        }
    }

    /**
     * Disables through the public disableNetwork first, then through the hidden disable(int,
     * ActionListener). A failure in the reflective step is printed, and the public call's effect
     * stays.
     */
    public void disableNetwork(int netId) {
        if (null == mWifiManager) {
            return;
        }
        mWifiManager.disableNetwork(netId);
        try {
            String methodName = "disable";
            Method method = mWifiManager.getClass().getDeclaredMethod(methodName, int.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            method.setAccessible(true);

            method.invoke(mWifiManager, netId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike disableNetwork(String), this removes the matching config and saves, and it
     * disconnects whether or not a config was found.
     */
    public void disconnectNetwork(String ssid) {
        if (mWifiManager != null) {
            WifiConfiguration wifiConfiguration = getWifiConfiguration(ssid);
            if (wifiConfiguration != null) {
                int netID = wifiConfiguration.networkId;
                mWifiManager.disableNetwork(netID);
                mWifiManager.removeNetwork(netID);
                mWifiManager.saveConfiguration();
            }
            mWifiManager.disconnect();
        }
    }

    public void disableEphemeralNetwork(String ssid) {
        if (null != mWifiManager && TextUtils.isEmpty(ssid)) {
            return;
        }
        try {
            // Reflects the hidden one-argument disableEphemeralNetwork(String) and passes ssid as
            // given; lookup or invocation failures are printed.
            String methodName = "disableEphemeralNetwork";
            Method method = mWifiManager.getClass().getDeclaredMethod(methodName, String.class);
            method.setAccessible(true);

            method.invoke(mWifiManager, ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

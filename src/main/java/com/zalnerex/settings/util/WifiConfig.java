/*
 * Keeps Wi-Fi passwords keyed by network name in a properties file under the app's files
 * directory. Each call reloads the whole file through PropertiesUtil, changes that copy and writes
 * all of it back, so nothing is cached between calls.
 */
package com.zalnerex.settings.util;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class WifiConfig {
    private Context context;
    private String filePath;

    public WifiConfig(Context context) {
        this.context = context;
        // 密码只存于应用私有目录，其他应用无法读取
        this.filePath = context.getFilesDir().getAbsolutePath() + "/zalnerex/config/wifiConfig.ini";
    }

    /**
     * 保存WIFI名称和密码
     * @param ssid wifi名称
     * @param password wifi密码
     */
    public void saveWifiPassword(String ssid, String password){
        checkWifiConfigFile();
        Properties pro = PropertiesUtil.loadConfig(context, filePath);
        // String.valueOf stores a null password as the text "null"; a null ssid makes Properties
        // throw.
        pro.put(ssid, String.valueOf(password));
        PropertiesUtil.saveConfig(context, filePath, pro);
    }

    /**
     * 删除WIFI密码
     * @param wifiName wifi名称
     */
    public void delWifiPassword(String wifiName) {
        // Unlike save and get, this method first passes the key through WifiAdmin.getWifiName.
        wifiName = WifiAdmin.getWifiName(wifiName);

        checkWifiConfigFile();
        Properties pro = PropertiesUtil.loadConfig(context, filePath);
        pro.remove(wifiName);
        PropertiesUtil.saveConfig(context, filePath, pro);
    }

    /**
     * 获取wifi密码
     * @param ssid wifi名称
     * @return wifi密码
     */
    public String getWifiPassword(String ssid) {
        checkWifiConfigFile();
        Properties pro = PropertiesUtil.loadConfig(context, filePath);
        // The result is null when no entry exists for ssid.
        String password = (String)pro.get(ssid);

        return password;
    }

    /**
     * 清除wifi配置
     */
    public void clearWifiConfig() {
        // This skips checkWifiConfigFile; a missing file simply loads as empty properties.
        Properties pro = PropertiesUtil.loadConfig(context, filePath);
        pro.clear();
        PropertiesUtil.saveConfig(context, filePath, pro);
    }

    /**
     * 检测wifi配置文件是否存在，若不存在则自动创建
     */
    private void checkWifiConfigFile() {
        if(!FileUtil.isFileExist(filePath)) {
            try {
                FileUtil.createFile(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

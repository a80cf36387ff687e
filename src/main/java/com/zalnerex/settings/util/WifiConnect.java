package com.zalnerex.settings.util;

/**
 * Wifi 连接
 */
public class WifiConnect {

    /**
     * 加密方式
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }
}

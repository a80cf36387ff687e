package com.zaze.utils;

/**
 * Stand-in for the zaze utils network helper.
 */
public final class ZNetUtil {
    private ZNetUtil() {
    }

    /**
     * Whether two SSIDs name the same network, each with or without surrounding quotes.
     */
    public static boolean isSSIDEquals(String ssid, String other) {
        return ssid != null && other != null && unquote(ssid).equals(unquote(other));
    }

    private static String unquote(String ssid) {
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}

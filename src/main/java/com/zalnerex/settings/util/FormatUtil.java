/*
 * Static helpers for turning text into values: parseInt reads an int with a fallback, and
 * formatWifiDesc reduces a Wi-Fi scan result's capability string to a label such as "WPA/WPA2",
 * joining the parts through appendDesc.
 */
package com.zalnerex.settings.util;

import android.net.wifi.ScanResult;

/**
 * 格式化工具类
 *
 */
public abstract class FormatUtil {

	/**
	 * Returns defInt for null or empty input, but 0 rather than defInt when the text is not a
	 * valid int, e.g. "12a" gives 0.
	 */
	public static int parseInt(String key, int defInt) {
		if (key != null && !"".equals(key)) {
			try {
				defInt = Integer.parseInt(key);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				defInt = 0;
			}
		}
		return defInt;
	}

	/**
	 * 格式化<br>
	 * Key|Type<br>
	 * "WPA; WPA-PSK; WPA2; WPA2-PSK"<br>
	 * "[ESS]"
	 *
	 * @return WPA/WPA2
	 */
	public static String formatWifiDesc(ScanResult scanResult) {
		/**
		 * [WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP][ESS][WPS]
		 * [WPA2-PSK-TKIP+CCMP][ESS]
		 * [ESS]
		 */
		String capabilities = scanResult.capabilities.toUpperCase();
		StringBuilder result = new StringBuilder();
		boolean isWpa = false, isWpa2 = false;
		// These are substring tests on the upper-cased text, so "[WPA2-PSK-CCMP]" sets only isWpa2
		// because "WPA2-PSK" does not contain "WPA-PSK"; an open network such as "[ESS]" gives an
		// empty string.
		isWpa = capabilities.contains("WPA-PSK");
		isWpa2 = capabilities.contains("WPA2-PSK");
		if (isWpa) {
			appendDesc(result, "WPA");
		}
		if (isWpa2) {
			appendDesc(result, "WPA2");
		}
		return result.toString();
	}

	/**
	 * A slash is added only when something has already been written.
	 */
	private static void appendDesc(StringBuilder result, String desc) {
		if (result.length() > 0) {
			result.append("/");
			result.append(desc);
		} else {
			result.append(desc);
		}
	}
}

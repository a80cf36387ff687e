package com.zalnerex.settings.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 *	属性文件工具类（信息的读取和保存）
 */
public class PropertiesUtil {
	
	/**
	 * 读取属性文件
	 * @param context 上下文环境
	 * @param filePath 文件路径
	 * @return 属性集，读取失败时为空
	 */
	public static Properties loadConfig(Context context, String filePath) {
		Properties properties = new Properties();
		try (FileInputStream fis = new FileInputStream(filePath)) {
			properties.load(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return properties;
	}
	
	/**
	 * 属性信息保存到文件中
	 * @param context 上下文环境
	 * @param filePath 属性文件路径
	 * @param properties 属性信息
	 */
	public static void saveConfig(Context context, String filePath, Properties properties) {
		try (FileOutputStream fos = new FileOutputStream(filePath, false)) {
			properties.store(fos, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Converts strings to numbers with a caller-supplied fallback, rounds floats and doubles to one to
 * three decimals, and offers small integer helpers for page counts, extremes and signs. The parse
 * methods never throw on bad text; they print the exception and return the default. Rounding goes
 * through BigDecimal built from the exact binary value, or through DecimalFormat for text output.
 * getRoundValue and getCeilValue first pass through get1PointFloat before reaching an integer.
 */
package com.zalnerex.settings.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 数字工具类
 */
public class NumberUtil {
	private static final int ONE_KB = 1024;
	/**
	 * Compiled once for isInteger: an optional sign followed by any run of digits, including none,
	 * so "" and "-" also match.
	 */
	private static final Pattern PATTERN_NUMBER = Pattern.compile("^[-\\+]?[\\d]*$");
	
	
	/**
	 * 转换为int（默认为0）
	 * @param str 字符串
	 * @return
	 */
	public static int toInt(String str) {
		return toInt(str, 0);
	}
	
	/**
	 * 转换为int
	 * @param str 字符串
	 * @param defValue	默认值
	 * @return 默认值
	 */
	public static int toInt(String str, int defValue) {
		if (TextUtils.isEmpty(str)) {
			return defValue;
		}
		
		try {
			// The default is overwritten only when parsing succeeds; "12.5" or "3000000000" throw
			// NumberFormatException, which is printed, and defValue comes back unchanged.
			defValue = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	/**
	 * 转换为long（默认为0）
	 * @param str 字符串
	 * @return
	 */
	public static long toLong(String str) {
		return toLong(str, 0);
	}
	
	/**
	 * 转换为long
	 * @param str 字符串
	 * @param defValue	默认值
	 * @return 默认值
	 */
	public static long toLong(String str, long defValue) {
		if (TextUtils.isEmpty(str)) {
			return defValue;
		}
		
		try {
			defValue = Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	/**
	 * 转换为float
	 * @param str 字符串
	 * @param defValue	默认值
	 * @return 默认值
	 */
	public static float toFloat(String str, float defValue) {
		if (TextUtils.isEmpty(str)) {
			return defValue;
		}
		
		try {
			defValue = Float.parseFloat(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	/**
	 * 转换为double
	 * @param str 字符串
	 * @param defValue	默认值
	 * @return 默认值
	 */
	public static double toDouble(String str, double defValue) {
		if (TextUtils.isEmpty(str)) {
			return defValue;
		}
		
		try {
			defValue = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	/**
	 * 获取float值
	 * @param value
	 * @return 使用String.valueOf(float)时,2.0 -> 2.0
	 */
	public static String getFloatValue(float value) {
		// A zero remainder means the value is whole, so the long cast drops the ".0": 2.0f gives
		// "2" and 2.5f gives "2.5". NaN and infinities fail the test and print as usual.
		if ((value % 1) == 0) {
			return String.valueOf((long)value);
		}
		
		return String.valueOf(value);
	}
	
	/**
	 * 获取double值
	 * @param value
	 * @return 使用String.valueOf(double)时,2.0 -> 2.0
	 */
	public static String getDoubleValue(double value) {
		if ((value % 1) == 0) {
			return String.valueOf((long)value);
		}
		
		return String.valueOf(value);
	}

	/**
	 * 获取0.5分数double值
	 * @param value
	 * @return 参数为3.0。返回 "3"
	 * 参数为3.1，返回"3"
	 * 参数为3.2，返回"3"
	 * 参数为3.3，返回"3"
	 * 参数为3.4，返回"3"
	 * 参数为3.5，返回"3.5"
	 * 参数大于3.5，返回"4"
	 */
	public static String getHalfDoubleVar(double value) {
		// 3.4 % 0.5 is about 0.4, not zero, so it goes through Math.round and becomes "3", while
		// 3.6 becomes "4"; exact multiples like 3.5 skip rounding and keep their half step.
		if ((value % 0.5) == 0) {
			return get1PointDoubleOfHalfDown(value);
		}
		
		return get1PointDoubleOfHalfDown(Math.round(value));
	}
	
	/**
	 * 获取四舍五入的int
	 * @param value 1.0 -> 1, 1.3 -> 1, 1.8 -> 2
	 * @return
	 */
	public static int getRoundValue(float value) {
		// Rounding to one decimal first changes results near .5: 2.46f becomes 2.5 and then 3,
		// whereas Math.round(2.46f) alone gives 2.
		float tmp = get1PointFloat(value);
		return Math.round(tmp);
	}
	
	/**
	 * 获取向上取整的int
	 * @param value 1.0 -> 1, 1.3 -> 2, 1.8 -> 2
	 * @return
	 */
	public static int getCeilValue(float value) {
		// Pre-rounding hides small excesses: 2.04f becomes 2.0 and ceils to 2, not 3.
		return (int) Math.ceil(get1PointFloat(value));
	}
	
	/**
	 * 保留1位有效小数并四舍五入
	 * @param value double类型值
	 * @return
	 */
	public static double get1PointDouble(double value) {
		// new BigDecimal(double) keeps the exact binary value, here and in the methods below, so
		// 0.15, stored as 0.1499…, rounds to 0.1, while the exact 2.25 gives 2.3. NaN or an
		// infinity makes the constructor throw NumberFormatException.
		BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        return bd.doubleValue();
	}
	
	/**
	 * 保留1位有效小数并向下取值
	 * @param value double类型值
	 * @return 3.12 -> 3.1 3.16 -> 3.1
	 */
	public static String get1PointDoubleOfHalfDown(double value) {
		// The optional "#" decimal drops a trailing zero, so 3.0 prints "3". FLOOR rounds toward
		// negative infinity, so -3.16 prints "-3.2". The decimal separator follows the default
		// locale.
		DecimalFormat decimalFormat = new DecimalFormat("#0.#");
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);//RoundingMode.FLOOR 对接近的两边取较小的值(1.25 -> 1.2)  
		return decimalFormat.format(value);
	}
	
	/**
	 * 保留2位有效小数并四舍五入
	 * @param value double类型值
	 * @return
	 */
	public static double get2PointDouble(double value) {
		BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
	}
	
	/**
	 * 保留2位有效小数并五舍六入
	 * @param value double类型值
	 * @return
	 */
	public static double get2PointDoubleDown(double value) {
		BigDecimal bd = new BigDecimal(value);
		// HALF_DOWN differs from HALF_UP only on exact ties: 2.125 is exact in binary and gives
		// 2.12 here, but 2.13 in get2PointDouble.
		bd = bd.setScale(2, RoundingMode.HALF_DOWN);
		return bd.doubleValue();
	}
	
	/**
	 * 保留3位有效小数并四舍五入
	 * @param value double类型值
	 * @return
	 */
	public static double get3PointDouble(double value) {
		BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(3, RoundingMode.HALF_UP);
        return bd.doubleValue();
	}
	
	/**
	 * 保留1位有效小数并四舍五入
	 * @param value float类型值（为0时直接返回0）
	 * @return
	 */
	public static float get1PointFloat(float value) {
		if (0f == value) {
			return 0;
		}
		
		// The float widens to double for the constructor, so its exact binary expansion decides
		// ties; floatValue then narrows the scaled result back.
		BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        return bd.floatValue();
	}
	
	/**
	 * 保留2位有效小数并四舍五入
	 * @param value float类型值
	 * @return
	 */
	public static float get2PointFloat(float value) {
		BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.floatValue();
	}
	
	/**
	 * 保留3位有效小数并四舍五入
	 * @param value float类型值
	 * @return
	 */
	public static float get3PointFloat(float value) {
		BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(3, RoundingMode.HALF_UP);
        return bd.floatValue();
	}
	
	/**
	 * 正则表达式匹配整数
	 * @param NumberStr 数字字符串
	 * @return true 匹配成功 false 匹配失败
	 */
	public static boolean isInteger(String NumberStr) {
		// A match does not promise toInt will succeed, since the digit count is unbounded; a null
		// argument throws from matcher.
		return PATTERN_NUMBER.matcher(NumberStr).matches();
	}
	
	/**
	 * 获取总页数
	 * 
	 * @param pageSize 每页数量
	 * @param totalCount 总数
	 * @return
	 */
	public static int getTotalPageCount(int pageSize, int totalCount) {
	    // A non-positive page size counts as 1, which also keeps the division below from dividing
	    // by zero.
	    pageSize = pageSize > 0 ? pageSize : 1;
        
	    // Ceiling division: 10 items at 3 per page gives 3 full pages plus 1 for the remainder, 4.
	    // A negative total ends at zero or below and is clamped to 0.
	    int pageCount = totalCount / pageSize;
	    if ((totalCount % pageSize) != 0) {
	        pageCount++;
        }
	    pageCount = pageCount > 0 ? pageCount : 0;
	    
        return  pageCount;
	}

    public static int findMax(int []data) {
        // Starting from MIN_VALUE means an empty array returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int item : data) {
            if (item > max) {
                max = item;
            }
        }
        return  max;
    }

    public static int findMin(int []data) {
        // An empty array, or one holding only -1 entries, returns Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (int item : data) {
            // -1 不参与比较
            if (-1 == item) {
                continue;
            }

            if (item < min) {
                min = item;
            }
        }
        return  min;
    }

    private String getFileSize(int bytes) {
        String result = "";
        if (bytes < ONE_KB) {
            result = bytes + " B";
        } else {
            int kb = bytes / ONE_KB;
            if (kb < ONE_KB) {
                result = kb + " KB";
            } else {
                int M = kb / ONE_KB;
                if (M < ONE_KB) {
                    result = M + " M";
                } else {
                    int G = M / ONE_KB;
                    if (G < ONE_KB) {
                        result = G + " G";
                    } else {
                        int TG = G / ONE_KB;
                        result = TG + " TG";
                    }
                }
            }
        }
        return result;
    }
    
    public static int compare(double num) {
        // NaN fails both tests and returns 0, as do 0.0 and -0.0.
        if (num > 0) {
            return 1;
        } else if (num < 0) {
            return -1;
            
        } else {
            return 0;
        }
    }
    
    public static int compare(float num) {
        if (num > 0) {
            return 1;
        } else if (num < 0) {
            return -1;
            
        } else {
            return 0;
        }
    }
    
    public static int compare(int num) {
        if (num > 0) {
            return 1;
        } else if (num < 0) {
            return -1;
            
        } else {
            return 0;
        }
    }
    
    public static int compare(long num) {
        if (num > 0) {
            return 1;
        } else if (num < 0) {
            return -1;
            
        } else {
            return 0;
        }
    }
}

package com.zalnerex.settings.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";

    public static Object invokeDeclaredMethod(Object object, String methodName, Object[] params){
        if(object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class clazz = object.getClass();
        Object result = null;
        try {
            Method method = null;

            if (null != params) {
                // 参数类型取自各参数的运行时类型
                Class[] classes = new Class[params.length];
                int i = 0;
                for (Object o : params) {
                    classes[i++] = o.getClass();
                }

                method = clazz.getDeclaredMethod(methodName, classes);
            } else {
                method = clazz.getDeclaredMethod(methodName, (Class[]) null);
            }

            method.setAccessible(true);
            result = method.invoke(object, params);
        } catch (NoSuchMethodException e){
            Log.i(TAG, "method " + methodName + " not found in " + object.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

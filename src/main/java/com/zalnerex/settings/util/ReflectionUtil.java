/*
 * Invokes a method by name on an object through reflection, searching only methods declared by its
 * runtime class, so inherited ones are not found. Every failure is swallowed and yields null,
 * which is also the result of a void method.
 */
package com.zalnerex.settings.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Array;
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

            // The first declared method with a matching name and count whose parameters accept
            // each value wins. getDeclaredMethods has no fixed order, so among overloads that both
            // fit, the choice may vary.
            if (null != params) {
                // 按方法名和参数个数查找，参数须可赋给声明的类型（基本类型按其包装类比较）
                for (Method candidate : clazz.getDeclaredMethods()) {
                    Class[] classes = candidate.getParameterTypes();
                    boolean fits = candidate.getName().equals(methodName) && classes.length == params.length;
                    for (int i = 0; fits && i < classes.length; i++) {
                        // The default element of a one-element primitive array boxes to its
                        // wrapper, so int maps to Integer; no widening applies, so an Integer will
                        // not fit a long parameter.
                        Class type = classes[i].isPrimitive() ? Array.get(Array.newInstance(classes[i], 1), 0).getClass() : classes[i];
                        fits = params[i] == null ? !classes[i].isPrimitive() : type.isInstance(params[i]);
                    }
                    if (fits) {
                        method = candidate;
                        break;
                    }
                }
                if (method == null) {
                    throw new NoSuchMethodException(methodName);
                }
            } else {
                // Null params selects the no-argument method.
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

package com.milavia.sdk.base.utils;

import com.milavia.sdk.base.log.FunLog;

import java.lang.reflect.Method;

public final class FunReflect {

    private FunReflect() {
    }

    /** Calls a public static no-argument method by class and method name; null on any failure. */
    public static Object callStatic(String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            return method.invoke(null);
        } catch (Throwable e) {
            FunLog.w("[FunReflect|callStatic] {0}.{1} failed: {2}", className, methodName, e.toString());
            return null;
        }
    }
}

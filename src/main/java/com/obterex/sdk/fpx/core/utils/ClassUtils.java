/*
 * Loads classes by name at runtime and gets their singletons through a public static no-argument
 * getInstance method. It can also call a named method on an existing object, or on a newly
 * constructed instance. Each path handles the reflection failures it catches by logging them and
 * returning null or doing nothing, instead of throwing. The Map-based invoke also reports each
 * failure to BaseWrapperManager.wrapperCallback with a result code. The three classLoading
 * variants differ only in the type they cast the singleton to, while getInstance is the generic
 * form and catches every Throwable.
 */
package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.api.WrapperApiCode;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ClassUtils {

    /**
     * Returns null when the name is null or empty, when the class is not found, or when it has no
     * public getInstance (getMethod also finds inherited public methods). Errors not caught here
     * reach the caller: a ClassCastException when getInstance returns something other than a
     * BaseCoreWrapper, and an ExceptionInInitializerError from Class.forName.
     */
    public static BaseCoreWrapper classLoading(String className) {
        FunLog.d("classLoading start");
        FunLog.d(className);
        if (TextUtils.isEmpty(className)) {
            FunLog.d("className is empty, failed");
            return null;
        }
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            FunLog.w(className + " ClassNotFoundException, failed");
            return null;
        }
        Method method = null;
        try {
            method = clazz.getMethod("getInstance");
            FunLog.d("classLoading success");
        } catch (NoSuchMethodException e) {
            //没有找到就算了
            FunLog.w(className + " getInstance NoSuchMethodException, failed");
            FunLog.d(Log.getStackTraceString(e));
            return null;
        }
        BaseCoreWrapper baseCoreWrapper = null;
        try {
            // The Class object is passed as the receiver. Reflection ignores it for a static
            // getInstance, so this acts like invoke(null). For an instance getInstance the
            // receiver is not an instance of clazz, so IllegalArgumentException is caught and null
            // is returned.
            baseCoreWrapper = (BaseCoreWrapper) method.invoke(clazz);
        } catch (IllegalAccessException e) {
            FunLog.w(className + " getInstance IllegalAccessException, failed");
            FunLog.v(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            FunLog.w(className + " getInstance IllegalArgumentException, failed");
            FunLog.v(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            FunLog.w(className + " getInstance InvocationTargetException, failed");
            FunLog.v(Log.getStackTraceString(e));
        }
        // After any of the three caught failures baseCoreWrapper is still null, so the result is
        // null, as for the earlier exits.
        FunLog.d("classLoading end");
        return baseCoreWrapper;
    }

    /**
     * Follows the same steps as classLoading. The cast to PrivacyBaseWrapper throws
     * ClassCastException for a singleton of any other type. Returning it as BaseCoreWrapper
     * compiles only because PrivacyBaseWrapper is assignable to that type.
     */
    public static BaseCoreWrapper classLoadingPrivacy(String className) {
        FunLog.d("classLoading start");
        FunLog.d(className);
        if (TextUtils.isEmpty(className)) {
            FunLog.d("className is empty, failed");
            return null;
        }
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            FunLog.w(className + " ClassNotFoundException, failed");
            return null;
        }
        Method method = null;
        try {
            method = clazz.getMethod("getInstance");
            FunLog.d("classLoading success");
        } catch (NoSuchMethodException e) {
            //没有找到就算了
            FunLog.w(className + " getInstance NoSuchMethodException, failed");
            FunLog.d(Log.getStackTraceString(e));
            return null;
        }
        PrivacyBaseWrapper baseCoreWrapper = null;
        try {
            baseCoreWrapper = (PrivacyBaseWrapper) method.invoke(clazz);
        } catch (IllegalAccessException e) {
            FunLog.w(className + " getInstance IllegalAccessException, failed");
            FunLog.v(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            FunLog.w(className + " getInstance IllegalArgumentException, failed");
            FunLog.v(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            FunLog.w(className + " getInstance InvocationTargetException, failed");
            FunLog.v(Log.getStackTraceString(e));
        }
        FunLog.d("classLoading end");
        return baseCoreWrapper;
    }

    /**
     * Works like classLoadingPrivacy but casts to PermissionBaseWrapper and returns that type, so
     * callers need no further cast.
     */
    public static PermissionBaseWrapper classLoadingPermission(String className) {
        FunLog.d("classLoading start");
        FunLog.d(className);
        if (TextUtils.isEmpty(className)) {
            FunLog.d("className is empty, failed");
            return null;
        }
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            FunLog.w(className + " ClassNotFoundException, failed");
            return null;
        }
        Method method = null;
        try {
            method = clazz.getMethod("getInstance");
            FunLog.d("classLoading success");
        } catch (NoSuchMethodException e) {
            //没有找到就算了
            FunLog.w(className + " getInstance NoSuchMethodException, failed");
            FunLog.d(Log.getStackTraceString(e));
            return null;
        }
        PermissionBaseWrapper baseCoreWrapper = null;
        try {
            baseCoreWrapper = (PermissionBaseWrapper) method.invoke(clazz);
        } catch (IllegalAccessException e) {
            FunLog.w(className + " getInstance IllegalAccessException, failed");
            FunLog.v(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            FunLog.w(className + " getInstance IllegalArgumentException, failed");
            FunLog.v(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            FunLog.w(className + " getInstance InvocationTargetException, failed");
            FunLog.v(Log.getStackTraceString(e));
        }
        FunLog.d("classLoading end");
        return baseCoreWrapper;
    }


    /**
     * Returns true when the named class is type itself, or a subclass or implementer of it. For
     * example, ("java.util.ArrayList", java.util.List.class) gives true, while ("java.util.List",
     * java.util.ArrayList.class) gives false. Class.forName also initializes the class, so its
     * static initializers run here. A missing class gives false.
     */
    public static boolean checkClass(String className, Class type) {
        try {
            Class<?> clz = Class.forName(className);
            return type.isAssignableFrom(clz);
        } catch (ClassNotFoundException e) {
            FunLog.w(className + " ClassNotFoundException, Failed to checkClass, ignored");
            return false;
        }
    }

    /**
     * Catching Throwable also covers linkage and initializer errors that classLoading lets
     * through. The type argument is used only in the log. Because of erasure the cast to T is
     * unchecked, so a singleton of the wrong type is returned and fails with ClassCastException
     * only where the caller assigns it.
     */
    public static <T> T getInstance(String className, Class<T> type) {
        FunLog.d("getInstance start: " + className + ", " + type);
        if (TextUtils.isEmpty(className)) {
            FunLog.w(className + " className is empty, failed");
            return null;
        }
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Throwable th) {
            // 类没有找到就算
            FunLog.w(className + " ClassNotFoundException, failed");
            return null;
        }
        Method method = null;
        try {
            method = clazz.getMethod("getInstance");
        } catch (Throwable throwable) {
            FunLog.v("find" + className + "getInstance method failed", throwable);
            return null;
        }
        T result = null;
        try {
            // A null receiver is the standard way to call a static method. A non-static
            // getInstance would throw NullPointerException here, which is caught below, leaving
            // result null.
            result = (T) method.invoke(null);
            FunLog.d("getInstance success");
        } catch (Throwable throwable) {
            FunLog.v("invoke " + className + ".getInstance()  failed:", throwable);
        }
        return result;
    }

    /**
     * Calls a public method funcName(Map) on clz's runtime class, passing args, and returns that
     * method's result. It returns null for a void method and on any failure. A null clz is
     * reported with CODE_INVOKE_NO_OBJECT. Every other failure, including an exception thrown
     * inside the target method, is reported with CODE_INVOKE_NO_SUCH_FUNC and a message naming the
     * cause.
     */
    public static Object invoke(Object clz, String moduleName, String funcName, Map<String, Object> args) {
        FunLog.d("invoke moduleName: " + moduleName + "  funcName:" + funcName);
        if (clz == null) {
            FunLog.w("clz is null, invoke failed");
            BaseWrapperManager.getInstance().wrapperCallback(moduleName, funcName, WrapperApiCode.CODE_INVOKE_NO_OBJECT, "clz is null, invoke failed", null);
            return null;
        }
        Method method = null;
        try {
            // The parameter type must be exactly Map. A method declared with HashMap or Object as
            // its parameter is not found and ends in the NoSuchMethodException branch.
            method = clz.getClass().getMethod(funcName, new Class[]{Map.class});
            FunLog.d("invoke success");
            return method.invoke(clz, args);
        } catch (NoSuchMethodException e) {
            FunLog.w(funcName + " NoSuchMethodException, Failed to invoke, ignored");
            FunLog.v(Log.getStackTraceString(e));
            BaseWrapperManager.getInstance().wrapperCallback(moduleName, funcName, WrapperApiCode.CODE_INVOKE_NO_SUCH_FUNC, "no such funcName, please check funcName is error", null);
        } catch (IllegalAccessException e) {
            FunLog.w(funcName + " IllegalAccessException, Failed to invoke, ignored");
            FunLog.v(Log.getStackTraceString(e));
            BaseWrapperManager.getInstance().wrapperCallback(moduleName, funcName, WrapperApiCode.CODE_INVOKE_NO_SUCH_FUNC, "IllegalAccessException, Failed to invoke", null);
        } catch (IllegalArgumentException e) {
            FunLog.w(funcName + " IllegalArgumentException, Failed to invoke, ignored");
            FunLog.v(Log.getStackTraceString(e));
            BaseWrapperManager.getInstance().wrapperCallback(moduleName, funcName, WrapperApiCode.CODE_INVOKE_NO_SUCH_FUNC, "IllegalArgumentException, Failed to invoke", null);
        } catch (InvocationTargetException e) {
            FunLog.w(funcName + " InvocationTargetException, Failed to invoke, ignored");
            FunLog.v(Log.getStackTraceString(e));
            BaseWrapperManager.getInstance().wrapperCallback(moduleName, funcName, WrapperApiCode.CODE_INVOKE_NO_SUCH_FUNC, "InvocationTargetException, Failed to invoke", null);
        } catch (Exception e) {
            FunLog.w(funcName + " Exception, Failed to invoke, ignored");
            FunLog.v(Log.getStackTraceString(e));
            BaseWrapperManager.getInstance().wrapperCallback(moduleName, funcName, WrapperApiCode.CODE_INVOKE_NO_SUCH_FUNC, "Exception, Failed to invoke", null);
        }
        return null;
    }

    /**
     * Builds a new instance on every call through the public no-argument constructor, then passes
     * arg as the single argument and discards the return value. parameterTypes must describe
     * exactly one parameter. With an empty parameterTypes a no-argument method is found, and it
     * rejects the one argument with an IllegalArgumentException, which is not caught, just like
     * SecurityException. The caught failures are logged only at verbose level.
     */
    public static void invoke(String className, String funcName, Object arg, Class<?>... parameterTypes) {
        FunLog.d("invoke className: " + className + "  funcName:" + funcName);
        try {
            Class<?> clz = Class.forName(className);
            Object newInstance = clz.getConstructor().newInstance();
            clz.getMethod(funcName, parameterTypes).invoke(newInstance, arg);
        } catch (ClassNotFoundException e) {
            FunLog.v("invoke className:" + e);
        } catch (InvocationTargetException e) {
            FunLog.v("invoke className:" + e);
        } catch (NoSuchMethodException e) {
            FunLog.v("invoke className:" + e);
        } catch (IllegalAccessException e) {
            FunLog.v("invoke className:" + e);
        } catch (InstantiationException e) {
            FunLog.v("invoke className:" + e);
        }
    }
}

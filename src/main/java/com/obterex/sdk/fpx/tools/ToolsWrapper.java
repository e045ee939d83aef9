/*
 * Singleton tools wrapper whose init asks its internal object for client IP info right away.
 * Function calls are handed to ClassUtils.invoke, which takes the internal object, the "tools"
 * module name, the function name and the arguments.
 */
package com.obterex.sdk.fpx.tools;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public class ToolsWrapper extends BaseCoreWrapper {

    static {
        FunLog.logVersion("fpx.wrapper.tools", "2.4.0", "3.4.1", "2e209382d61c3a858b10659860caea38dc63becb");
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    private static final ToolsWrapper sInstance = new ToolsWrapper();

    public static ToolsWrapper getInstance() {
        return sInstance;
    }

    private ToolsWrapper()  { }

    @Override
    public void init(Map<String, String> args, OnWrapperListener listener) {
        // Runs only after the base class init; the IP request is started with null and false and
        // its result is not kept here.
        super.init(args, listener);
        mInternal.getClientIPInfo(null, false);
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }

    @Override
    public Object callFunction(String name, Map<String, Object> args) {
        // Unlike the push wrapper, names are not matched here; how a name maps to a call on
        // mInternal is decided inside ClassUtils.invoke.
        return ClassUtils.invoke(mInternal, "tools", name, args);
    }

    @Override
    public String getWrapperVersion() {
        // Matches the SDK version string logged in the static block.
        return "3.4.1";
    }

}

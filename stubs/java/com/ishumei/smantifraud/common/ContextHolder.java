// Stand-in for the ishumei SDK's ContextHolder (the application context the SDK keeps).
package com.ishumei.smantifraud.common;

import android.content.Context;

public final class ContextHolder {
    private static Context sContext;

    private ContextHolder() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}

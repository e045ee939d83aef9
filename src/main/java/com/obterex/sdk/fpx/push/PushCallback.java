/*
 * Singleton relay that passes push SDK results to BaseWrapperManager.wrapperCallback under the
 * "push" module. Each method fixes its own function name, so callers supply only the status code,
 * message and payload.
 */
package com.obterex.sdk.fpx.push;

import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

public class PushCallback {
    private PushCallback() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and the JVM's class initialisation makes that creation thread-safe.
     */
    private static class InstanceImpl {
        private static final PushCallback mInstance = new PushCallback();
    }

    public static PushCallback getInstance() {
        return PushCallback.InstanceImpl.mInstance;
    }

    public void getTokenCallback( int ret, String msg, JSONObject extra ) {
        BaseWrapperManager.getInstance().wrapperCallback( "push", "getToken", ret, msg, extra );
    }

    public void registerDeviceTokenCallback( int ret, String msg, JSONObject extra ) {
        BaseWrapperManager.getInstance().wrapperCallback( "push", "registerDeviceToken", ret, msg, extra );
    }

    public void onMessageCallback( int ret, String msg, JSONObject extra ) {
        BaseWrapperManager.getInstance().wrapperCallback( "push", "onMessageReceived", ret, msg, extra );
    }

    public void onMessageClickedCallback( int ret, String msg, JSONObject extra ) {
        BaseWrapperManager.getInstance().wrapperCallback( "push", "onMessageClicked", ret, msg, extra );
    }

    /**
     * Topic subscription results carry no payload, so null is passed as the extra data.
     */
    public void subscribeTopicsCallback( int ret, String msg ) {
        BaseWrapperManager.getInstance().wrapperCallback( "push", "subscribeRemoteTopics", ret, msg, null );
    }

    public void unSubscribeTopicsCallback( int ret, String msg ) {
        BaseWrapperManager.getInstance().wrapperCallback( "push", "unsubscribeRemoteTopics", ret, msg, null );
    }

    /**
     * The boolean is sent as an integer, so true becomes {"isEnable":1} and false becomes
     * {"isEnable":0}.
     */
    public void isNotificationEnabledCallback(int ret, String msg, boolean isEnable) {
        JSONObject data = new JSONObject();
        JsonUtils.put(data, "isEnable", isEnable ? 1 : 0);
        BaseWrapperManager.getInstance().wrapperCallback( "push", "isNotificationEnabled", ret, msg, data);
    }
}

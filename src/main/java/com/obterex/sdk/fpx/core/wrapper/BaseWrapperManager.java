/*
 * Keeps one registry of feature modules, keyed by module name, and drives them through startup,
 * calls and lifecycle events. attachBaseContext reads the local config, merges any server config
 * cached earlier, creates each configured module by class name, adds the tracking module and
 * attaches them all. init then runs an optional privacy gate; when consent is given it requests
 * the remote SDK config. Next comes the permission step, and last the init of every module.
 * Results reach the game as JSON strings through wrapperCallback, which also fans them out to the
 * bridge hook and to registered callbacks. All lifecycle methods forward to the cached modules in
 * insertion order.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.ArrayUtils;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.FPXInternal;
import com.obterex.sdk.fpx.core.api.WrapperApiCode;
import com.obterex.sdk.fpx.core.base.OnBridgeHookListener;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.base.onWrapperCallback;
import com.obterex.sdk.fpx.core.data.FPXAddedData;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * module manager instance
 *
 */
public class BaseWrapperManager {

    /**
     * Created lazily under the class lock. All registry and config state below lives on this
     * single instance.
     */
    private static BaseWrapperManager mInstance;

    public synchronized static BaseWrapperManager getInstance() {
        if (mInstance == null) {
            mInstance = new BaseWrapperManager();
        }
        return mInstance;
    }

    private BaseWrapperManager() {
    }


    /**
     * The local config read from file. fpxConfigJsonUpdate changes it in place. It is null until
     * attachBaseContext succeeds, and every getter below returns null or "" while it is null.
     */
    private JSONObject fpxConfigJson;
    /**
     * Insertion order is config order, then tracking, then permission and tools added during init.
     * Init and every lifecycle event run in this order. Putting an existing key again keeps that
     * key's original position.
     */
    private final LinkedHashMap<String, BaseCoreWrapper> mWrappersCache = new LinkedHashMap<>();

    private static final String API = "/api/config";

    /**
     * SharedPreferences key for the cached server config. A "_SANDBOX" suffix is added when env is
     * "sandbox", so sandbox and production caches stay apart.
     */
    private static final String CONFIG_TAG = "sdk_config_servers";

    /**
     * login interface base call function interface
     *
     * @param _moduleName module name
     * @param _function   function name
     * @param _params     call params
     * @return returns Object types, determined based on the value returned by the corresponding module function
     */
    public Object call(String _moduleName, String _function, Map<String, Object> _params) {
        FunLog.d("call: {0}.{1}", _moduleName, _function);
        FunLog.v(_params.toString());
        // Lookup uses the exact module name. For an unknown name the game gets a
        // CODE_CALL_NO_WRAPPER callback and null is returned. A module may also return null
        // itself, so only the callback tells the two cases apart.
        BaseCoreWrapper mWrapper = mWrappersCache.get(_moduleName);
        if (mWrapper != null) {
           return mWrapper.callFunction(_function, _params);
        } else {
            //callback no this module, please check whether call moduleName error, or module has forbid
            wrapperCallback(_moduleName, _function, WrapperApiCode.CODE_CALL_NO_WRAPPER,
                    "NoSuchModule, please check whether call moduleName error, or module has forbid", null);
            FunLog.w("{0} NoSuchModule, please check whether call moduleName error, or module has forbid", _moduleName);
        }
        return null;
    }

    /**
     * inner communication, Both Android and IOS are the same interface
     *
     * @param moduleName
     * @param action
     * @param params
     */
    public void innerCommunication(String moduleName, String action, Map<String, Object> params) {
        FunLog.d("innerCommunication: {0}", moduleName);
        // "all" broadcasts the action to every cached module in insertion order; any other name
        // targets one module.
        if ("all".equals(moduleName)) {
            for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
                if (wrapper != null) {
                    wrapper.innerCommunication(action, params);
                } else {
                    FunLog.d("all innerCommunication: {0} is null", moduleName);
                }
            }
        } else {
            BaseCoreWrapper wrapper = mWrappersCache.get(moduleName);
            if (wrapper != null) {
                wrapper.innerCommunication(action, params);
            } else {
                FunLog.d("innerCommunication: {0} is null", moduleName);
            }
        }
    }

    /**
     * fpx init
     *
     * @param params   game can set params
     * @param listener call back
     */
    public void init(final Map<String, String> params, final OnWrapperListener listener) {
        // attachBaseContext must already have filled the cache. Otherwise init returns before the
        // listener is stored, so no callback can reach the game.
        if (mWrappersCache.size() <= 0) {
            FunLog.e("init error, may be no config application, or failed to read config file, please check!");
            return;
        }
        // Stored before any module starts so that callbacks raised during init, such as a privacy
        // refusal, have a receiver.
        this.globalWrapperListener = listener;
        // Game-supplied servers are merged first, so the domain lookups for the config request
        // below already see them.
        initByGame(params);
        if (mWrappersCache.containsKey("privacy")) {
            FunLog.d("start privacy module");
            BaseCoreWrapper moduleT = mWrappersCache.get("privacy");
            if (moduleT instanceof PrivacyBaseWrapper) {
                FunLog.d("start privacy module init");
                ((PrivacyBaseWrapper) moduleT).init(params, agree -> {
                    if (agree) {
                        // The domain and the comma-separated backup_domains both come from the
                        // "sdk_config_server" entry. The request is asynchronous, so module init
                        // goes on without waiting for it.
                        getSDKConfig(getHttpDomainUrl("sdk_config_server"), FunJson.optString(getHttpDomainConfig("sdk_config_server"), "backup_domains"));
                        permissionWrapperInit(params, listener);
                    } else {
                        //can trigger wrapper callback
                        wrapperCallback("platform", "init", WrapperApiCode.CODE_INIT_PRIVACY_REFUSED, "privacy refused, fpx module forbid", null);
                    }
                });
            } else {
                FunLog.e("init error, privacy module instanceof error. plz check!");
                permissionWrapperInit(params, listener);
            }
        } else {
            permissionWrapperInit(params, listener);
        }
    }

    /**
     * permission init
     *
     * @param params
     * @param listener
     */
    private void permissionWrapperInit(Map<String, String> params, OnWrapperListener listener) {
        FunLog.d("start permission module init");
        //init fun sdk
        FunSdk.init(null);
        // Collected before the permission module is added to the cache, so that module's own
        // providerPermission is not part of the list.
        List<PermissionInfo> permissionList = new ArrayList<>();
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            permissionList.addAll(wrapper.providerPermission());
        }
        // Loaded by class name. When it cannot be loaded, startup skips straight to module init.
        PermissionBaseWrapper mModule = ClassUtils.classLoadingPermission("com.obterex.sdk.fpx.permission.PermissionWrapper");
        if (mModule != null) {
            // Once cached, the permission module also receives init in coreWrapperInit and every
            // later lifecycle event.
            mWrappersCache.put("permission", mModule);
            if (permissionList.isEmpty()) {
                coreWrapperInit(params, listener);
            } else {
                FunLog.d("permission module init");
                // Module init waits for the permission module's completion callback.
                mModule.init(permissionList, () -> {
                    FunLog.d("permission module complete");
                    coreWrapperInit(params, listener);
                });
            }
        } else {
            coreWrapperInit(params, listener);
        }
    }

    /**
     * core wrapper init
     *
     * @param params
     * @param listener
     */
    private void coreWrapperInit(Map<String, String> params, OnWrapperListener listener) {
        // init log agent module
        logAgentInit(params, listener);
        //init tools wrapper
        toolsInit(params, listener);

        // Tools was just added by toolsInit, so it is initialized in this loop. StatsWrapper
        // instances are skipped because logAgentInit already initialized the tracking module.
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            if (wrapper instanceof StatsWrapper) {
                continue;
            }
            wrapper.init(params, listener);
        }
    }

    private void logAgentInit(Map<String, String> params, OnWrapperListener listener) {
        // Runs before every other module's init. It does nothing when no tracking module was
        // loaded in attachBaseContext.
        BaseCoreWrapper wrapper = mWrappersCache.get("tracking");
        if (wrapper != null) {
            wrapper.init(params, listener);
        }
    }

    private void toolsInit(Map<String, String> params, OnWrapperListener listener) {
        // Loaded only here, after attachBaseContext and appOnCreate have already gone over the
        // cache, so the tools module never receives those two calls.
        BaseCoreWrapper wrapper = ClassUtils.classLoading("com.obterex.sdk.fpx.tools.ToolsWrapper");
        if (wrapper != null) {
            mWrappersCache.put("tools", wrapper);
        }
    }

    /**
     * attachBaseContext load wrapper instance
     *
     * @param application  application
     * @param base         context
     * @param globalRemote globalRemote server config
     */
    public void attachBaseContext(Application application, Context base, Map<String, String> globalRemote) {
        //get fpx json by config file
        JSONObject fpxConfig = WrapperConfigInternal.getInstance().getFpxConfig(base);
        FunLog.v("BaseWrapperManager.attachBaseContext >> local.fpxConfig: {0}", fpxConfig);
        // A missing or empty config stops startup with the cache left empty. A later init then
        // only logs an error.
        if (fpxConfig == null || fpxConfig.length() == 0) {
            FunLog.e("init fpx config file failed, application end");
            return;
        }
        fpxConfigJson = fpxConfig;
        // Must come after fpxConfigJson is set: the merge returns early while it is null, and the
        // env value is read from it.
        attachLoadCacheConfig();
        //get module json by config file
        LinkedHashMap<String, JSONObject> wrapperConfig = WrapperConfigInternal.getInstance().getWrapperConfig(base);
        if (wrapperConfig == null || wrapperConfig.isEmpty()) {
            FunLog.e("init module config file failed, application end");
            return;
        }
        // The first pass only creates instances; the privacy module goes through its own loader.
        // An entry with an empty module_name or a failed load is logged and skipped. A repeated
        // module_name replaces the earlier instance and keeps its slot.
        for (JSONObject item : wrapperConfig.values()) {
            String moduleName = item.optString("module_name");
            BaseCoreWrapper mWrapper;
            if (moduleName.equals("privacy")) {
                mWrapper = ClassUtils.classLoadingPrivacy(item.optString("module_class_name"));
            } else {
                mWrapper = ClassUtils.classLoading(item.optString("module_class_name"));
            }
            if (!TextUtils.isEmpty(moduleName) && mWrapper != null) {
                mWrappersCache.put(moduleName, mWrapper);
                FunLog.d("wrapper:{0}_v{1}, init instance success", moduleName, mWrapper.getWrapperVersion());
            } else {
                FunLog.w("wrapper:{0} init instance failed", moduleName);
            }
        }
        // load log agent module
        BaseCoreWrapper trackingWrapper = ClassUtils.classLoading("com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper");
        if (trackingWrapper != null) {
            trackingWrapper.attachBaseContext(application, base, null);
            mWrappersCache.put("tracking", trackingWrapper);
        }

        // AppId校验是否Global
        String appId = (String) getFpxConfig("app_id");
        if (!TextUtils.isEmpty(appId)) {
            // For example, app_id "com.demo.cn.game" contains ".cn." and marks the app non-global;
            // "com.demo.game" marks it global.
            FunLanguageUtils.setAPPGlobal(!appId.toLowerCase().contains(".cn."));
        }

        // The second pass hands each module its own config entry as a JSON string. The identity
        // check skips the tracking instance, which is already attached.
        for (JSONObject item : wrapperConfig.values()) {
            //ignore tracking module, already attached
            String moduleName = item.optString("module_name");
            BaseCoreWrapper mWrapper = mWrappersCache.get(moduleName);
            if (mWrapper != null && mWrapper != trackingWrapper) {
                mWrapper.attachBaseContext(application, base, item.toString());
            }
        }
    }

    private void attachLoadCacheConfig() {

        Object env = BaseWrapperManager.getInstance().getFpxConfig("env");
        // env "sandbox" gives key "sdk_config_servers_SANDBOX"; any other value, or none, gives
        // "sdk_config_servers".
        String key = "sandbox".equals(env == null ? "" : env.toString()) ? CONFIG_TAG + "_SANDBOX" : CONFIG_TAG;
        String str = FunSPref.getStr(FunSdk.getAppContext(), key, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                // Merges the server config that an earlier successful getSDKConfig saved. A parse
                // failure is logged and the local config is kept.
                fpxConfigJsonUpdate(new JSONObject(str));
            } catch (Exception e) {
                FunLog.e("attachLoadCacheConfig failed", e);
            }
        }
    }

    /**
     * attachBaseContext call init params
     *
     * @param initMap
     */
    private void initByGame(Map<String, String> initMap) {
        // The "servers" value must be a JSON string. A parse failure is logged and init goes on
        // with the current config.
        if (initMap != null && initMap.containsKey("servers")) {
            try {
                fpxConfigJsonUpdate(new JSONObject(initMap.get("servers")));
            } catch (Exception e) {
                FunLog.e("init attachBaseContext params failed", e);
            }
        }
    }

    /**
     * The SDK config request with this app's fields; the tools module asks it for the client
     * address too.
     */
    public FunRequest buildSDKConfigRequest(String baseUrl, String backupDomains) {
        // The body carries channel, package, device tag, locale language and app id read from the
        // merged config.
        JSONObject params = new JSONObject();
        FunJson.put(params, "channel_id", getFpxConfig("channel_id"));
        FunJson.put(params, "package_id", getFpxConfig("package_id"));
        FunJson.put(params, "device_tag", DeviceUtils.getDeviceUUID());
        FunJson.put(params, "lang", FunLanguageUtils.getLocaleLang());
        FunJson.put(params, "app_id", getFpxConfig("app_id"));
        String urlStr = baseUrl + API;
        String[] backupUrls = ArrayUtils.EMPTY_STR_ARRAY;
        // For example, backupDomains "d1,d2" gives backup URLs "d1/api/config" and
        // "d2/api/config". An empty value gives no backups. Spaces around commas are kept as they
        // are.
        if (!TextUtils.isEmpty(backupDomains)) {
            backupUrls = backupDomains.split(",");
        }
        for (int i = 0; i < backupUrls.length; i++) {
            backupUrls[i] = backupUrls[i] + API;
        }
        // Built through FunRequestHelper's config-based builder, with the primary URL and the
        // backup list.
        return FunRequestHelper.getInstance().buildAesRequestBuilderByConfig(urlStr, params).backupUrls(backupUrls).build();
    }

    /**
     * 请求SDK配置项
     *
     * @param baseUrl 请求域名
     */
    private void getSDKConfig(String baseUrl, String backupDomains) {
        FunHttpHelper.send(buildSDKConfigRequest(baseUrl, backupDomains), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject json = response.bodyJson();
                FunLog.d("BaseWrapperManager.getSDKConfig: {0}", json);
                String msg = FunJson.optString(json, "msg");
                // A missing code defaults to -1, so a body without "code" is traced as a failure.
                int code = FunJson.optInt(json, "code", -1);
                JSONObject data = FunJson.optJObject(json, "data");
                JSONObject extend = FunJson.optJObject(data, "extends");
                if (code == 0) {
                    traceConfigServer("success", code, msg, response.url());
                    //设置IP
                    DeviceUtils.getDeviceInfo().outClientIP = extend.optString("client_ip");
                    // Stores server_time minus elapsedRealtime. For example, server_time 5000 with
                    // elapsedRealtime 1200 stores 3800; adding the current elapsedRealtime back
                    // gives the estimated server time.
                    DeviceUtils.getDeviceInfo().timeCalibration = extend.optLong("server_time") - SystemClock.elapsedRealtime();

                    Object env = BaseWrapperManager.getInstance().getFpxConfig("env");
                    String key = "sandbox".equals(env == null ? "" : env.toString()) ? CONFIG_TAG + "_SANDBOX" : CONFIG_TAG;
                    // Only the data object is saved. attachLoadCacheConfig merges it on a later
                    // launch; the running config is not changed here.
                    FunSPref.putStr(FunSdk.getAppContext(), key, data.toString());
                } else {
                    traceConfigServer("fail", code, msg, response.url());
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[getSDKConfig] failure, {0}", e.httpInfo(), e);
                traceConfigServer("fail", e.httpCode(), e.httpInfo(), e.url());

            }
        });

    }

    private void traceConfigServer(String status, int code, String msg, String url) {
        try {
            Map<String, Object> map = new HashMap<>();
            // Error code and message are added only for non-success statuses.
            if (!"success".equals(status)) {
                map.put("error_code", code);
                map.put("error_message", msg);
            }
            map.put("event", "config_server");
            if (!TextUtils.isEmpty(status)) {
                map.put("status", status);
            }

            map.put("url", url);
            // Reported as a "config_server" risk trace. Any throwable is caught so that tracing
            // cannot disturb the config response handling.
            FPXLogAgent.getInstance().traceRisk("config_server", map);
        } catch (Throwable e) {
            FunLog.e("traceConfigServer fail", e);
        }
    }

    /**
     * 将服务器端返回的欧盟标记存入FPXAddedData，并合并servers配置
     *
     * @param servers
     */
    private void fpxConfigJsonUpdate(JSONObject servers) {
        try {
            if (fpxConfigJson == null) {
                return;
            }
            if (!fpxConfigJson.has("servers")) {
                return;
            }
            //如果是欧盟则标记当前的是欧盟了
            FPXAddedData fpxAddedData = FPXData.getInstance().getAddedData();
            if (fpxAddedData != null) {
                if (servers.has("extends")) {
                    JSONObject extendsJson = FunJson.optJObject(servers, "extends");
                    fpxAddedData.isEuropeanUnion = extendsJson.optBoolean("is_european_union");
                }
            }

            if (servers == null) {
                FunLog.w("fpxConfigJsonUpdate: servers is null");
                return;
            }
            // Accepts either an object that wraps "servers" or a bare servers object.
            JSONObject serversPut = servers.optJSONObject("servers");
            if (serversPut == null) {
                serversPut = servers;
            }
            JSONObject serversGet = fpxConfigJson.optJSONObject("servers");
            if (serversGet == null) {
                FunLog.w("BaseWrapperManager.fpxConfigJsonUpdate.fail: fpc config not found 'servers'");
                return;
            }
            // A shallow merge: each incoming key replaces the whole entry of the same name. For
            // example, incoming {"pay":{"domain":"x"}} replaces the entire local "pay" entry,
            // including its configs.
            Iterator<String> iterator = serversPut.keys();
            for (Iterator<String> it = iterator; it.hasNext(); ) {
                String key = it.next();
                Object value = serversPut.opt(key);
                serversGet.put(key, value);
                FunLog.d("BaseWrapperManager.fpxConfigJsonUpdate.put >> {0}: {1}", key, value);
            }

            FunLog.v("BaseWrapperManager.fpxConfigJsonUpdate >> update.after: {0}", fpxConfigJson);
        } catch (Exception e) {
            FunLog.e("BaseWrapperManager.fpxConfigJsonUpdate fail: {servers}", servers, e);
        }
    }


    /**
     * application 调用的父类初始化
     *
     * @param context application
     */
    public void attachBaseContext(Application application, Context context) {
        // Delegates to the three-argument version with a null globalRemote.
        attachBaseContext(application, context, null);
    }

    /**
     * appOnCreate load wrapper instance
     *
     * @param context application
     */
    public void appOnCreate(Context context) {
        FunLog.d(" appOnCreate ");
        // An empty cache is logged but does not stop anything; the loop below then does nothing.
        if (mWrappersCache.size() <= 0) {
            FunLog.e("don't have a module, please check config file!");
        }
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.appOnCreate(context);
        }
    }

    /**
     * get server info
     *
     * @param key server name
     * @return
     */
    public Object getFpxConfig(String key) {
        if (fpxConfigJson == null) {
            return null;
        }
        //through the 'channel_id.sub_channel_id' combination
        if ("sub_channel_id".equals(key)) {
            // Joins the two values with a dot. For example, channel_id 10 and sub_channel_id 3
            // give "10.3".
            return fpxConfigJson.opt("channel_id") + "." + fpxConfigJson.opt("sub_channel_id");
        }
        if (fpxConfigJson.has(key)) {
            return fpxConfigJson.opt(key);
        }
        return null;
    }

    /**
     * get server domain
     *
     * @param serverName server name
     * @return
     */
    public String getHttpDomainUrl(String serverName) {
        try {
            if (fpxConfigJson == null) {
                return "";
            }
            if (!fpxConfigJson.has("servers")) {
                return "";
            }
            JSONObject serversObj = fpxConfigJson.optJSONObject("servers");
            if (serversObj == null) {
                return "";
            }
            // Returns "" when the entry or its domain is missing. getJSONObject throws when the
            // entry is not an object; the catch turns that into "" as well.
            if (serversObj.has(serverName)) {
                return serversObj.getJSONObject(serverName).optString("domain");
            }
        } catch (Throwable e) {
            FunLog.e("getHttpDomainUrl fail", e);
        }
        return "";
    }

    /**
     * get server config
     *
     * @param serverName server name
     * @return
     */
    public JSONObject getHttpDomainConfig(String serverName) {
        try {
            if (fpxConfigJson == null) {
                return null;
            }
            if (!fpxConfigJson.has("servers")) {
                return null;
            }
            JSONObject serversObj = fpxConfigJson.optJSONObject("servers");
            if (serversObj == null) {
                return null;
            }
            if (serversObj.has(serverName)) {
                // Returns the entry's "configs" object, or null when the entry lacks it or is not
                // an object.
                return serversObj.getJSONObject(serverName).optJSONObject("configs");
            }
        } catch (Throwable e) {
            FunLog.e("getHttpDomainConfig fail", e);
        }
        return null;
    }


    /**
     * get product local config
     *
     * @return
     */
    public JSONArray getProductLocalConfig() {
        try {
            if (fpxConfigJson == null) {
                return null;
            }
            if (!fpxConfigJson.has("products")) {
                return null;
            }
            // Returns the local "products" array, or null when it is absent or not an array.
            return fpxConfigJson.optJSONArray("products");
        } catch (Throwable e) {
            FunLog.e("getProductLocalConfig fail", e);
        }
        return null;
    }

    /**
     * Set by init. wrapperCallback delivers results to the game only through this listener.
     */
    private OnWrapperListener globalWrapperListener;

    public LinkedHashMap<String, BaseCoreWrapper> getWrappersCache() {
        return mWrappersCache;
    }

    /**
     * 回调定式为JSONObject类型，参照格式的基准点datum，用于衡量基础的格式标准
     *
     * @param moduleName   模块名
     * @param functionName 具体函数名
     * @param code         具体返回码
     * @param msg          消息提示
     * @param data         返回数据体
     */
    public void wrapperCallback(String moduleName, String functionName, int code, String msg, JSONObject data) {
        try {
            // For example, code 0, msg "ok" and no data give {"code":0,"msg":"ok","data":""}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("data", data == null ? "" : data);
            if (globalWrapperListener != null) {
                FunLog.d("callback success wrapperName:{0},funcName:{1},result:{2}", moduleName, functionName, jsonObject);
                globalWrapperListener.onModule(moduleName, functionName, jsonObject.toString());
                // add ex proxy
                OnBridgeHookListener hookListener = FPXInternal.getInstance().getBridgeHookListener();
                if (hookListener != null) {
                    hookListener.callback(moduleName, functionName, jsonObject.toString());
                }
            } else {
                FunLog.w("callback fail: must set global listener");
            }
            // Registered callbacks get the JSONObject even when no global listener is set.
            if (!wrapperCallbackMap.isEmpty()) {
                callbackWrapper(moduleName, functionName, jsonObject);
            }
        }catch (JSONException e){
            FunLog.w("callback fail: JSONException", e);
            FunLog.w(e.getMessage());
        } catch (Exception e) {
            FunLog.w("callback fail", e);
        }
    }

    /**
     * A concurrent map, so callbacks can be registered or removed while callbackWrapper is
     * iterating.
     */
    private final Map<String, onWrapperCallback> wrapperCallbackMap = new ConcurrentHashMap<>();

    public void registerOnWrapperCallbackListener(String tag, onWrapperCallback callback) {
        if (!TextUtils.isEmpty(tag) && callback != null) {
            // An empty tag or a null callback is ignored. Registering an existing tag replaces its
            // callback.
            wrapperCallbackMap.put(tag, callback);
        }
    }

    public void unregisterOnWrapperCallbackListener(String tag) {
        wrapperCallbackMap.remove(tag);
    }

    private void callbackWrapper(String moduleName, String functionName, JSONObject data) {
        // Each callback runs in its own try, so one that throws does not stop the others.
        for (Map.Entry<String, onWrapperCallback> entry : wrapperCallbackMap.entrySet()) {
            String key = entry.getKey();
            onWrapperCallback value = entry.getValue();
            if (value != null) {
                try {
                    value.callback(moduleName, functionName, data);
                } catch (Exception e) {
                    FunLog.w("callbackBridge fail: {0}", key, e);
                }
            }
        }
    }


    // Activity Lifecycle
    public void onStart() {
        // Each lifecycle method below forwards to every cached module in insertion order.
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStart();
        }
    }

    public void onResume() {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onResume();
        }
    }

    public void onPause() {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onPause();
        }
    }

    public void onStop() {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStop();
        }
    }

    public void onRestart() {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 折叠/展开通知
     * @param isFolded 当前的折叠状态
     */
    public void onFoldStateChange(boolean isFolded) {
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onFoldStateChange(isFolded);
        }
    }

    // Application Lifecycle
    public void onDestroy() {
        // Forwards the Application-level destroy to every cached module; none is removed from the
        // cache.
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onDestroy();
        }
    }
}

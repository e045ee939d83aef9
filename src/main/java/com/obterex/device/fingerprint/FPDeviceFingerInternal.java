package com.obterex.device.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.ishumei.smantifraud.SmAntiFraud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An enum with one constant gives a single instance for the whole process.
 */
enum FPDeviceFingerInternal {
    INSTANCE();


    /**
     * Callbacks are only ever added. A callback registered twice is notified twice.
     */
    private final List<DeviceFingerCallback> deviceFingerCallbackList = new ArrayList<>();


    private String smAppId;
    private String mDeviceToken;
    private String mDeviceId;
    private String fPHost;

    public void initDeviceFinger(String accountInitConf, DeviceFingerCallback callback) {
        // Added before the cached values are read, so this callback also receives the stored token
        // and id below.
        deviceFingerCallbackList.add(callback);

        // Catching Throwable also covers a missing native library, so fingerprint setup below
        // still runs.
        if (FPCheckClass.isLaterOaidExist()) {
            try {
                System.loadLibrary("msaoaidsec");
                // loadPemFromAssetFile returns "" when the asset cannot be read, and then OAID
                // setup is skipped.
                if(!TextUtils.isEmpty(loadPemFromAssetFile(FunSdk.getAppContext(),"oaid.cert.pem"))) {
                    MdidSdkHelper.InitCert(FunSdk.getAppContext(), loadPemFromAssetFile(FunSdk.getAppContext(),"oaid.cert.pem"));
                    initOaid();
                }else{
                    FunLog.w("oaid miss cert.pem failed");
                }
            } catch (Throwable throwable) {
                FunLog.w("load oaid msaoaidsec failed");
            }
        } else {

            try {
                if (FPCheckClass.isSoonerOaidExist()) {
                    initOaid();
                }
            } catch (Exception throwable) {
                FunLog.w("load oaid msaoaidsec failed");
            }
        }

        try {
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            // optString gives "" for an absent key, so a config without smPrivateHost keeps the
            // SDK's own URLs.
            JSONObject jsonObject = FunJson.toJObject(accountInitConf);
            String smOrganization = jsonObject.optString("smOrganization");
            String smAppId = jsonObject.optString("smAppId");
            String smPublicKey = jsonObject.optString("smPublicKey");
            String smPrivateHost = jsonObject.optString("smPrivateHost");
            fPHost = smPrivateHost;
            this.smAppId = smAppId;

            option.setOrganization(smOrganization);
            option.setAppId(smAppId);
            option.setPublicKey(smPublicKey);
            if (!TextUtils.isEmpty(smPrivateHost)) {
                option.setUrl(smPrivateHost + "/deviceprofile/v4");
                option.setConfUrl(smPrivateHost + "/v3/cloudconf");
            }

            // Values saved by an earlier run are announced before the SDK starts, without waiting
            // for the network.
            mDeviceToken = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_token_sp");
            mDeviceId = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_id_sp");

            if (!TextUtils.isEmpty(mDeviceToken)) {
                callbackDeviceToken(mDeviceToken);
            }
            if (!TextUtils.isEmpty(mDeviceId)) {
                callbackDeviceId(mDeviceId);
            }

            // Registered before create below, so this listener is in place when the SDK starts.
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                public void onSuccess(String deviceToken) {

                    callbackDeviceToken(deviceToken);

                    // The token is announced at once. The device id follows only after the server
                    // converts the token.
                    decDeviceToken(deviceToken);
                    FunLog.d("sm deviceToken 获取成功；" + deviceToken);
                }

                public void onError(int errorCode) {
                    FunLog.d("sm deviceToken 获取失败：" + errorCode);
                }
            });

            try {

                // If the lookup fails, or create itself throws, the direct call below runs. In the
                // second case create runs twice.
                SmAntiFraud.class.getMethod("create", Context.class, option.getClass()).invoke(null, FunSdk.getActivity(), option);
            } catch (Exception e) {
                SmAntiFraud.create(FunSdk.getActivity(), option);

            }


        } catch (Exception e) {
            // Any failure here, including bad config, is only logged. Values already announced
            // stay in place.
            FunLog.e("initDeviceFingerConf error:", e);
        }
    }

    public void initOaid() {
        // Runs on a ThreadUtil worker; its errors are logged there and never reach
        // initDeviceFinger.
        ThreadUtil.exec(() -> {
            try {
                MdidSdkHelper.InitSdk(FunSdk.getAppContext(), true, new IIdentifierListener() {
                    // Both spellings store the OAID the same way. A null supplier leaves the
                    // stored OAID unchanged.
                    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                        if (_supplier != null) {
                            String oaid = _supplier.getOAID();
                            FunLog.d("1.0.25" + "FPDeviceFinger--> oaid = " + oaid);
                            FunDevice.setOaid(oaid);
                        }
                    }

                    public void onSupport(IdSupplier _supplier) {
                        if (_supplier != null) {
                            String oaid = _supplier.getOAID();
                            FunLog.d("2.2.0" + "FPDeviceFinger--> oaid = " + oaid);
                            FunDevice.setOaid(oaid);
                        }
                    }
                });

            } catch (Throwable e) {
                FunLog.e("Get OAID fail!", e);
            }
        });
    }

    public void registerCallback(DeviceFingerCallback  callback) {
        deviceFingerCallbackList.add(callback);
        // Announces the id before the token, while initDeviceFinger announces the token first.
        if (!TextUtils.isEmpty(mDeviceId)) {
            callback.onDeviceId(mDeviceId);
        }
        if (!TextUtils.isEmpty(mDeviceToken)) {
            callback.onDeviceToken(mDeviceToken);
        }
    }

    public String getFpDeviceId() {
        return mDeviceId;
    }


    private void decDeviceToken(String deviceToken) {
        JSONObject requestJson = new JSONObject();
        // Needs initDeviceFinger to have set smAppId and fPHost. With a null host the URL becomes
        // "null/decdevicetoken".
        FunJson.put(requestJson, "app_id", smAppId);
        FunJson.put(requestJson, "device_token_type", "sm");
        FunJson.put(requestJson, "fp_device_token", deviceToken);


        FunRequestBody body = FunRequestBody.createJsonBody(requestJson.toString());
        FunRequest getDeviceIdRequest = new FunRequest.Builder()
                .post(body)
                .url(fPHost + "/decdevicetoken")
                .toUIThread()
                .build();

        FunHttpHelper.send(getDeviceIdRequest, new FunCallback() {

            @Override
            public void onResponse(FunResponse response) {
                JSONObject jSONObject = response.bodyJson();
                FunLog.d("getDeviceId response: " + jSONObject);
                try {

                    // A missing code counts as -1; only 0 is success. An empty fp_device_id is
                    // ignored and the old id stays.
                    int code = jSONObject.optInt("code", -1);
                    if (code == 0) {
                        String deviceId = FunJson.optString(jSONObject.optJSONObject("data"), "fp_device_id", "");
                        if (!TextUtils.isEmpty(deviceId)) {
                            // Saved before notifying, so the next start can announce it from
                            // preferences.
                            FunSPref.putStr(FunSdk.getAppContext(), "fp_device_id_sp", deviceId);

                            callbackDeviceId(deviceId);


                        }

                    } else {
                        FunLog.d("decDeviceToken fail:" + code);

                    }
                } catch (Exception ex) {
                    FunLog.d("decDeviceToken exception:", ex);
                }

            }

            @Override
            public void onFailure(FunHttpException ex) {
                FunLog.d("decDeviceToken onFailure :" + ex.toString());
            }

        });
    }


    /**
     * The cached value is updated before callbacks run, then published to FunDevice.
     */
    private void callbackDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
        for (DeviceFingerCallback callback : deviceFingerCallbackList) {
            callback.onDeviceToken(deviceToken);
        }
        FunDevice.setFpDeviceToken(deviceToken);

    }

    private void callbackDeviceId(String deviceId) {
        mDeviceId = deviceId;
        for (DeviceFingerCallback callback : deviceFingerCallbackList) {
            callback.onDeviceId(deviceId);
        }

        FunDevice.setFpDeviceId(deviceId);
    }

    /**
     * Every line gets '\n' appended, including the last one. Returns "" on IOException.
     */
    public static String loadPemFromAssetFile(Context context, String filename) {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getAssets().open(filename);
             BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException ex) {
            FunLog.d("FPDeviceFinger loadPemFromAssetFile failed:", ex);
        }
        return "";
    }

}

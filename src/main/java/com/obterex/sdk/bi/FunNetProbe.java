/*
 * Configures a shared net-probe component and reports its ping and traceroute results through
 * FunLogAgent.trackNetProbe. netProbeStart sets the interval and registers both callbacks before
 * enabling probing. netProbeAddIPAddrs strips any http or https scheme from each entry before
 * registering it, and netProbeClear removes the registered addresses. Each callback adds the
 * current network info and sends the event as "apm_ping" or "apm_traceroute".
 */
package com.obterex.sdk.bi;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.sdk.net_probe.NetProbe;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunNetProbe {
    /**
     * Held at 60 or more. It stays 60 until netProbeStart passes a larger value.
     */
    private int mInterval = 60;

    /**
     * The JVM creates the instance once, when getInstance first loads this holder class.
     */
    private static class InstanceImpl{
        private static final FunNetProbe mInstance = new FunNetProbe();
    }

    public static FunNetProbe getInstance() {
        return FunNetProbe.InstanceImpl.mInstance;
    }

    public void netProbeStart(int interval){
        // Values below 60 are raised, so 30 becomes 60, while 120 stays 120.
        if (interval < 60) {
            this.mInterval = 60;
        } else {
            this.mInterval = interval;
        }
        FunLog.i("FunNetProbe", "netProbeStart interval:" + this.mInterval);
        NetProbe.setInterval(this.mInterval);
        NetProbe.setTraceRouteCallback(this::handleXperfTraceRoute);
        NetProbe.setPingCallback(this::handleXperfPing);
        NetProbe.setEnabled(true);
    }

    public void netProbeAddIPAddrs(JSONArray IPs) {
        if (IPs == null) {
            FunLog.i("FunNetProbe", "netProbeAddIPAddrs data is null");
            return;
        }

        // Each entry has its own try block, so a malformed entry is logged and skipped without
        // stopping the rest. A missing ip yields an empty string and a missing port yields 0.
        for (int i = 0; i < IPs.length(); i++) {
            try {
                JSONObject data = IPs.getJSONObject(i);
                if (data != null) {
                    String ip = data.optString("ip");
                    ip = removeHTTPHeadersFromURL(ip);
                    NetProbe.Addr addr = new NetProbe.Addr(ip, data.optInt("port"));
                    FunLog.i("FunNetProbe", "netProbeAddIPAddrs ip:" + ip + " port:" + data.optInt("port"));
                    NetProbe.addIPAddr(addr);
                }
            }catch (Exception exception){
                FunLog.i(exception.getMessage());
            }
        }
    }

    public void netProbeClear(){
        NetProbe.clearIPAddr();
    }

    private void handleXperfPing(NetProbe.Addr addr, int latency) {
        // With no address the sample is dropped. Otherwise both endpoint and server_ip carry the
        // same ip.
        if (TextUtils.isEmpty(addr.ip)) {
            FunLog.e("FunNetProbe", "handleXperfPing: ip is empty");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("endpoint", addr.ip);
        params.put("server_ip", addr.ip);
        params.put("network", DeviceUtils.getDeviceInfo().networkInfo);
        params.put("latency", latency);

        FunLogAgent.getInstance().trackNetProbe("apm_ping", params);
    }

    private void handleXperfTraceRoute(NetProbe.Addr addr, String data){
        if (TextUtils.isEmpty(addr.ip) || TextUtils.isEmpty(data)) {
            FunLog.e("FunNetProbe", "handleXperfTraceRoute: ip or data is empty");
            return;
        }

        String server_ip = addr.ip;
        // For a host name, report the last traceroute hop as the server ip
        if (!android.text.TextUtils.isDigitsOnly(addr.ip.replace(".", ""))) {
            try {
                JSONArray traceroute = new JSONObject(data).optJSONArray("traceroute");
                if (traceroute != null && traceroute.length() > 0) {
                    server_ip = traceroute.getJSONObject(traceroute.length() - 1).getString("ip");
                }
            }catch (Exception e){
                FunLog.e("FunNetProbe", "handleXperfTraceRoute: " + e.getMessage());
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("endpoint", addr.ip);
        params.put("server_ip", server_ip);
        params.put("network", DeviceUtils.getDeviceInfo().networkInfo);
        params.put("traceroute", data);

        FunLogAgent.getInstance().trackNetProbe("apm_traceroute", params);
    }

    private String removeHTTPHeadersFromURL(String url) {
        if (url.startsWith("http://")) {
            return url.substring(7);
        } else if (url.startsWith("https://")) {
            return url.substring(8);
        } else {
            return url;
        }
    }
}

/*
 * Holds the account-level data from a login response. parseFromResponseBodyData copies known keys
 * into a new instance and keeps the whole response as loginData. formatTime turns a past timestamp
 * into a localized relative-time string.
 */
package com.obterex.sdk.account.bean;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunStrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPXUserData implements Serializable {
    private static final long serialVersionUID = 746737027502780108L;
    public String userId;
    public String accountId;
    public String ticket;
    public String loginData;
    /**
     * Stays 0 unless the response carries account_create_ts.
     */
    public long userIdCreateTs = 0;
    public long currentFpId;
    public boolean isNew;
    public String sessionKey;
    public List<Long> fpIdList;
    public long deleteAccountTimeDown;
    /**
     * Not set by the parser, though toString still prints it.
     */
    public long loginTime;
    public boolean isFormal ;

    /**
     * Leaves the receiver untouched and returns a fresh instance, so callers must use the return
     * value. Any exception is logged and the partly filled instance is still returned.
     */
    public FPXUserData parseFromResponseBodyData(JSONObject jData){
        FPXUserData fpxUserData = new FPXUserData();

        try {
            fpxUserData.userId = jData.optString("channel_uid");
            fpxUserData.accountId = jData.optString("account_id");
            fpxUserData.ticket = jData.optString("ticket");
            fpxUserData.currentFpId = jData.optLong("current_fpid");
            fpxUserData.isNew = jData.optBoolean("is_new");
            fpxUserData.isFormal = jData.optBoolean("is_formal");
            fpxUserData.sessionKey = jData.optString("session_key");
            if (jData.has("account_create_ts")) {
                fpxUserData.userIdCreateTs = jData.optLong("account_create_ts");
            }
            if(jData.has("delete_time_left")) {
                fpxUserData.deleteAccountTimeDown = jData.optLong("delete_time_left");
            }

            JSONArray jFpidList = jData.optJSONArray("fpid_list");
            // A parse that reaches this point always sets a non-null fpIdList. A missing fpid_list
            // gives an empty list, and non-numeric elements become 0 through optLong.
            List<Long> list = new ArrayList<>();
            if (jFpidList != null) {
                for (int i = 0; i < jFpidList.length(); i++) {
                    list.add(jFpidList.optLong(i));
                }
            }

            fpxUserData.fpIdList = list;
            fpxUserData.loginData = jData.toString();

        } catch (Exception e) {
            FunLog.e("[FPXApi|parseUserFromResponse] parse user info failed", e);
        }
        return fpxUserData;
    }

    @Override
    public String toString() {
        return "FPUser{" +
                "accountId=" + accountId +
                ", userId=" + userId +
                ", ticket='" + ticket + '\'' +
                ", loginData=" + loginData +
                ", userIdCreateTs=" + userIdCreateTs +
                ", currentFpId=" + currentFpId +
                ", isNew='" + isNew + '\'' +
                ", sessionKey=" + sessionKey +
                ", deleteAccountTimeDown=" + deleteAccountTimeDown +
                ", loginTime=" + loginTime +
                '}';
    }

    /**
     * Expects epoch milliseconds and truncates at each step. For example, 90 minutes ago is 5400
     * s, then 90 min, then 1 hour, giving the hour string with 1; 45 days ago gives the month
     * string with 45/30 = 1. Up to 60 seconds ago, and any future time, reads as just now.
     */
    public String formatTime(long time) {
        long timeElapse = System.currentTimeMillis() - time;
        long elapsedTime = timeElapse / 1000;
        if (elapsedTime <= 60) {
            return FunResUtil.getString("fp_account_ui__last_time_in_just_now");
        }
        elapsedTime = elapsedTime / 60;
        if (elapsedTime < 60) {
            return FunStrUtil.format(FunResUtil.getString("fp_account_ui__last_time_in_n_min_ago"), elapsedTime);
        }
        elapsedTime = elapsedTime/60;
        if (elapsedTime < 24) {
            return FunStrUtil.format(FunResUtil.getString("fp_account_ui__last_time_in_n_hour_ago"), elapsedTime);
        }
        elapsedTime = elapsedTime / 24;
        if (elapsedTime < 30) {
            return FunStrUtil.format(FunResUtil.getString("fp_account_ui__last_time_in_n_day_ago"), elapsedTime);
        }
        return FunStrUtil.format(FunResUtil.getString("fp_account_ui__last_time_in_n_month_ago"), elapsedTime/30);
    }
}

/*
 * Holds the logged-in user's account state and its linked login bindings.
 * parseFromResponseBodyData fills the fields in place from a server response data object and
 * returns the same instance. getBindInfo then finds a binding by login type, and
 * BindInfo.toJObject writes a binding back to JSON under the keys the parser reads. The parser
 * leaves loginType, fpRole, formAction and fpxUserData as they were.
 */
package com.obterex.sdk.account.bean;

import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.FPRole;
import com.obterex.sdk.account.impl.ConstantInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FPUser implements Serializable {

  /**
   * Changing this value makes instances serialized with the old value fail to deserialize.
   */
  private static final long serialVersionUID = -3420631398116698996L;
  public ConstantInternal.LoginType loginType;
  public long fpUid;
  public String sessionKey;
  public long sessionKeyTimeout;
  public boolean isNewUser;
  public FPRole fpRole;
  public long fpidCreateTs;
  public String displayName;
  public String accountDisplayName;
  public String userDisplayName;
  public List<BindInfo> bindInfo;
  public int formAction = 0;
  public FPXUserData fpxUserData;

  /**
   * Scans in list order and returns the first entry whose bindType is the given constant, so with
   * duplicates the earliest wins; returns null when the list is null, empty or has no match.
   */
  public BindInfo getBindInfo(ConstantInternal.LoginType type) {
    BindInfo ret = null;
    if (bindInfo == null || bindInfo.isEmpty()) {
      return ret;
    }
    for (int i = 0; i < bindInfo.size(); i++) {
      BindInfo temp = bindInfo.get(i);
      if (temp.bindType == type) {
        return temp;
      }
    }
    return ret;
  }


  public static class BindInfo implements Serializable {

    public ConstantInternal.LoginType bindType; // 绑定类型
    public String displayName; // 绑定展示名字
    public Info info;

    public static class Info implements Serializable {

      public String id;
      public String name;
      public String email;

      public JSONObject toJObject() {
        JSONObject jBindInfoInfo = new JSONObject();
        FunJson.put(jBindInfoInfo, "id", id);
        FunJson.put(jBindInfoInfo, "name", name);
        FunJson.put(jBindInfoInfo, "email", email);
        return jBindInfoInfo;
      }
    }

    /**
     * bindType and info are both dereferenced, so both must be set before calling; the numeric
     * code written here is what the parser turns back into a type through getByCode.
     */
    public JSONObject toJObject() {

      JSONObject jBindInfo = new JSONObject();
      FunJson.put(jBindInfo, "bind_type", bindType.getCode());
      FunJson.put(jBindInfo, "bind_display_name", displayName);
      FunJson.put(jBindInfo, "bind_info", info.toJObject());
      return jBindInfo;

    }

  } // 绑定的平台信息


  /**
   * Overwrites fields on this instance; missing keys fall back to the org.json defaults of 0 for
   * numbers, false for booleans and "" for strings. bindInfo is replaced only when bind_infos is
   * an array, otherwise the previous list is kept.
   */
  public FPUser parseFromResponseBodyData(JSONObject jData) {
    fpUid = jData.optLong("fp_uid");
    sessionKey = jData.optString("session_key");
    sessionKeyTimeout = jData.optLong("session_key_timeout");
    isNewUser = jData.optBoolean("is_new");
    fpidCreateTs = jData.optLong("ctime");

    // displayName 优先取 bind_display_name, 为空时回退到 user_display_name
    displayName = jData.optString("bind_display_name");
    // accountDisplayName keeps the raw bind name even when it is empty: bind "" and user "abc"
    // give displayName "abc" but accountDisplayName "".
    accountDisplayName = jData.optString("bind_display_name");
    if(displayName.isEmpty()) {
      displayName = jData.optString("user_display_name");
    }
    userDisplayName = jData.optString("user_display_name");
    JSONArray jBindInfo = jData.optJSONArray("bind_infos");

    if (jBindInfo != null) {
      // A fresh list is built on each parse. Items that are not objects, lack a bind_info object,
      // or map to KEY_LOGIN_TYPE_EMPTY are skipped, so a non-empty array can still yield an empty
      // list.
      bindInfo = new ArrayList<>();
      for (int i = 0; i < jBindInfo.length(); i++) {
        JSONObject bindItem = jBindInfo.optJSONObject(i);
        if (bindItem != null) {
          JSONObject bindInfoInfo = FunJson.optJObject(bindItem, "bind_info");
          if (bindInfoInfo != null) {
            BindInfo bind = new BindInfo();
            bind.bindType = ConstantInternal.LoginType
                .getByCode(FunJson.optInt(bindItem, "bind_type"));
            if (bind.bindType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
              bind.displayName = FunJson.optString(bindItem, "bind_display_name");

              bind.info = new BindInfo.Info();
              bind.info.id = FunJson.optString(bindInfoInfo, "id");
              bind.info.name = FunJson.optString(bindInfoInfo, "name");
              bind.info.email = FunJson.optString(bindInfoInfo, "email");
              bindInfo.add(bind);
            }
          }
        }
      }
    }

    return this;
  }

  /**
   * Prints only some fields; fpRole, accountDisplayName, userDisplayName, formAction and
   * fpxUserData are left out.
   */
  @Override
  public String toString() {
    return "FPUser{" +
        "loginType=" + loginType +
        ", fpUid=" + fpUid +
        ", sessionKey='" + sessionKey + '\'' +
        ", sessionKeyTimeout=" + sessionKeyTimeout +
        ", isNewUser=" + isNewUser +
        ", fpidCreateTs=" + fpidCreateTs +
        ", displayName='" + displayName + '\'' +
        ", bindInfo=" + bindInfo +
        '}';
  }
}

/*
 * Holds the latest login result as public fields. update is package-private, so only the data
 * package can use it, and it copies every field from another instance. fpIdList is copied by
 * reference, so both objects share one list.
 */
package com.obterex.sdk.fpx.core.data;

import java.util.List;

/**
 * 用户登录信息
 */
public class FPXUserData {
  public String accountId;//帐号的统一标识
  public String userId;//用户ID
  public String ticket;
  public String loginData; //渠道登录数据
  public String sessionKey; //渠道登录密钥
  public boolean isNew;// 该用户是否是新用户
  public List<Long> fpIdList;// fp_id列表
  public long currentFpId;// 当前登录FpID
  public long userIdCreateTs = 0L;//用户注册时间戳
  public long deleteAccountTimeDown;// 注销账号后倒计时时间戳
  public boolean isFormal; // 是否是正式环境

  //当前用户信息
  void update(final FPXUserData data) {
    // A null data argument throws NullPointerException at this first read.
    this.accountId = data.accountId;
    this.userId = data.userId;
    this.ticket = data.ticket;
    this.loginData = data.loginData;
    this.sessionKey = data.sessionKey;
    this.isNew = data.isNew;
    this.fpIdList = data.fpIdList;
    this.currentFpId = data.currentFpId;
    this.userIdCreateTs = data.userIdCreateTs;
    this.deleteAccountTimeDown = data.deleteAccountTimeDown;
    this.isFormal = data.isFormal;
  }

}

/*
 * Holds the role the game last reported, with every field as a string. update copies every field
 * from another instance, so a field that is null in the source becomes null here rather than
 * keeping its old value.
 */
package com.obterex.sdk.fpx.core.data;

/**
 * 游戏角色信息 (the role the game entered with)
 */
public class FPXGameData {
  public String roleId;
  public String roleName;
  public String roleLevel;
  public String vipLevel;
  public String serverId;
  public String serverName;
  public String createTimeTs;
  public String sessionId;
  public String aid;
  public String fpId;

  void update(final FPXGameData data) {
    this.roleId = data.roleId;
    this.roleName = data.roleName;
    this.roleLevel = data.roleLevel;
    this.vipLevel = data.vipLevel;
    this.serverId = data.serverId;
    this.serverName = data.serverName;
    this.createTimeTs = data.createTimeTs;
    this.sessionId = data.sessionId;
    this.aid = data.aid;
    this.fpId = data.fpId;
  }
}

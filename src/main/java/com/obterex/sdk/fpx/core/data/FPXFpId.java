package com.obterex.sdk.fpx.core.data;

/**
 * A created fp id with its ticket and the server's data as JSON text.
 */
public class FPXFpId {
  public long fp_id;
  public String ticket;
  public String resultJson;
}

package com.obterex.sdk.fpx.core.data;

/**
 * 应用附加信息
 */
public class FPXAddedData {
  /** From the config server's extends.is_european_union; null until a saved config sets it. */
  public Boolean isEuropeanUnion;
}

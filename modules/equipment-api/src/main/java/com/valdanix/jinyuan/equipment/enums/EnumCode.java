package com.valdanix.jinyuan.equipment.enums;

/**
 * @Title: EnumCode
 * @Description: EnumCode
 */
public interface EnumCode<T> {

  /**
   * 获取编码
   *
   * @return T
   */
  T getCode();

}

package com.valdanix.jinyuan.equipment.enums;

/**
 * @Title: EnumDesc
 * @Description: EnumDesc
 */
public interface EnumDesc {

  /**
   * 获取描述
   *
   * @return String
   */
  String getDesc();

}

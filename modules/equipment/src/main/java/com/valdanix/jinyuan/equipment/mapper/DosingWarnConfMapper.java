package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingWarnConf;

/**
 * <p>
  * 加药机预警配置 Mapper 接口
 * </p>
 */
public interface DosingWarnConfMapper extends BaseMapper<DosingWarnConf> {

}

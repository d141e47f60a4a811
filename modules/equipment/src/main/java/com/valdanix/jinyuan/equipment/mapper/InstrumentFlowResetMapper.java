package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.InstrumentFlowReset;

/**
 * <p>
  * 流量校准参数表 Mapper 接口
 * </p>
 */
public interface InstrumentFlowResetMapper extends BaseMapper<InstrumentFlowReset> {

}

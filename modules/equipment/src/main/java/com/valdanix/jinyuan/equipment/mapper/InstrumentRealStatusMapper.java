package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;

/**
 * <p>
  * 仪器仪表设备实时数据表 Mapper 接口
 * </p>
 */
public interface InstrumentRealStatusMapper extends BaseMapper<InstrumentRealStatus> {

}

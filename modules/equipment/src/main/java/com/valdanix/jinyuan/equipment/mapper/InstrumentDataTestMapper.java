package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataTest;

/**
 * <p>
  * 仪器仪表数据表 Mapper 接口
 * </p>
 */
public interface InstrumentDataTestMapper extends BaseMapper<InstrumentDataTest> {

}

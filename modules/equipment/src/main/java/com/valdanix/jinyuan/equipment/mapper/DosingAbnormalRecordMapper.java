package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalRecord;

/**
 * <p>
  * 加药机异常记录 Mapper 接口
 * </p>
 */
public interface DosingAbnormalRecordMapper extends BaseMapper<DosingAbnormalRecord> {

}

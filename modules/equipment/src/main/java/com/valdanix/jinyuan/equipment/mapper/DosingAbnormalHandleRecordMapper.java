package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalHandleRecord;

/**
 * <p>
 * 加药机异常处置处理记录 Mapper 接口
 * </p>
 */
public interface DosingAbnormalHandleRecordMapper extends BaseMapper<DosingAbnormalHandleRecord> {

}

package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.Shift;

/**
 * <p>
 * 班次配置表 Mapper 接口
 * </p>
 *
 */
public interface ShiftMapper extends BaseMapper<Shift> {

}

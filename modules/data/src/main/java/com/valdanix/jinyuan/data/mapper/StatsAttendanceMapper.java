package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.StatsAttendance;

/**
 * <p>
 * 出勤表 Mapper 接口
 * </p>
 *
 */
public interface StatsAttendanceMapper extends BaseMapper<StatsAttendance> {

}

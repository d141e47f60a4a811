/*
 * Exposes MyBatis-Plus CRUD operations for FlightRecord rows through the inherited BaseMapper
 * methods only.
 */
package com.valdanix.jinyuan.patrol.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.patrol.domain.FlightRecord;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FlightRecordMapper extends BaseMapper<FlightRecord> {
}

/*
 * Exposes MyBatis-Plus CRUD operations for JobObject rows through inherited BaseMapper methods
 * only.
 */
package com.valdanix.jinyuan.patrol.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.patrol.domain.JobObject;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface JobObjectMapper extends BaseMapper<JobObject> {
}

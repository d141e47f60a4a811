/*
 * Exposes MyBatis-Plus CRUD operations for TaskObject rows through the inherited BaseMapper
 * methods only.
 */
package com.valdanix.jinyuan.patrol.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.patrol.domain.TaskObject;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskObjectMapper extends BaseMapper<TaskObject> {

}

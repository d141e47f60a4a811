/*
 * Adds one custom update statement to the BaseMapper CRUD for TaskConfigObject. It takes a whole
 * TaskFormReq as its single argument and returns a Boolean result.
 */
package com.valdanix.jinyuan.patrol.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.dto.TaskFormReq;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.data.repository.query.Param;

@Mapper
public interface TaskConfigObjectMapper extends BaseMapper<TaskConfigObject> {
    Boolean updTaskForm(@Param("req") TaskFormReq req);
}

/*
 * Adds one custom statement to the BaseMapper CRUD for TaskConfig. It sets the report time of the
 * row identified by id to null.
 */
package com.valdanix.jinyuan.patrol.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TaskConfigMapper extends BaseMapper<TaskConfig> {

    void setReportTimeNull(@Param("id") Long id);
}

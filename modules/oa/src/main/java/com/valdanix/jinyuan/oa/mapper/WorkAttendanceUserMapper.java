/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for WorkAttendanceUser
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceUser;

public interface WorkAttendanceUserMapper extends BaseMapper<WorkAttendanceUser> {
}

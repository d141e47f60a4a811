package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceUser;

/**
 * 考勤用户表(WorkAttendanceUser)表服务接口
 *
 */
public interface WorkAttendanceUserService extends IService<WorkAttendanceUser> {

}

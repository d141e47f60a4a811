package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceUser;
import com.valdanix.jinyuan.oa.mapper.WorkAttendanceUserMapper;
import com.valdanix.jinyuan.oa.service.WorkAttendanceUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 考勤人员 服务实现类
 * </p>
 *
 */
@Service
public class WorkAttendanceUserServiceImpl extends ServiceImpl<WorkAttendanceUserMapper, WorkAttendanceUser> implements WorkAttendanceUserService {

}

package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceStatisticDay;
import com.valdanix.jinyuan.oa.mapper.WorkAttendanceStatisticDayMapper;
import com.valdanix.jinyuan.oa.service.WorkAttendanceStatisticDayService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 考勤日统计 服务实现类
 * </p>
 *
 */
@Service
public class WorkAttendanceStatisticDayServiceImpl extends ServiceImpl<WorkAttendanceStatisticDayMapper, WorkAttendanceStatisticDay> implements WorkAttendanceStatisticDayService {

}

package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceStatisticDay;

/**
 * 考勤统计表（按天统计）(WorkAttendanceStatisticDay)表服务接口
 *
 */
public interface WorkAttendanceStatisticDayService extends IService<WorkAttendanceStatisticDay> {

}

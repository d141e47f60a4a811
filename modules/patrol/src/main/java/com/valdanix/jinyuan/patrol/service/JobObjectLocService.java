package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.JobObjectLoc;

/**
 * <p>
 * 巡检对象 服务类
 * </p>
 *
 */
public interface JobObjectLocService extends IService<JobObjectLoc> {


}

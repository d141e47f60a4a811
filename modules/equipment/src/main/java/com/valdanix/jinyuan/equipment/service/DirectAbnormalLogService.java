package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;

/**
 * <p>
 * 智能加药，指令异常信息表 服务类
 * </p>
 *
 */
public interface DirectAbnormalLogService extends IService<DirectAbnormalLog> {

}

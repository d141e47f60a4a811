package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DirectLogging;

/**
 * <p>
 * 智能加药，指令执行日志 服务类
 * </p>
 *
 */
public interface DirectLoggingService extends IService<DirectLogging> {

}

package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DataAddendumLog;

/**
 *
 * @description: 设备 采集数据 补录日志 服务
 */
public interface DataAddendumLogService extends IService<DataAddendumLog> {
}

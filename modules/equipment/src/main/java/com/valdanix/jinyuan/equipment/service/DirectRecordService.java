package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;

/**
 * <p>
 * 智能加药，直接控制指令表 服务类
 * </p>
 *
 */
public interface DirectRecordService extends IService<DirectRecord> {



}

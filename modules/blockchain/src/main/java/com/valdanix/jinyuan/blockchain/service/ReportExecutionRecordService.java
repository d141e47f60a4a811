package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.ReportExecutionRecord;

/**
 * <p>
 * 报表执行记录表 服务类
 * </p>
 *
 */
public interface ReportExecutionRecordService extends IService<ReportExecutionRecord> {

}

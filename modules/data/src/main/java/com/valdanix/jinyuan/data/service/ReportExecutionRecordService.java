package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;

/**
 * <p>
 * 报表推送记录 服务类
 * </p>
 *
 */
public interface ReportExecutionRecordService extends IService<ReportExecutionRecord> {


}

/*
 * MyBatis-Plus mapper; BaseMapper supplies CRUD for ReportExecutionRecord, nothing is added here.
 */
package com.valdanix.jinyuan.blockchain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.blockchain.domain.ReportExecutionRecord;

public interface ReportExecutionRecordMapper extends BaseMapper<ReportExecutionRecord> {
}

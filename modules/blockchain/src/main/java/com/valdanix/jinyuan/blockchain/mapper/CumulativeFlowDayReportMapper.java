/*
 * MyBatis-Plus mapper; BaseMapper supplies CRUD for CumulativeFlowDayReport, nothing is added
 * here.
 */
package com.valdanix.jinyuan.blockchain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowDayReport;

public interface CumulativeFlowDayReportMapper extends BaseMapper<CumulativeFlowDayReport> {
}

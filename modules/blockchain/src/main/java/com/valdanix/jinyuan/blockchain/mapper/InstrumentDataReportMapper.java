/*
 * MyBatis-Plus mapper; BaseMapper supplies CRUD for InstrumentDataReport, nothing is added here.
 */
package com.valdanix.jinyuan.blockchain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.blockchain.domain.InstrumentDataReport;

public interface InstrumentDataReportMapper extends BaseMapper<InstrumentDataReport> {
}

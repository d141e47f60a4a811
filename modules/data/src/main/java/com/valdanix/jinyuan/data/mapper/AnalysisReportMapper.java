/*
 * MyBatis-Plus mapper giving the standard CRUD operations for AnalysisReport rows.
 */
package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.AnalysisReport;

public interface AnalysisReportMapper extends BaseMapper<AnalysisReport> {

}

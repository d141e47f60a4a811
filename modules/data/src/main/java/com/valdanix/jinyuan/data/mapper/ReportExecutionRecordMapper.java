package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;

/**
 * <p>
 * 报表执行记录表 Mapper 接口
 * </p>
 *
 */
public interface ReportExecutionRecordMapper extends BaseMapper<ReportExecutionRecord> {

}

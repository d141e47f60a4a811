package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelEventReport;

/**
 * <p>
 * 事件 Mapper 接口
 * </p>
 *
 */
public interface PanelEventReportMapper extends BaseMapper<PanelEventReport> {

}

package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelWaterQualityMonitor;

/**
 * <p>
 * 水质预警表 Mapper 接口
 * </p>
 *
 */
public interface PanelWaterQualityMonitorMapper extends BaseMapper<PanelWaterQualityMonitor> {

}

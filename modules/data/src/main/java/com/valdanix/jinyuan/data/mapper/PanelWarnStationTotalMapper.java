package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelWarnStationTotal;

/**
 * <p>
 * 站点统计表 Mapper 接口
 * </p>
 *
 */
public interface PanelWarnStationTotalMapper extends BaseMapper<PanelWarnStationTotal> {

}

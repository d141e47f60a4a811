package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelWarnStationRank;

/**
 * <p>
 * 报警事件表 Mapper 接口
 * </p>
 *
 */
public interface PanelWarnStationRankMapper extends BaseMapper<PanelWarnStationRank> {

}

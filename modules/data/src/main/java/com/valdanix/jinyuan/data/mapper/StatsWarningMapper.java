package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.StatsWarning;
import com.valdanix.jinyuan.data.dto.WarningStatsSearchDto;
import com.valdanix.jinyuan.data.request.StatsWarningSearchDto;

import java.util.List;

/**
 * <p>
 * 报警事件表 Mapper 接口
 * </p>
 *
 */
public interface StatsWarningMapper extends BaseMapper<StatsWarning> {

    /**
     * 条件查询统计列表
     * @param req
     * @return
     */
    List<WarningStatsSearchDto> searchStatsEvent(StatsWarningSearchDto req);

    /**
     * 根据条件查询统计条数
     * @param req
     * @return
     */
    Long countStatsEvent(StatsWarningSearchDto req);

}

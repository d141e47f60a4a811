package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.StatsProduction;
import com.valdanix.jinyuan.data.dto.ProductionStatsSearchDto;
import com.valdanix.jinyuan.data.request.StatsProductionSearchDto;

import java.util.List;

/**
 * <p>
 * 生产统计表 Mapper 接口
 * </p>
 *
 */
public interface StatsProductionMapper extends BaseMapper<StatsProduction> {

    /**
     * 条件查询统计列表
     * @param req
     * @return
     */
    List<ProductionStatsSearchDto> searchStatsProduction(StatsProductionSearchDto req);

    /**
     * 根据条件查询统计条数
     * @param req
     * @return
     */
    Long countStatsProduction(StatsProductionSearchDto req);
}

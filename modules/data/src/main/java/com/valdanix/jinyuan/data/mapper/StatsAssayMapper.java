package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.StatsAssay;
import com.valdanix.jinyuan.data.dto.AssayStatsDto;
import com.valdanix.jinyuan.data.request.StatsAssaySearchDto;

import java.util.List;

/**
 * <p>
 * 质控表 Mapper 接口
 * </p>
 *
 */
public interface StatsAssayMapper extends BaseMapper<StatsAssay> {

    /**
     * 条件查询统计列表
     * @param req
     * @return
     */
    List<AssayStatsDto> searchStatsAssay(StatsAssaySearchDto req);


    /**
     * 根据条件查询统计条数
     * @param req
     * @return
     */
    Long countStatsAssay(StatsAssaySearchDto req);
}

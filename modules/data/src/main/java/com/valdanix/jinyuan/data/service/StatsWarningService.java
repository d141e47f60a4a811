package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.StatsWarning;
import com.valdanix.jinyuan.data.dto.WarningStatsSearchDto;
import com.valdanix.jinyuan.data.request.WarningStatsReq;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 *  预警统计服务
 */
public interface StatsWarningService extends IService<StatsWarning> {


    /**
     * 分页检索预警统计日志
     * @param statsWarningReq
     * @param pageable
     * @return org.springframework.data.domain.Page<com.valdanix.jinyuan.data.dto.WarningStatsSearchDto>
     */
    Page<WarningStatsSearchDto> searchStatsAssay(WarningStatsReq statsWarningReq, Pageable pageable);

}

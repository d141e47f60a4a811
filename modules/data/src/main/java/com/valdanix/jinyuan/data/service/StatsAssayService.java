package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.StatsAssay;
import com.valdanix.jinyuan.data.dto.AssayStatsDto;
import com.valdanix.jinyuan.data.request.AssayStatsReq;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 *  化验日志服务
 */
public interface StatsAssayService extends IService<StatsAssay> {
    /**
     * 分页检索化验日志
     * @param statsAssayReq
     * @param pageable
     * @return org.springframework.data.domain.Page<com.valdanix.jinyuan.data.dto.AssayStatsDto>
     */
    Page<AssayStatsDto> searchStatsAssay(AssayStatsReq statsAssayReq, Pageable pageable);
}

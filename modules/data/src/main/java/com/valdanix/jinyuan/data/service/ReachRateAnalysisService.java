package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.data.dto.request.ReachRateTotalReq;
import com.valdanix.jinyuan.data.dto.response.ReachRateTotalDTO;
import com.valdanix.jinyuan.data.request.ReachRateTotalExportReq;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * 到达率分析表 服务类
 */
public interface ReachRateAnalysisService extends IService<ReachRateAnalysis> {

    /**
     * 到达率分页查询
     *
     * @param totalQueryReq
     * @param pageable
     * @return
     */
    Page<ReachRateTotalDTO> queryReachRateTotalPage(ReachRateTotalReq totalQueryReq, Pageable pageable);

    /**
     * 到达率导出
     *
     * @param exportReq
     * @return
     */
    List<ReachRateTotalDTO> queryReachRateList(ReachRateTotalExportReq exportReq);

    /**
     * 到达率查询
     *
     * @param totalQueryReq
     * @return
     */
    List<ReachRateTotalDTO> queryReachRateData(ReachRateTotalReq totalQueryReq);
}

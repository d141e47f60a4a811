package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.data.dto.response.ReachRateTotalDTO;
import com.valdanix.jinyuan.data.request.ReachRateSearchReq;

import java.util.List;

/**
 * <p>
 * 达标率统计表 Mapper 接口
 * </p>
 *
 */
public interface ReachRateAnalysisMapper extends BaseMapper<ReachRateAnalysis> {

    /**
     * 达标率分页列表
     * @param searchReq
     * @return
     */
    List<ReachRateTotalDTO> queryReachRateTotalPage(ReachRateSearchReq searchReq);

    /**
     * 达标率单总条数
     * @param searchReq
     * @return
     */
    Long countReachRateTotal(ReachRateSearchReq searchReq);

    /**
     * 达标率列表
     * @param searchReq
     * @return
     */
    List<ReachRateTotalDTO> queryReachRateData(ReachRateSearchReq searchReq);

}

package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.MedicamentCostAnalysis;
import com.valdanix.jinyuan.data.dto.response.MedicamentCostTotalDTO;
import com.valdanix.jinyuan.data.request.ReportSearchReq;

import java.util.List;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface MedicamentCostAnalysisMapper extends BaseMapper<MedicamentCostAnalysis> {

    /**
     * 运营费用分页列表
     * @param searchReq
     * @return
     */
    List<MedicamentCostTotalDTO> queryMedicamentCostTotalPage(ReportSearchReq searchReq);

    /**
     * 运营费用总条数
     * @param searchReq
     * @return
     */
    Long countMedicamentCostTotal(ReportSearchReq searchReq);

    /**
     * 运营费用列表
     * @param searchReq
     * @return
     */
    List<MedicamentCostTotalDTO> queryMedicamentCostData(ReportSearchReq searchReq);
}

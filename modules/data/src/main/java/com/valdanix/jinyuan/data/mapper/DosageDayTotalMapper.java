package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.DosageDayTotal;
import com.valdanix.jinyuan.data.dto.response.MedicamentTotalDTO;
import com.valdanix.jinyuan.data.request.MedicamentAnalysisReq;
import com.valdanix.jinyuan.data.request.ReportSearchReq;

import java.util.List;

/**
 * <p>
 * 加药日报表 Mapper 接口
 * </p>
 *
 */
public interface DosageDayTotalMapper extends BaseMapper<DosageDayTotal> {

    /**
     * 加药日报表分页列表
     * @param searchReq
     * @return
     */
    List<MedicamentTotalDTO> queryMedicamentTotalPage(ReportSearchReq searchReq);

    /**
     * 加药日报表分页总数
     * @param searchReq
     * @return
     */
    Long countMedicamentTotal(ReportSearchReq searchReq);

    /**
     * 加药日报表数据列表
     * @param searchReq
     * @return
     */
    List<MedicamentTotalDTO> queryMedicamentList(ReportSearchReq searchReq);

    /**
     * 查询加药量合计
     * @param medicamentAnalysisReq
     * @return
     */
    Double queryDosageSum(MedicamentAnalysisReq medicamentAnalysisReq);

}

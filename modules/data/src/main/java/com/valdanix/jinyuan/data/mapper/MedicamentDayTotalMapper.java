package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.MedicamentDayTotal;
import com.valdanix.jinyuan.data.dto.MedicamentDayTotalDTO;
import com.valdanix.jinyuan.data.request.ReportSearchReq;

import java.util.List;

/**
 * <p>
 * 药剂月报表 Mapper 接口
 * </p>
 *
 */
public interface MedicamentDayTotalMapper extends BaseMapper<MedicamentDayTotal> {

    /**
     * 药剂月报分页列表
     * @param dataDayReq
     * @return
     */
    List<MedicamentDayTotalDTO> queryMedicamentTotalPage(ReportSearchReq dataDayReq);

    /**
     * 药剂月报分页列表总数
     * @param dataDayReq
     * @return
     */
    Long countMedicamentTotal(ReportSearchReq dataDayReq);

    /**
     * 药剂月报列表
     * @param dataDayReq
     * @return
     */
    List<MedicamentDayTotalDTO> queryMedicamentList(ReportSearchReq dataDayReq);

}

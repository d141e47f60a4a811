package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.MonthTotalReport;
import com.valdanix.jinyuan.data.dto.request.MonthReportUpdReq;
import com.valdanix.jinyuan.data.dto.request.MonthTotalDataReq;
import com.valdanix.jinyuan.data.dto.response.LabReportDetailDTO;
import com.valdanix.jinyuan.data.dto.response.MonthTotalDetailDTO;

import java.util.List;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface MonthTotalReportMapper extends BaseMapper<MonthTotalReport> {

    /**
     * 查询月报数据列表
     * @param monthTotalDataReq
     * @return
     */
    List<MonthTotalDetailDTO> queryDataList(MonthTotalDataReq monthTotalDataReq);

    /**
     * 查询化验室报表记录列表
     * @param monthTotalDataReq
     * @return
     */
    List<LabReportDetailDTO> queryLabList(MonthTotalDataReq monthTotalDataReq);

    /**
     * 更新月报字段值
     * @param reportUpdReq
     */
    Boolean modifyDataVal(MonthReportUpdReq reportUpdReq);
}

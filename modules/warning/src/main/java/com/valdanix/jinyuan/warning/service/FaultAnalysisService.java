package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipFaultTrendDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentFaultInfoRes;

import java.util.List;
import java.util.Set;

/**
 * Equipment fault statistics; all but queryFaultNum cover a date window (yyyy-MM-dd).
 */
public interface FaultAnalysisService {

    // 故障信息统计
    EquipmentFaultInfoRes queryFaultNum(Set<String> miningAreaIds);

    // 工艺环节故障排行/工艺单元
    List<BaseChartDTO> queryProcessUnitFaultTotal(String processUnitId, String startDate, String endDate);

    /**
     * Ranked counterpart of the total query, per process unit of a mining area, over the same window.
     */
    List<BaseChartDTO> queryProcessUnitFaultRank(String miningAreaId, String startDate, String endDate);
    /**
     * 查询趋势
     *
     * @param equipCodes
     * @param startTime
     * @param endTime
     * @return
     */
    List<EquipFaultTrendDTO> queryFaultTrend(Set<String> equipCodes, String startTime, String endTime);

    /**
     * 同环比
     *
     * @param miningAreaId
     * @param startDate
     * @param endDate
     * @return
     */
    List<BaseChartDTO> queryFaultNumRatio(String miningAreaId, String startDate, String endDate);
}

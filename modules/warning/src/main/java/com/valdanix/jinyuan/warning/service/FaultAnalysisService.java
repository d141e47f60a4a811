package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipFaultTrendDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentFaultInfoRes;

import java.util.List;
import java.util.Set;

/**
 * Fault statistics over a time window, grouped by the given unit type.
 */
public interface FaultAnalysisService {

    // 故障信息统计
    EquipmentFaultInfoRes queryFaultNum(Set<String> strings);

    // 工艺环节故障排行/工艺单元
    List<BaseChartDTO> queryProcessUnitFaultTotal(String startTime, String endTime, String unitType);

    /**
     * Ranked counterpart of the total query, with the same window and unit type.
     */
    List<BaseChartDTO> queryProcessUnitFaultRank(String startTime, String endTime, String unitType);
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
     * @param startTime
     * @param endTime
     * @param unitType
     * @return
     */
    List<BaseChartDTO> queryFaultNumRatio(String startTime, String endTime, String unitType);
}

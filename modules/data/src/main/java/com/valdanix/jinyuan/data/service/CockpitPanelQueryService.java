package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitBasicInfoRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitKpiRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitStandingBookRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningNumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.PatrolTotalDTO;

import java.util.List;
import java.util.Set;

public interface CockpitPanelQueryService {

    /**
     * Maps a start and end time to a section code that the other queries use to pick their time
     * granularity.
     */
    Integer getDateSection(String startTime, String endTime);

    /**
     * 驾驶舱关键指标-运营情况
     *
     * @return {@link CockpitKpiRes}
     */
    CockpitKpiRes queryKeyIndicators(String startTime, String endTime, Set<String> miningAreaIdSet);

    /**
     * 企业用水量
     *
     * @return
     */
    CockpitInoutWaterRealRes queryInoutWaterReal(String miningAreaId,String productLineId);

    /**
     * 驾驶舱关键指标-告警情况
     *
     * @return {@link CockpitWarningNumRes}
     */
    CockpitWarningNumRes queryWarningNum();

    /**
     * 告警统计
     *
     * @param startTime
     * @param endTime
     * @return {@link List}<{@link CockpitWarningTotalRes}>
     */
    List<CockpitWarningTotalRes> queryWarningTotal(String startTime, String endTime, Set<String> miningAreaIdSet);

    /**
     * 态势感知
     *
     * @param sign              标识 1.驾驶舱 2.监控预警专题 3统计分析专题
     * @param productLineIds
     * @param miningAreaIds
     * @return {@link List}<{@link DataListRes}>
     */
    List<DataListRes> querySituationalAwareness(Integer sign, Set<String> miningAreaIds, Set<String> productLineIds, String startDate, String endDate);

    /**
     * 运行台账
     *
     * @param miningAreaIdSet
     * @return {@link List}<{@link CockpitStandingBookRes}>
     */
    List<CockpitStandingBookRes> queryRunningStandingBook(Set<String> miningAreaIdSet, String productLineIds);

    /**
     * 系统／基础信息
     *
     * @param miningAreaIdSet
     * @return {@link CockpitBasicInfoRes}
     */
    CockpitBasicInfoRes queryBasicInfo(Set<String> miningAreaIdSet);

    /**
     * 资产信息
     *
     * @param miningAreaIdSet
     * @return {@link List}<{@link DataListRes}>
     */
    List<DataListRes> queryAssetTotal(Set<String> miningAreaIdSet);

    /**
     * 系统介绍
     *
     * @return {@link String}
     */
    String querySystemIntroduce();

    /**
     * Patrol totals; this query takes no time range or mining area filter, unlike its neighbours.
     */
    PatrolTotalDTO queryPatrolTotal();
}

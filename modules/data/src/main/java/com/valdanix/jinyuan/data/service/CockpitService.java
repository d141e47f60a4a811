package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitKpiRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitStandingBookRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningNumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * 驾驶舱数据统计接口
 * </p>
 */
public interface CockpitService {


    /**
     * 驾驶舱关键指标-运营情况
     *
     * @return {@link CockpitKpiRes}
     */
    CockpitKpiRes queryKeyIndicators(String startDate, String endDate, Set<String> miningAreaIds);

    /**
     * 企业用水量
     *
     * @param miningAreaId 矿区id
     * @return
     */
    CockpitInoutWaterRealRes queryInoutWaterReal(String miningAreaId,String productLineId);

    /**
     * 驾驶舱关键指标-告警情况
     *
     * @return {@link CockpitWarningNumRes}
     */
    CockpitWarningNumRes queryWarningNum(String startTime, String endTime, Set<String> miningAreaIds);

    /**
     * 告警统计
     *
     * @param startDate
     * @param endDate
     * @param miningAreaIds
     * @return {@link List}<{@link CockpitWarningTotalRes}>
     */
    List<CockpitWarningTotalRes> queryWarningTotal(String startDate, String endDate, Set<String> miningAreaIds);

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
     * 态势感知 - 概况
     *
     * @param miningAreaId
     * @return {@link List}<{@link DataListRes}>
     */
    List<DataListRes> overviewOfSituation(String miningAreaId);

    /**
     * 运行台账
     *
     * @param miningAreaIds
     * @param productLineIds
     * @return {@link List}<{@link CockpitStandingBookRes}>
     */
    List<CockpitStandingBookRes> queryRunningStandingBook(Set<String> miningAreaIds, String productLineIds);

    /**
     * 缺额百分比
     *
     * @param inList  进水值
     * @param outList 出水值
     */
    void populateRate(List<DataListRes> inList, List<DataListRes> outList);

    /**
     * 告警统计 / 情况汇总
     *
     * @param startTime
     * @param endTime
     * @return {@link List}<{@link ChartRes}>
     */
    List<ChartRes> queryWarningTotalByTime(String startTime, String endTime, Set<String> miningAreaIdSet);

    /**
     * 企业用水量(SDS)
     *
     * @return {@link CockpitInoutWaterRealRes}
     */
    CockpitInoutWaterRealRes queryInoutWaterRealSds(String miningAreaId, String productLineId) throws ExecutionException, InterruptedException, TimeoutException;
}

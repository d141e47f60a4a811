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
    CockpitKpiRes queryKeyIndicators(String miningAreaId, String date, Set<String> userIdSet);

    /**
     * 企业用水量
     *
     * @param regionId 地区id
     * @return
     */
    CockpitInoutWaterRealRes queryInoutWaterReal(String regionId,String data);

    /**
     * 驾驶舱关键指标-告警情况
     *
     * @return {@link CockpitWarningNumRes}
     */
    CockpitWarningNumRes queryWarningNum(String miningAreaId, String date, Set<String> userIdSet);

    /**
     * 告警统计
     *
     * @param miningAreaId
     * @param date
     * @param userIdSet
     * @return {@link List}<{@link CockpitWarningTotalRes}>
     */
    List<CockpitWarningTotalRes> queryWarningTotal(String miningAreaId, String date, Set<String> userIdSet);

    /**
     * 态势感知
     *
     * @param thing             0-药剂，1-加药设备，2-仪表
     * @param productLineIds
     * @param miningAreaIds
     * @return {@link List}<{@link DataListRes}>
     */
    List<DataListRes> querySituationalAwareness(Integer thing, Set<String> productLineIds, Set<String> miningAreaIds, String date, String minDate);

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
     * @param miningAreaId
     * @param userId
     * @return {@link List}<{@link CockpitStandingBookRes}>
     */
    List<CockpitStandingBookRes> queryRunningStandingBook(Set<String> miningAreaId, String userId);

    /**
     * 缺额百分比
     *
     * @param targetList 目标值
     * @param realList   实时值
     */
    void populateRate(List<DataListRes> targetList, List<DataListRes> realList);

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
    CockpitInoutWaterRealRes queryInoutWaterRealSds(String regionId, String data) throws ExecutionException, InterruptedException, TimeoutException;
}

/*
 * Turns instantaneous flow readings from flow-meter instruments into cumulative flow, keeps one
 * CumulativeFlow row per instrument, and snapshots those rows into CumulativeFlowRecord rows. The
 * core integration is getTimeSection, which cuts a time span into windows, then calCumulativeFlow,
 * which adds half the average reading of each window; getFlow chains the two for one list of
 * readings. queryCumulativeFlow and queryCumulativeFlowMap read totals without saving them.
 * updBatchFlow, updCumulativeFlow and initCumulativeFlow write lastCumulativeFlow and
 * lastCalPeriodTime back to the rows, and dealOmitData fills the gap since each row's last
 * calculated time. updBatchFlow also reports meter rollovers through the instrument client.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlow;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowRecord;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.UpChainDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CalFlowDTO;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CumulativeFlowDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.blockchain.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.blockchain.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.blockchain.mapper.CumulativeFlowMapper;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowRecordService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.SdsDataService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFactorClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 瞬时流量转累计流量impl
 */
@Slf4j
@Service
public class CumulativeFlowServiceImpl extends ServiceImpl<CumulativeFlowMapper, CumulativeFlow> implements CumulativeFlowService {

    /**
     * Source of historical factor readings, queried by device code, factor codes and a formatted
     * time range.
     */
    @Resource
    private SdsDataService sdsDataService;

    /**
     * Supplies the instrument list (code to device code) and receives the rollover records built
     * in updBatchFlow.
     */
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    
    /**
     * Used only by dealOmitData, to get every factor related to each pending instrument.
     */
    @Resource
    private InstrumentService instrumentService;
    
    /**
     * Returns instrument-to-factor relations; the factor type on each relation selects default or
     * cumulative-flow handling.
     */
    @Resource
    private IEquipmentFactorClient equipmentFactorClient;

    /**
     * Stores the per-period snapshots written by updCurrentPeriodCumulativeFlow.
     */
    @Resource
    private CumulativeFlowRecordService cumulativeFlowRecordService;
    
    /**
     * 修正后因子编码的后缀
     */
    private static final String UPD_FACTOR_SUFFIX = "_ROUNDING_OFF";
    
    /**
     * Recomputes each instrument's total from its initFlow and initFlowTime up to endTime, which
     * must match the Constants.DF pattern, using stored history; nothing is saved, and the result
     * is empty when there are no flow rows or either remote call fails or returns no data.
     */
    @Override
    public List<CumulativeFlowDTO> queryCumulativeFlow(String endTime) {
        List<CumulativeFlowDTO> resultList = new ArrayList<>();
        //截止时间
        LocalDateTime deadlineTime = LocalDateTime.parse(endTime, Constants.DF);
        // Keyed by instrument code; when two rows share a code the first one listed is kept.
        Map<String, CumulativeFlow> cumulativeFlowMap = new HashMap<>(16);
        List<CumulativeFlow> cumulativeFlows = this.list();
        if (CollUtil.isNotEmpty(cumulativeFlows)) {
            cumulativeFlowMap.putAll(cumulativeFlows.stream().collect(Collectors.toMap(CumulativeFlow::getInstrumentCode, Function.identity(), (e1, e2) -> e1)));
            //查询仪器信息，只有关联设备的仪器才会计算累计流量，用设备获取设备时序数据
            RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, null, null);
            // Result 0 is taken as a successful call; the filter below keeps only instruments that
            // have a device code and a flow row.
            if (res.getResult().equals(0) && CollUtil.isNotEmpty(res.getData())) {
                Map<String, InstrumentInfoRes> instrumentMap = res.getData().stream().filter(e -> StringUtils.isNotBlank(e.getDeviceCode()) && cumulativeFlowMap.containsKey(e.getCode())).collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity(), (e1, e2) -> e1));
                //获取仪器和因子对应关系
                RestResultDTO<List<DeviceFactorRelateDTO>> factorRes = equipmentFactorClient.queryDeviceFactorList(DeviceTypeEnum.INSTRUMENT.getType(), new ArrayList<>(cumulativeFlowMap.keySet()));
                if (factorRes.getResult() == 0 && CollUtil.isNotEmpty(factorRes.getData())) {
                	// 获取监测因子
                    Map<String, String> deviceFactorMap = factorRes.getData().stream().collect(Collectors.toMap(DeviceFactorRelateDTO::getEquipmentCode, DeviceFactorRelateDTO::getFactorCode, (e1, e2) -> e1));
                    cumulativeFlowMap.forEach((k, v) -> {
                        // Held in a one-element array so the nested lambda below can reassign the
                        // running sum; a blank initFlow counts as 0.
                        BigDecimal[] flowSum = new BigDecimal[]{StringUtils.isBlank(v.getInitFlow()) ? new BigDecimal("0") : new BigDecimal(v.getInitFlow())};
                        LocalDateTime startTime = v.getInitFlowTime();
                        //计算埋点的时间范围
                        Map<LocalDateTime, LocalDateTime> timeSectionList = getTimeSection(startTime, deadlineTime, 480);
                        if (instrumentMap.containsKey(k) && deviceFactorMap.containsKey(k)) {
                            String deviceCode = instrumentMap.get(k).getDeviceCode();
                            String factorCode = deviceFactorMap.get(k);
                            List<String> factorCodes = new ArrayList<>();
                            factorCodes.add(factorCode);
                            // Each window's readings go through getFlow on their own, so a
                            // window's first reading is bucketed with that window's readings only.
                            timeSectionList.forEach((s, e) -> {
                                //按照初始时间、和截止时间，查询设备因子的上传数据
                                List<FactorDataDTO> dataList = sdsDataService.getHisDataByDeviceCode(deviceCode, factorCodes, Constants.DF.format(s), Constants.DF.format(e), null);
                                if (CollUtil.isNotEmpty(dataList)) {
                                    flowSum[0] = flowSum[0].add(getFlow(dataList));
                                }
                            });
                        }
                        // Only records whose instrument is in instrumentMap get a row; an
                        // instrument with no device code or not returned is skipped.
                        if (instrumentMap.containsKey(k)) {
                            resultList.add(CumulativeFlowDTO.builder().instrumentCode(k).instrumentName(instrumentMap.get(k).getName()).instrumentUnit(instrumentMap.get(k).getInstrumentUnit()).initFlow(StringUtils.isNotBlank(v.getInitFlow()) ? v.getInitFlow() : "").initFlowTime(Constants.DF.format(v.getInitFlowTime())).dataTime(endTime).cumulativeFlow(String.valueOf(flowSum[0].doubleValue())).build());
                        }
                    });
                }
            }
        }
        return resultList;
    }

    /**
     * Works like queryCumulativeFlow but on data the caller already fetched: dataListMap is keyed
     * by device code, while equipmentFactorMap and instrumentMap are keyed by instrument code.
     * Instruments missing from either map get no entry.
     */
    @Override
    public Map<String, String> queryCumulativeFlowMap(
            Map<String, List<FactorDataDTO>> dataListMap,
            Map<String, Map<String, DeviceFactorRelateDTO>> equipmentFactorMap,
            Map<String, InstrumentInfoRes> instrumentMap,
            String endTime) {
        Map<String, String> cumulativeFlowMap = new HashMap<>(16);
        List<CumulativeFlow> cumulativeFlows = this.list();
        if (CollUtil.isNotEmpty(cumulativeFlows)) {
            // The first row wins on duplicate instrument codes, as in queryCumulativeFlow.
            Map<String, CumulativeFlow> cumulativeFlowMaps = cumulativeFlows.stream().collect(Collectors.toMap(CumulativeFlow::getInstrumentCode, Function.identity(), (e1, e2) -> e1));
            cumulativeFlowMaps.forEach((k, v) -> {
                if(equipmentFactorMap.containsKey(k) && instrumentMap.containsKey(k)) {
                	InstrumentInfoRes instrumentInfoRes = instrumentMap.get(k);
                	Map<String, DeviceFactorRelateDTO> factorCodeMap = equipmentFactorMap.get(k);
                    DeviceFactorRelateDTO cumulativeDeviceFactor = null;
                    DeviceFactorRelateDTO defaultDeviceFactor = null;
                    // The loop does not break, so if several factors match a type, the last one in
                    // the map's iteration order is used.
                    for (DeviceFactorRelateDTO value : factorCodeMap.values()) {
                        //默认因子
                        if(InstrumentTypeEnum.getDefaultFactorTypes().contains(value.getType())) {
                            defaultDeviceFactor = value;
                        }
                        //累计流量因子
                        if(InstrumentFactorTypeEnum.LJ_LL.getType().equals(value.getType())) {
                            cumulativeDeviceFactor = value;
                        }
                    }

                    //如果该仪器设备不存在 累计流量因子，则使用 瞬时流量因子计算累计流量
                    if(cumulativeDeviceFactor == null ) {
                            // Without a default factor there is nothing to integrate; returning
                            // from the lambda skips just this instrument.
                            if (defaultDeviceFactor == null) {
                                return;
                            }
                            String factorCode = defaultDeviceFactor.getFactorCode();
                            List<FactorDataDTO> dataList = new ArrayList<>();
                            if (instrumentInfoRes.getDeviceCode() != null) {
                                dataList.addAll(dataListMap.get(instrumentInfoRes.getDeviceCode()));
                            }
                            List<FactorDataDTO> factorDataList = dataList.stream().filter(e -> e.getCode().equals(factorCode)).collect(Collectors.toList());
                            BigDecimal[] flowSum = new BigDecimal[]{new BigDecimal("0")};
                            // d stays 0 for a row that was never calculated, so such a row reports
                            // only its initFlow and no readings are added.
                            long d = 0;
                            // For a row calculated before, the base is lastCumulativeFlow and d is
                            // the minutes since that calculation; for example, a last calculation
                            // at 10:00 and endTime 11:00 give d = 60.
                            if (Objects.nonNull(v.getLastCalPeriodTime())) {
                                java.time.Duration duration = java.time.Duration.between(v.getLastCalPeriodTime(), LocalDateTime.parse(endTime, Constants.DF));
                                d = duration.toMinutes();
                                flowSum[0] = StringUtils.isBlank(v.getLastCumulativeFlow()) ? new BigDecimal("0") : new BigDecimal(v.getLastCumulativeFlow());
                            } else {
                                flowSum[0] = StringUtils.isBlank(v.getInitFlow()) ? new BigDecimal("0") : new BigDecimal(v.getInitFlow());
                            }
                            // New readings are added only when more than one minute has passed
                            // since the last calculation and readings for the factor exist.
                            if (d > 1 && CollUtil.isNotEmpty(factorDataList)) {
                                flowSum[0] = flowSum[0].add(getFlow(factorDataList));
                            }
                            // Stored as BigDecimal.toString(), so scale is kept as is, unlike the
                            // doubleValue string in queryCumulativeFlow.
                            cumulativeFlowMap.put(k, flowSum[0].toString());
                    } else {
                        // 如果存在累计流量因子，暂时不进行计算累计流量，直接保持原有的累计流量值。
                        log.info("如果存在累计流量因子，暂时不进行计算累计流量，直接保持原有的累计流量值！");
                        // When the meter reports cumulative flow itself, its latest reading by
                        // time becomes the value, and no integration is done.
                        String factorCode = cumulativeDeviceFactor.getFactorCode();
                        List<FactorDataDTO> dataList = new ArrayList<>();
                        if (instrumentInfoRes.getDeviceCode() != null) {
                            dataList.addAll(dataListMap.get(instrumentInfoRes.getDeviceCode()));
                        }
                        List<FactorDataDTO> factorDataList = dataList.stream().filter(e -> e.getCode().equals(factorCode)).collect(Collectors.toList());
                        try {
                            if (!CollectionUtil.isEmpty(factorDataList)) {
                                factorDataList.sort(Comparator.comparing(FactorDataDTO::getTime));
                                // A non-numeric value throws here; the catch below logs it, and
                                // the instrument then has no entry in the result.
                                Double val = Double.valueOf(factorDataList.get(factorDataList.size() - 1).getValue());
                                cumulativeFlowMap.put(k, val.toString());
                            } else {
                                // With no readings for the cumulative factor, the instrument
                                // reports "0".
                                cumulativeFlowMap.put(k, "0");
                            }
                        } catch (Exception e) {
                            log.error("累计流量计算异常", e);
                        }
                    }
                }
            });
        }
        return cumulativeFlowMap;
    }

    /**
     * Saves each uploaded total as its row's lastCumulativeFlow and looks for a large drop from
     * the previous value, which is treated as a meter reset. Uploads for instruments without a row
     * are ignored. The method always returns true; reset records are sent only after the batch
     * update.
     */
    @Override
    public Boolean updBatchFlow(List<UpChainDataDTO> dataList, LocalDateTime endTime) {
        List<CumulativeFlow> updList = new ArrayList<>();
        // Takes a snapshot of all rows; the first row wins on duplicate instrument codes.
        Map<String, CumulativeFlow> dataMap = this.list().stream().collect(Collectors.toMap(CumulativeFlow::getInstrumentCode, Function.identity(), (e1, e2) -> e1));
        List<InstrumentResetDTO> resetDTOS = new ArrayList<>();
        dataList.forEach(i -> {
            //初始流量逻辑
            //1.存储最新的流量数据
            if (dataMap.containsKey(i.getInstrumentCode())) {
                CumulativeFlow dto = dataMap.get(i.getInstrumentCode());
                //更新前的累计流量，用于判断是否发生重置
                String originFlow = dto.getLastCumulativeFlow();
                // The previous value was read just above this line; without that, the reset check
                // below would compare the new value with itself.
                dto.setLastCumulativeFlow(i.getCumulativeFlow());
                // A row with no updateTime has never been updated, so its period is anchored at
                // initFlowTime; otherwise it is anchored at endTime.
                dto.setLastCalPeriodTime(Objects.isNull(dto.getUpdateTime()) ? dto.getInitFlowTime() : endTime);
                dto.setUpdateTime(LocalDateTime.now());
                updList.add(dto);
                // Parsed outside the try below, so a non-numeric upload is not caught here.
                Double upVal = Double.valueOf(i.getCumulativeFlow());
                if (StringUtils.isNotBlank(originFlow)) {
                    try {
                        Double originVal = Double.valueOf(originFlow);
                        // A reset is considered only when the new total is lower than the old one
                        // by more than INSTRUMENT_MAX_INTERNAL_FLOW; a drop that is smaller or
                        // equal, or any rise, is not reported.
                        if (upVal < originVal && originVal - upVal > Constants.INSTRUMENT_MAX_INTERNAL_FLOW) {
                            //判断是否是3
                            boolean isCondition3 = false;
                            // A drop is not reported when the new value is above one day's maximum
                            // flow and the old value is still more than one day's maximum below
                            // the meter ceiling.
                            if (upVal > Constants.INSTRUMENT_FLOW_DAY_MAX && originVal < (Constants.INSTRUMENT_MAX_FLOW - Constants.INSTRUMENT_FLOW_DAY_MAX)) {
                                isCondition3 = true;
                            }
                            if (!isCondition3) {
                                InstrumentResetDTO instrumentResetDTO = new InstrumentResetDTO();
                                instrumentResetDTO.setCode(i.getInstrumentCode());
                                instrumentResetDTO.setType(3);
                                // Defaults describe a full wrap: the old period ends at
                                // INSTRUMENT_MAX_FLOW, the new one starts at INSTRUMENT_MIN_FLOW,
                                // and the reset is dated one hour before endTime.
                                Double endFlow = Constants.INSTRUMENT_MAX_FLOW, initFlow = Constants.INSTRUMENT_MIN_FLOW;
                                instrumentResetDTO.setUseTime(endTime.minusHours(1));
                                //原值超过最大流量时，按整圈数计算结束流量
                                if (originVal - Constants.INSTRUMENT_MAX_FLOW > Constants.INSTRUMENT_FLOW_DAY_MAX) {
                                    // Whole laps, by integer division of truncated values: with a
                                    // ceiling of 1000 and an old value of 2500, num is 2 and
                                    // endFlow becomes 2000 plus the new value, which also becomes
                                    // initFlow.
                                    int num = originVal.intValue() / Constants.INSTRUMENT_MAX_FLOW.intValue();
                                    endFlow = num * Constants.INSTRUMENT_MAX_FLOW + upVal;
                                    initFlow = upVal;
                                    instrumentResetDTO.setUseTime(endTime.minusMinutes(1));
                                }
                                instrumentResetDTO.setEndFlow(endFlow);
                                instrumentResetDTO.setInitFlow(initFlow);
                                resetDTOS.add(instrumentResetDTO);
                            }
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        });
        //2.更新累计流量需要的关键信息
        this.updateBatchById(updList);
        //3.添加流量差记录
        resetDTOS.stream().forEach(t -> {
            // Each record is sent on its own, so a failed call is logged and the remaining records
            // are still sent.
            try {
                instrumentFeignClient.addRecord(t);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
        return true;
    }

    /**
     * Fills the gap from each row's last calculated time up to calTime through dealOmitData, then
     * stores the new total and marks calTime as the last calculated period. Rows that dealOmitData
     * leaves out are not changed.
     */
    @Override
    public Boolean updCumulativeFlow(LocalDateTime calTime) {
        List<CumulativeFlow> updList = new ArrayList<>();
        //流量记录数据
        Map<String, CumulativeFlow> map = queryFlowMap();
        //计算漏传数据
        Map<String, BigDecimal> dataMap = dealOmitData(calTime, map);
        //保存累计流量数据
        if (!dataMap.isEmpty()) {
            map.forEach((k, v) -> {
                if (dataMap.containsKey(k)) {
                    v.setLastCalPeriodTime(calTime);
                    v.setLastCumulativeFlow(dataMap.get(k).toString());
                    v.setUpdateTime(LocalDateTime.now());
                    // The working cumulativeFlow is set to "0" and lastCalTime is cleared, so the
                    // new period starts from lastCumulativeFlow.
                    v.setCumulativeFlow("0");
                    v.setLastCalTime(null);
                    updList.add(v);
                }
            });
            return this.updateBatchById(updList);
        }
        // True when no row needed filling, whether or not any rows exist.
        return true;
    }

    /**
     * Returns all flow rows keyed by instrument code. Unlike the other lookups here, the later row
     * wins on a duplicate code. The map is empty, not null, when the table has no rows.
     */
    @Override
    public Map<String, CumulativeFlow> queryFlowMap() {
        List<CumulativeFlow> list = this.list();
        if (CollUtil.isNotEmpty(list)) {
            // The merge function keeps e2, so the row listed last replaces earlier rows with the
            // same code.
            return list.stream().collect(Collectors.toMap(CumulativeFlow::getInstrumentCode, Function.identity(), (e1, e2) -> e2));
        }
        return new HashMap<>(16);
    }

    /**
     * Snapshots every row's lastCumulativeFlow as a record dated calTime. The cumulativeFlowMap
     * argument is not read.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updCurrentPeriodCumulativeFlow(Map<String, String> cumulativeFlowMap, LocalDateTime calTime) {
        List<CumulativeFlowRecord> records = new ArrayList<>();
        Map<String, CumulativeFlow> dataMap = this.queryFlowMap();
        dataMap.forEach((k, v) -> {
            CumulativeFlow dto = dataMap.get(k);
            // The value comes from the stored row, so updCumulativeFlow or updBatchFlow should run
            // first if this snapshot is to include the latest period.
            records.add(CumulativeFlowRecord.builder().cumulativeFlow(dto.getLastCumulativeFlow()).instrumentCode(dto.getInstrumentCode()).dataTime(calTime).build());
        });
        if (CollUtil.isNotEmpty(records)) {
            //先删除同一时间的记录，再保存
            cumulativeFlowRecordService.remove(Wrappers.<CumulativeFlowRecord>lambdaQuery().eq(CumulativeFlowRecord::getDataTime, calTime));
            // Existing records for calTime are deleted first, so running this again for the same
            // time replaces them instead of adding duplicates; the transaction rolls back the
            // delete if the save throws.
            return cumulativeFlowRecordService.saveBatch(records);
        }
        return true;
    }

    /**
     * Brings one instrument, chosen by code, up to calTime through dealOmitData and saves it.
     * Unlike updCumulativeFlow, the row is saved and its lastCalPeriodTime moved even when no new
     * total was computed.
     */
    @Override
    public Boolean initCumulativeFlow(LocalDateTime calTime, String code) {
        List<CumulativeFlow> updList = new ArrayList<>();
        Map<String, CumulativeFlow> map = new HashMap<>();
        CumulativeFlow flow = this.getOne(Wrappers.<CumulativeFlow>lambdaQuery().eq(CumulativeFlow::getInstrumentCode, code));
        map.put(code, flow);
        //计算漏传数据 -- 补盲埋点
        Map<String, BigDecimal> dataMap = dealOmitData(calTime, map);
        if (Objects.nonNull(map)) {
            map.forEach((k, v) -> {
                // lastCalPeriodTime is set even when no total was computed, so the next gap fill
                // starts from calTime.
                v.setLastCalPeriodTime(calTime);
                if (!dataMap.isEmpty()) {
                    // The map holds only this code, so a non-empty result always contains its
                    // value.
                    v.setLastCumulativeFlow(dataMap.get(k).toString());
                }
                v.setUpdateTime(LocalDateTime.now());
                updList.add(v);
            });
            return this.updateBatchById(updList);
        }
        return true;
    }

    /**
     * 补盲逻辑
     *
     * @param lastTotalTime 本次计算截止时间
     * @param map 仪器编号与流量记录
     * @return 仪器编号与累计流量
     */
    public Map<String, BigDecimal> dealOmitData(LocalDateTime lastTotalTime, Map<String, CumulativeFlow> map) {
        // Returns a map from instrument code to the new cumulative total. Instruments whose last
        // time is not before lastTotalTime, or which have no usable factor, are left out. It
        // returns null only when map is null.
        Map<String, BigDecimal> hisFlowSumMap = new HashMap<>(16);
        if (Objects.nonNull(map)) {
            Map<String, Map<String, String>> dataMap = new HashMap<>(16);
            map.forEach((k, v) -> {
                //最新记录的时间
                LocalDateTime lastRecordTime = Objects.nonNull(v.getLastCalPeriodTime()) ? v.getLastCalPeriodTime() : v.getInitFlowTime();
                // A row is pending only when its last time (lastCalPeriodTime, or else
                // initFlowTime) is strictly before lastTotalTime.
                if (Objects.nonNull(lastRecordTime) && !lastTotalTime.equals(lastRecordTime) && lastRecordTime.isBefore(lastTotalTime)) {
                    Map<String, String> timeMap = new HashMap<>(16);
                    // A one-entry map from the formatted start time to the formatted end time; the
                    // default-factor branch reads it back with IterableUtils.first.
                    timeMap.put(Constants.DF.format(lastRecordTime), Constants.DF.format(lastTotalTime));
                    dataMap.put(k, timeMap);
                }

            });
            if (!dataMap.isEmpty()) {
                //获取仪器相关因子列表
                Map<String, List<DeviceFactorRelateDTO>> allRelateMap = instrumentService.queryInstrumentFactorMap(new ArrayList<>(dataMap.keySet()));
                //获取仪器和默认因子对应关系
                Map<String, Map<String, List<String>>> defaultRelateMap = queryDeviceFactorMap(new ArrayList<>(map.keySet()));
                //查询对应的设备code
                RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, InstrumentTypeEnum.LL.getType(), null);
                // Instrument code to device code for instruments whose type is LL; the result code
                // of this call is not checked, only whether it has data.
                Map<String, String> codeAndDeviceCodeMap = !CollectionUtil.isEmpty(res.getData()) ? res.getData().stream().filter(t -> t.getDeviceCode() != null).collect(Collectors.toMap(InstrumentInfoRes::getCode, t -> t.getDeviceCode(), (t1, t2) -> t1)) : new HashMap<>();
                dataMap.forEach((k, v) -> {
                    // An instrument with no factor relations gets nothing and is left out of the
                    // result.
                    List<DeviceFactorRelateDTO> deviceFactorRelateDTOS = allRelateMap.get(k);
                    DeviceFactorRelateDTO cumulativeFactorRelate = null;
                    boolean haveCumulative = false;
                    if(deviceFactorRelateDTOS != null) {
                        // The first factor of cumulative-flow type is used.
                        for (DeviceFactorRelateDTO item : deviceFactorRelateDTOS) {
                            if (item.getType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) {
                                //是累计流量类型
                                haveCumulative = true;
                                cumulativeFactorRelate = item;
                                break;
                            }
                        }
                        if(haveCumulative) {
                            try {
                                //累计流量因子：取截止时间前6小时内最新的一条数据作为累计流量
                                LocalDateTime endTime = lastTotalTime;
                                // The lookback is a fixed six hours before lastTotalTime, not the
                                // pending gap; with no reading in that span, the instrument is
                                // left out.
                                LocalDateTime startTime = lastTotalTime.minusHours(6);
                                String deviceCode = codeAndDeviceCodeMap.get(k);
                                List<String> factorCode = new ArrayList<>();
                                factorCode.add(cumulativeFactorRelate.getFactorCode());
                                List<FactorDataDTO> dataList = sdsDataService.getHisDataByDeviceCode(deviceCode, factorCode, Constants.DF.format(startTime), Constants.DF.format(endTime), null);
                                if (!CollectionUtil.isEmpty(dataList)) {
                                    dataList.sort(Comparator.comparing(FactorDataDTO::getTime));
                                    // Readings are sorted by time so that the last element is the
                                    // newest; a blank value adds no entry.
                                    String value = dataList.get(dataList.size() - 1).getValue();
                                    if (StringUtils.isNotBlank(value)) {
                                        hisFlowSumMap.put(k, new BigDecimal(value));
                                    }
                                }
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                            }
                        } else {
                            // Instruments without a default relation (no LL device code or no
                            // default factor) get no entry.
                            if (defaultRelateMap.containsKey(k)) {
                                List<FactorDataDTO> newList = new ArrayList<>();
                                // queryDeviceFactorMap stores exactly one device code per
                                // instrument, so the first key is that device.
                                String deviceCode = IterableUtils.first(new ArrayList<>(defaultRelateMap.get(k).keySet()));
                                List<String> factorCodes = defaultRelateMap.get(k).get(deviceCode);
                                // Both the raw factor code and its _ROUNDING_OFF code are queried
                                // over the pending gap.
                                List<FactorDataDTO> dataList = sdsDataService.getHisDataByDeviceCode(deviceCode, factorCodes, IterableUtils.first(v.keySet()), IterableUtils.first(v.values()), null);
                                //借一个初始流量
                                BigDecimal initFlowSum = new BigDecimal("0");
                                // The starting value is lastCumulativeFlow, or initFlow if that is
                                // blank, or 0 if both are blank.
                                if (map.containsKey(k)) {
                                    String hisFlow = StringUtils.isNotBlank(map.get(k).getLastCumulativeFlow()) ? map.get(k).getLastCumulativeFlow() : map.get(k).getInitFlow();
                                    initFlowSum = initFlowSum.add(StringUtils.isBlank(hisFlow) ? new BigDecimal("0") : new BigDecimal(hisFlow));
                                }
                                if (CollUtil.isNotEmpty(dataList)) {
                                    // Picks the factor code without the suffix, so transferData
                                    // can pair each raw reading with its corrected reading.
                                    transferData(dataList, factorCodes.stream().filter(e -> !e.contains(UPD_FACTOR_SUFFIX)).collect(Collectors.toList()).get(0), newList);
                                    BigDecimal flowSum = getFlow(newList);
                                    initFlowSum = initFlowSum.add(flowSum);
                                }
                                // The instrument gets an entry even when no readings were found;
                                // it then carries the starting value.
                                hisFlowSumMap.put(k, initFlowSum);
                            }
                        }
                    }
                });
            }
            return hisFlowSumMap;
        }
        return null;
    }

    /**
     * 按时间合并因子数据，同一时间存在修正值时优先使用修正值
     * @param dataList 原始数据
     * @param factorCode 因子编码
     * @param newList 合并后的数据
     */
    public void transferData(List<FactorDataDTO> dataList, String factorCode, List<FactorDataDTO> newList) {
        // Groups the readings by exact epoch-millisecond timestamp.
        Map<Long, List<FactorDataDTO>> map = dataList.stream().collect(Collectors.groupingBy(FactorDataDTO::getTime));
        map.forEach((k, v) -> {
            FactorDataDTO dto = new FactorDataDTO();
            dto.setTime(k);
            // A corrected reading is one whose code is the raw factor code followed by
            // UPD_FACTOR_SUFFIX.
            List<FactorDataDTO> updList = v.stream().filter(e -> e.getCode().equals(factorCode + UPD_FACTOR_SUFFIX)).collect(Collectors.toList());
            List<FactorDataDTO> originalList = v.stream().filter(e -> e.getCode().equals(factorCode)).collect(Collectors.toList());
            // A timestamp is emitted only if it has a raw reading; a corrected-only timestamp is
            // dropped. If raw 5.0 and corrected 4.8 share a timestamp, 4.8 is kept.
            if (CollUtil.isNotEmpty(originalList)) {
                FactorDataDTO data = IterableUtils.first(originalList);
                dto.setValue(data.getValue());
                if (CollUtil.isNotEmpty(updList)) {
                    FactorDataDTO updData = IterableUtils.first(updList);
                    dto.setValue(updData.getValue());
                }
                // Output order follows the HashMap grouping, not time; getFlow sorts the list
                // again before using it. Only time and value are set on the merged entries.
                newList.add(dto);
            }
        });
    }

    /**
     * 查询流量计默认的因子编号
     *
     * @param equipCodes 仪器编号
     */
    public Map<String, Map<String, List<String>>> queryDeviceFactorMap(List<String> equipCodes) {
        // Returns instrument code mapped to a one-entry map from device code to the default factor
        // code and its _ROUNDING_OFF code, for LL-type instruments among equipCodes.
        Map<String, Map<String, List<String>>> dataMap = new HashMap<>(16);
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, InstrumentTypeEnum.LL.getType(), null);
        RestResultDTO<List<DeviceFactorRelateDTO>> factorRes = equipmentFactorClient.queryDeviceFactorList(DeviceTypeEnum.INSTRUMENT.getType(), equipCodes);
        // Data is built only when both responses carry data and both result codes equal
        // CommonJudgeEnum.NO's type; otherwise the map stays empty.
        if (factorRes.getResult().equals(CommonJudgeEnum.NO.getType()) && CollUtil.isNotEmpty(factorRes.getData()) && res.getResult().equals(CommonJudgeEnum.NO.getType()) && CollUtil.isNotEmpty(res.getData())) {
            Map<String, String> equipMap = res.getData().stream().filter(e -> Objects.nonNull(e.getDeviceCode())).collect(Collectors.toMap(InstrumentInfoRes::getCode, InstrumentInfoRes::getDeviceCode));
            // Instruments without a device code in the LL list are skipped.
            factorRes.getData().stream().collect(Collectors.groupingBy(DeviceFactorRelateDTO::getEquipmentCode)).forEach((k, v) -> {
                if (equipMap.containsKey(k)) {
                    Map<String, List<String>> deviceFactorMap = new HashMap<>(16);
                    List<String> factorCodes = new ArrayList<>();
                    DeviceFactorRelateDTO deviceFactorRelateDTO = null;
                    // The first relation whose type is a default factor type is used.
                    for (DeviceFactorRelateDTO item : v) {
                        //流量计的默认因子
                        if(InstrumentTypeEnum.getDefaultFactorTypes().contains(item.getType())) {
                            deviceFactorRelateDTO = item;
                            break;
                        }
                    }
                    // An instrument without a default factor is not added.
                    if(deviceFactorRelateDTO != null){
                        factorCodes.add(deviceFactorRelateDTO.getFactorCode());
                        factorCodes.add(String.format("%s%s", deviceFactorRelateDTO.getFactorCode(), UPD_FACTOR_SUFFIX));
                        deviceFactorMap.put(equipMap.get(k), factorCodes);
                        dataMap.put(k, deviceFactorMap);
                    }
                }
            });
        }
        return dataMap;
    }

    /**
     * Integrates one list of readings of a single factor: it sorts the list in place, cuts the
     * span from the first to the last reading into 30-minute windows, and lets calCumulativeFlow
     * add them up. The list must hold at least one element.
     */
    public BigDecimal getFlow(List<FactorDataDTO> dataList) {
        ZoneId zoneId = ZoneId.systemDefault();
        dataList.sort(Comparator.comparing(FactorDataDTO::getTime));
        FactorDataDTO startData = IterableUtils.first(dataList);
        FactorDataDTO endData = dataList.get(dataList.size() - 1);
        // Epoch milliseconds are converted in the system default zone, the same zone
        // calCumulativeFlow uses, so reading times line up with window starts.
        Map<LocalDateTime, LocalDateTime> timesMap = getTimeSection(Instant.ofEpochMilli(startData.getTime()).atZone(zoneId).toLocalDateTime(), Instant.ofEpochMilli(endData.getTime()).atZone(zoneId).toLocalDateTime(), 30);
        return BigDecimal.valueOf(calCumulativeFlow(dataList, timesMap));
    }

    /**
     * Assigns each reading to the latest window start that is not after it, then adds half the
     * mean of each window's numeric values. For example, readings 10 and 14 in one window add 12 ×
     * 0.5 = 6.
     */
    public Double calCumulativeFlow(List<FactorDataDTO> dataList, Map<LocalDateTime, LocalDateTime> timesMap) {
        BigDecimal[] flowSum = new BigDecimal[]{new BigDecimal("0")};
        List<LocalDateTime> keys = new ArrayList<>(timesMap.keySet());
        ZoneId zoneId = ZoneId.systemDefault();
        Map<LocalDateTime, CalFlowDTO> dataMap = new HashMap<>(16);
        dataList.forEach(i -> {
            LocalDateTime dataTime = Instant.ofEpochMilli(i.getTime()).atZone(zoneId).toLocalDateTime();
            LocalDateTime time;
            // The first reading always equals the first window start, so through getFlow the list
            // is empty only when all readings share one time.
            List<LocalDateTime> filterKeyList = keys.stream().filter(e -> e.isBefore(dataTime) || e.isEqual(dataTime)).collect(Collectors.toList());
            filterKeyList.sort(Comparator.comparing(e -> e));
            if (CollUtil.isEmpty(filterKeyList)) {
                // With no windows at all, each reading forms a bucket keyed by its own time;
                // otherwise the fallback is the last key in the map's iteration order.
                time = keys.isEmpty() ? dataTime : keys.get(keys.size() - 1);
            } else {
                time = filterKeyList.get(filterKeyList.size() - 1);
            }
            // Blank or non-numeric values neither add to the sum nor raise the count, but still
            // create the bucket.
            if (dataMap.containsKey(time)) {
                CalFlowDTO calFlowDto = dataMap.get(time);
                dataMap.put(time, CalFlowDTO.builder().dataValSum(StringUtils.isNotBlank(i.getValue()) && NumberUtil.isNumber(i.getValue()) ? Double.parseDouble(i.getValue()) + calFlowDto.getDataValSum() : calFlowDto.getDataValSum()).num(StringUtils.isNotBlank(i.getValue()) && NumberUtil.isNumber(i.getValue()) ? (calFlowDto.getNum() + 1) : calFlowDto.getNum()).build());
            } else {
                dataMap.put(time, CalFlowDTO.builder().dataValSum(StringUtils.isNotBlank(i.getValue()) && NumberUtil.isNumber(i.getValue()) ? Double.parseDouble(i.getValue()) : 0).num(StringUtils.isNotBlank(i.getValue()) && NumberUtil.isNumber(i.getValue()) ? 1 : 0).build());
            }
        });
        dataMap.forEach((k, v) -> {
            // A bucket with no numeric value has a count of 0 and is skipped, which avoids
            // dividing by zero.
            if (Objects.nonNull(v) && Objects.nonNull(v.getDataValSum()) && Objects.nonNull(v.getNum()) && v.getNum() != 0) {
                //累计流量计算方式：平均值 * 0.5
                flowSum[0] = flowSum[0].add(BigDecimal.valueOf(v.getDataValSum() / v.getNum() * 0.5));
            }
        });
        // Rounded to two decimals, half up, only after all buckets are added.
        return flowSum[0].setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Splits [startTime, endTime] into windows of the given minutes; each new window starts one
     * second after the previous one ends, and the last window is cut short at endTime.
     */
    public static Map<LocalDateTime, LocalDateTime> getTimeSection(LocalDateTime startTime, LocalDateTime endTime, Integer minute) {
        if (Objects.isNull(minute)) {
            log.error("minute is not empty!");
        }
        Map<LocalDateTime, LocalDateTime> timeSectionMap = new HashMap<>(16);
        // Equal or reversed times give an empty map. For example, 00:00 to 01:00 in 30-minute
        // steps gives 00:00→00:30 and 00:30:01→01:00.
        while (endTime.isAfter(startTime)) {
            LocalDateTime endT;
            if (startTime.plusMinutes(minute).isAfter(endTime)) {
                endT = endTime;
            } else {
                endT = startTime.plusMinutes(minute);
            }
            timeSectionMap.put(startTime, endT);
            // The one-second step keeps a reading at a boundary, such as 00:30, in only one
            // window; the returned HashMap does not keep window order.
            startTime = endT.plusSeconds(1);
        }
        return timeSectionMap;
    }
}

/*
 * Every half hour, computes water consumption per inlet and outlet flow meter for a half-hour
 * window and replaces that window's WaterYieldHourSum documents in MongoDB. The meter
 * configuration comes from the equipment-factor client, and assemblyEquipData splits it into inlet
 * and outlet maps plus a code-to-deviceCode map. Readings for those codes are grouped by meter
 * code. Meters with a cumulative-flow factor go through loadDataWithCumulativeFlow, which takes
 * the difference of the first and last readings and adjusts for a reset. Other meters go through
 * loadData, which averages instantaneous flow. A TotalExecuteLog record is built before any work
 * and is filled and saved on every path.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.data.service.ExtractService;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.SdsDataService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 用水量统计
 */
@Component
@Slf4j
public class WaterYieldTotalScheduler {

    /**
     * Used at the end of a run to delete the window's existing records and bulk-insert the new
     * ones.
     */
    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Supplies the inlet and outlet water-flow configuration, which decides which meter codes are
     * processed at all.
     */
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    @Resource
    private InstrumentDataService instrumentDataService;

    @Resource
    private TotalExecuteLogService totalExecuteLogService;

    @Resource
    private ExtractService extractService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    /**
     * Reads the historical cumulative-flow values, queried by device code rather than by meter
     * code.
     */
    @Resource
    private SdsDataService sdsDataService;

    /**
     * Supplies a meter's reset and restart records within the window; they are used only on the
     * cumulative-flow path.
     */
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    /**
     * Cron fires at second 0 of minutes 0 and 30 of every hour; a retry waits 2000 ms first, and
     * each later wait is multiplied by 1.5.
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 0,30 * * * ? ")
    public void waterYieldTotal() {
        log.info("start the total of waterYield");
        // Only the first two entries of the returned list are used, as window start and end; false
        // marks this as a scheduled run rather than a re-execution.
        List<LocalDateTime> timeList = this.extractService.getHalfTime();
        this.createWaterYieldData(timeList.get(0), timeList.get(1), false);
        log.info("end the total of waterYield");
    }

    /**
     * 生成指定时间段的用水量统计数据
     */
    public void createWaterYieldData(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute) {
        long start = System.currentTimeMillis();
        // The log record is created before any remote call so that failures, empty configuration
        // and success all end in the same save.
        TotalExecuteLog totalExecuteLog = this.totalExecuteLogService
                .assemblyExecuteLog(sTime, eTime, isReExecute, TotalBusinessTypeEnum.WATER_YIELD_TOTAL.getCode());
        //统计处理
        try {
            StringBuilder expandRemark = new StringBuilder();
            // These formatted strings serve both as query bounds for the remote history calls and
            // as the dataTime key stored on and deleted from the records.
            String startTime = Constants.DF.format(sTime);
            String endTime = Constants.DF.format(eTime);
            //查询进出水流量配置
            RestResponse<List<EquipmentFactorDetailDTO>> confRes = equipmentFactorFeignClient.getInOutWaterConf(null, FactorTypeEnum.LS.getCode(), null, null, null);
            // Any result code other than Constants.ZERO is treated as a failure; the execute
            // result is left unset, so this run is never marked successful.
            if (!confRes.getResult().equals(Constants.ZERO)) {
                totalExecuteLog.setExecuteMsg("获取进水配置发生错误，错误信息为" + confRes.getMsg());
                totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                this.totalExecuteLogService.save(totalExecuteLog);
            } else if (CollectionUtil.isNotEmpty(confRes.getData())) {
                // Filled from inside the grouping lambda below and written in one bulk operation
                // after all meters are processed.
                List<WaterYieldHourSum> saveList = new ArrayList<>();
                //存储数据库查询的code和设备deviceCode的关系
                Map<String, String> codesMap = new HashMap<>(16);
                //存储进水设备信息 键为code
                Map<String, EquipmentDetailDTO> inEquipmentMap = new HashMap<>(16);
                //存储出水设备信息 键为code
                Map<String, EquipmentDetailDTO> outEquipmentMap = new HashMap<>(16);
                // Populates all three maps in place; a code listed under both inlet and outlet
                // configuration lands in both equipment maps and later yields two records.
                this.assemblyEquipData(confRes.getData(), inEquipmentMap, outEquipmentMap, codesMap);

                // Returns readings only for the configured meter codes in codesMap, limited to the
                // half-hour window.
                List<InstrumentDataDTO> dataList = this.instrumentDataService.queryInstrumentData(sTime, eTime, codesMap);
                //查询仪表关联的因子，用于判断是否有累计流量因子
                Map<String, List<DeviceFactorRelate>> deviceFactorRelateMap = this.deviceFactorRelateService.getFactorCodesMap(codesMap.keySet());
                // With no readings, nothing is deleted or inserted, yet the run is still marked
                // successful below.
                if (CollectionUtil.isNotEmpty(dataList)) {
                    // Readings with a null value are dropped before grouping, so a meter whose
                    // readings are all null produces no record in this window.
                    dataList = dataList.stream().filter(t -> t.getDataVal() != null).collect(Collectors.toList());
                    // Each group is non-empty: k is the meter code and v holds that meter's
                    // readings for the window.
                    dataList.stream().collect(Collectors.groupingBy(InstrumentDataDTO::getCode))
                            .forEach((k, v) -> {
                                boolean haveCumulativeFlow = false;
                                DeviceFactorRelate cumulativeFlowFactorRelate = null;
                                List<DeviceFactorRelate> deviceFactorRelates = deviceFactorRelateMap.get(k);
                                if (!CollectionUtil.isEmpty(deviceFactorRelates)) {
                                    for (DeviceFactorRelate deviceFactorRelate : deviceFactorRelates) {
                                        // The first related factor whose type matches the
                                        // cumulative-flow type is chosen; only that factor's
                                        // history is fetched later.
                                        if (deviceFactorRelate.getType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) {
                                            haveCumulativeFlow = true;
                                            cumulativeFlowFactorRelate = deviceFactorRelate;
                                            break;
                                        }
                                    }
                                }

                                if (haveCumulativeFlow) {
                                    //仪表获取重启复位记录获取初始累积流量
                                    InstrumentResetDTO instrumentResetDTO = null;
                                    // Fetched once per meter and shared by the inlet and outlet
                                    // calculations for that meter.
                                    RestResultDTO<List<InstrumentResetDTO>> resetResponse = instrumentFeignClient.getByCodeAndTime(k, startTime, endTime);
                                    if (!CollectionUtil.isEmpty(resetResponse.getData())) {
                                        //有复位重启记录时按类型升序排序，取第一条
                                        resetResponse.getData().sort(Comparator.comparing(InstrumentResetDTO::getType));
                                        instrumentResetDTO = resetResponse.getData().get(0);
                                    }

                                    if (inEquipmentMap.containsKey(k)) {
                                        EquipmentDetailDTO equipmentDetailDTO = inEquipmentMap.get(k);
                                        List<String> factorCodes = new ArrayList<>();
                                        factorCodes.add(cumulativeFlowFactorRelate.getFactorCode());
                                        // A fresh history query per direction; the window start
                                        // and end strings bound the values returned.
                                        List<FactorDataDTO> factorDataDTOS = sdsDataService.getHisDataByDeviceCode(equipmentDetailDTO.getDeviceCode(), factorCodes, startTime, endTime, null);
                                        WaterYieldHourSum hour = new WaterYieldHourSum();
                                        this.loadDataWithCumulativeFlow(k, startTime, hour, inEquipmentMap, factorDataDTOS, instrumentResetDTO);
                                        //计算结束后设置统计类型为进水
                                        hour.setType(FactorFunctionTypeEnum.JS.getCode());
                                        saveList.add(hour);
                                    }
                                    if (outEquipmentMap.containsKey(k)) {
                                        EquipmentDetailDTO equipmentDetailDTO = outEquipmentMap.get(k);
                                        List<String> factorCodes = new ArrayList<>();
                                        factorCodes.add(cumulativeFlowFactorRelate.getFactorCode());
                                        List<FactorDataDTO> factorDataDTOS = sdsDataService.getHisDataByDeviceCode(equipmentDetailDTO.getDeviceCode(), factorCodes, startTime, endTime, null);
                                        WaterYieldHourSum hour = new WaterYieldHourSum();
                                        this.loadDataWithCumulativeFlow(k, startTime, hour, outEquipmentMap, factorDataDTOS, instrumentResetDTO);
                                        //计算结束后设置统计类型为出水
                                        hour.setType(FactorFunctionTypeEnum.CS.getCode());
                                        saveList.add(hour);
                                    }
                                } else {
                                    // Without a cumulative-flow factor, the already-fetched
                                    // instantaneous readings v are averaged instead of querying
                                    // history.
                                    if (inEquipmentMap.containsKey(k)) {
                                        WaterYieldHourSum hour = new WaterYieldHourSum();
                                        this.loadData(k, startTime, hour, inEquipmentMap, v);
                                        //计算结束后设置统计类型为进水
                                        hour.setType(FactorFunctionTypeEnum.JS.getCode());
                                        saveList.add(hour);
                                    }
                                    if (outEquipmentMap.containsKey(k)) {
                                        WaterYieldHourSum hour = new WaterYieldHourSum();
                                        //计算结束后设置统计类型为出水
                                        hour.setType(FactorFunctionTypeEnum.CS.getCode());
                                        this.loadData(k, startTime, hour, outEquipmentMap, v);
                                        saveList.add(hour);
                                    }
                                }

                            });
                    //删除原有的数据
                    DeleteResult delResult = mongoTemplate
                            .remove(Query.query(Criteria.where("dataTime").is(startTime)), WaterYieldHourSum.class);
                    // The delete matches every WaterYieldHourSum with this dataTime regardless of
                    // code or type, so a rerun replaces the whole window. The delete happens even
                    // when saveList ends up empty.
                    expandRemark.append(String.format("删除%s条%s时间的水量统计数据;", delResult.getDeletedCount(), startTime));
                    //批量保存数据
                    if (CollUtil.isNotEmpty(saveList)) {
                        // In ordered mode the bulk write stops at the first failing insert; the
                        // exception is caught below and its message recorded, while the earlier
                        // delete stays in effect.
                        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, WaterYieldHourSum.class);
                        saveList.forEach(ops::insert);
                        BulkWriteResult result = ops.execute();
                        expandRemark.append(String.format("新增%s条%s时间的水量统计数据;", result.getInsertedCount(), startTime));
                    }
                    totalExecuteLog.setExpandRemark(expandRemark.toString());
                }
                // Reached both when readings were processed and when the window had no readings.
                totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
            } else {
                // An empty configuration list is not an error in the response, but the run is not
                // marked successful.
                totalExecuteLog.setExecuteMsg("未查询到进出水流量配置！");
            }
        } catch (Exception e) {
            // Any exception, including one from a remote call or the bulk write, only sets the
            // message; execution continues to the shared save.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        // Cost time covers the whole run, including the remote calls and Mongo writes.
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        this.totalExecuteLogService.save(totalExecuteLog);
    }


    /**
     * 填充数据
     */
    private void loadData(String code, String dataTime, WaterYieldHourSum hour, Map<String, EquipmentDetailDTO> equipmentMap,
                          List<InstrumentDataDTO> dataList) {
        //瞬时流量换算为每秒流量后取平均值，乘以半小时的秒数得出用水量
        double valSum = 0D;
        // Accumulates the pre-rounding readings in parallel, so both yields come from the same
        // sample count.
        double roundOffBeforeValSum = 0D;
        for (InstrumentDataDTO data : dataList) {
            // Dividing by 3600 treats each reading as a per-hour rate converted to per-second.
            valSum += data.getDataVal() / 3600;
            roundOffBeforeValSum += data.getRoundingOffBeforeDataVal() / 3600;
        }
        // Worked example: readings 3600 and 7200 become 1 and 2 per second, giving a sum of 3, an
        // average of 1.5 and 1.5 × 1800 = 2700. The size is never zero because every group from
        // groupingBy is non-empty.
        double waterQuantity = (valSum / dataList.size() * 1800);
        double roundOffBeforeWaterYield = (roundOffBeforeValSum / dataList.size() * 1800);
        // The first reading's code equals the group key, so this is the same lookup as
        // equipmentMap.get(code).
        EquipmentDetailDTO equipment = equipmentMap.get(dataList.get(0).getCode());
        hour.setCode(code);
        // Rounds through DECIMAL_FORMAT and parses back to double, so the stored value carries
        // only the format's precision.
        hour.setWaterYield(Double.parseDouble(Constants.DECIMAL_FORMAT.format(waterQuantity)));
        hour.setRoundOffBeforeWaterYield(Double.parseDouble(Constants.DECIMAL_FORMAT.format(roundOffBeforeWaterYield)));
        hour.setMiningAreaId(equipment.getMiningAreaId());
        hour.setProductLineId(equipment.getProductionLineId());
        hour.setProcessUnitId(equipment.getProcessUnitId());
        hour.setDataTime(dataTime);
        hour.setCreateTime(Constants.DF.format(LocalDateTime.now()));
    }

    /**
     * 以累积流量计算用水量：时间段内仪表最后读数减去最先读数，单位立方米，结果换算为升
     * @param code 仪表
     * @param dataTime 时间段开始时间
     * @param hour 用水量统计记录
     * @param equipmentMap 仪器map
     * @param factorDataDTOS 仪表数据（累计流量）
     * @param instrumentResetDTO 复位重启记录
     */
    private void loadDataWithCumulativeFlow(String code, String dataTime, WaterYieldHourSum hour, Map<String, EquipmentDetailDTO> equipmentMap,
                          List<FactorDataDTO> factorDataDTOS, InstrumentResetDTO instrumentResetDTO) {
        // Remains 0 when fewer than two usable readings exist or when parsing inside the try
        // fails, so a zero-yield record is still saved. In the filter below, a non-numeric value
        // makes Double.valueOf throw outside the try; that escapes to createWaterYieldData and
        // aborts the whole run.
        double waterQuantity = 0D;
        //对数据进行排除 有效数字小于一亿
        factorDataDTOS = factorDataDTOS.stream().filter(t-> t.getValue()!=null && Math.abs(Double.valueOf(t.getValue())) < Constants.HUN_MILLION).collect(Collectors.toList());
        // At least two readings are required, since a single reading gives no difference between
        // first and last.
        if(!CollectionUtil.isEmpty(factorDataDTOS)&&factorDataDTOS.size()>1){
            // Readings with a null time are removed here before sorting, which can leave fewer
            // than two items; get on the last index then uses the same reading, or an empty list
            // throws and is caught below.
            try{
                //对数据进行排序 时间升序
                factorDataDTOS = factorDataDTOS.stream().filter(t-> t.getTime()!=null).sorted(Comparator.comparing(FactorDataDTO::getTime)).collect(Collectors.toList());
                //最小值取第一个数据
                double minCumulativeFlow = Double.valueOf(factorDataDTOS.get(0).getValue());
                //最大值取最后一个数据
                double maxCumulativeFlow = Double.valueOf(factorDataDTOS.get(factorDataDTOS.size() - 1).getValue());

                // Worked example: window start 100, reset end flow 150, reset init flow 0 and
                // window end 30 give (150 − 100) + (30 − 0) = 80, which is stored as 80000. This
                // branch takes no absolute value.
                if(instrumentResetDTO != null){
                    //使用(复位重启累积流量 - 时间段起始累积流量) + （时间段结束累积流量 - 复位重启初始累积流量得出用水量）
                    double partA = instrumentResetDTO.getEndFlow() - minCumulativeFlow;
                    double partB = maxCumulativeFlow - instrumentResetDTO.getInitFlow();
                    waterQuantity = partA + partB;
                }else{
                    // The absolute value keeps the yield positive even if the last reading is
                    // below the first.
                    waterQuantity = Math.abs(maxCumulativeFlow - minCumulativeFlow);
                }

            }catch (Exception e){
                log.error(e.getMessage(),e);
            }
        }
        //累积流量单位为立方米，水流量要取升
        EquipmentDetailDTO equipment = equipmentMap.get(code);
        hour.setCode(code);
        // The factor 1000 converts the cubic-meter difference to liters; both yield fields receive
        // the same value because no separate pre-rounding reading exists on this path.
        hour.setWaterYield(Double.parseDouble(Constants.DECIMAL_FORMAT.format(waterQuantity*1000)));
        hour.setRoundOffBeforeWaterYield(Double.parseDouble(Constants.DECIMAL_FORMAT.format(waterQuantity*1000)));
        hour.setMiningAreaId(equipment.getMiningAreaId());
        hour.setProductLineId(equipment.getProductionLineId());
        hour.setProcessUnitId(equipment.getProcessUnitId());
        hour.setDataTime(dataTime);
        hour.setCreateTime(Constants.DF.format(LocalDateTime.now()));
    }

    /**
     * 封装设备相关数据
     */
    private void assemblyEquipData(List<EquipmentFactorDetailDTO> dataList,
                                   Map<String, EquipmentDetailDTO> inEquipmentMap, Map<String, EquipmentDetailDTO> outEquipmentMap, Map<String, String> codesMap) {
        // Entries whose type is neither inlet nor outlet are ignored, and a code repeated across
        // entries keeps the last equipment seen.
        for (EquipmentFactorDetailDTO datum : dataList) {
            if (datum.getType().equals(FactorFunctionTypeEnum.JS.getCode())) {
                if (CollectionUtil.isNotEmpty(datum.getEquipmentList())) {
                    for (EquipmentDetailDTO item : datum.getEquipmentList()) {
                        codesMap.put(item.getCode(), item.getDeviceCode());
                        inEquipmentMap.put(item.getCode(), item);
                    }
                }
            } else if (datum.getType().equals(FactorFunctionTypeEnum.CS.getCode())) {
                if (CollectionUtil.isNotEmpty(datum.getEquipmentList())) {
                    for (EquipmentDetailDTO item : datum.getEquipmentList()) {
                        codesMap.put(item.getCode(), item.getDeviceCode());
                        outEquipmentMap.put(item.getCode(), item);
                    }
                }
            }
        }

    }


}

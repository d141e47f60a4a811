/*
 * Computes an hourly SS removal rate for each production line from inlet and outlet instrument
 * readings and stores one MongoDB document per line. The scheduled entry picks the previous clock
 * hour and passes it to createSsRemovalRateData, which can also be called directly for any window.
 * That method fetches the SS inlet/outlet configuration through the Feign client and groups
 * instrument codes by production line. It loads the window's readings through
 * InstrumentDataService and averages them per instrument and then per line. It then replaces the
 * hour's documents by deleting them and running an ordered bulk insert.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.SsRemovalRateHour;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
 * Scheduled hourly SS removal rate per production line: (inlet average - outlet average) / inlet average * 100
 *
 */
@Slf4j
@Component
public class SsRemovalRateScheduler {

    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private InstrumentDataService instrumentDataService;

    /**
     * Any exception, including the UnifiedException thrown when the configuration call fails,
     * triggers a retry of the whole run. The first wait is 2 s and each later wait is 1.5 times
     * the previous one (2 s, then 3 s). The number of attempts is Spring Retry's default.
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    @Scheduled(cron = "0 4 0/1 * * ? ")
    public void ssRemovalRateTotal() {
        log.info("start the total of ssRemovalRate");

        // The window starts at minute 0 second 0 and ends at minute 59 second 59 of the hour
        // ONE_NUM hours before now. minusHours also moves the date back when that crosses
        // midnight.
        LocalDateTime startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(59).withSecond(59);

        createSsRemovalRateData(startTime, endTime);

        log.info("end the total of ssRemovalRate");
    }

    /**
     * 组装待保存数据
     *
     * @param sTime 开始时间
     * @param eTime 结束时间
     */
    public void createSsRemovalRateData(LocalDateTime sTime, LocalDateTime eTime) {
        long start = System.currentTimeMillis();
        // This string becomes every document's dataTime and is the key used to delete the hour's
        // earlier documents. A rerun therefore matches the earlier documents only if sTime formats
        // to the same DF string.
        String startTime = Constants.DF.format(sTime);
        log.info("开始执行{}的进出水SS去除率统计", startTime);
        // Only the factor type is given and the other arguments are null. A result other than
        // Constants.ZERO is thrown as an error, which the retry on the scheduled entry picks up.
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null, FactorTypeEnum.SS.getCode(), null,null, null);
        if (!res.getResult().equals(Constants.ZERO)) throw new UnifiedException("获取进出水配置发生错误，错误信息为{}" + res.getMsg());

        // A null or empty configuration list skips all work and leaves stored documents untouched;
        // only the timing log below still runs.
        if (CollectionUtil.isNotEmpty(res.getData())) {
            boolean flag = true;
            // Groups configuration entries by type code. For both the JS group, which supplies the
            // inlet list, and the CS group, which supplies the outlet list, only the first entry's
            // equipment list is ever read.
            Map<Integer, List<EquipmentFactorDetailDTO>> confMap = res.getData().stream().collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType));
            // Work continues only when both groups exist and each first entry has a non-empty
            // equipment list. Any failed check clears flag and ends in the error log at the bottom
            // of this block.
            if (!confMap.containsKey(FactorFunctionTypeEnum.JS.getCode())) {
                flag = false;
                log.error("进水配置进水口配置中SS未绑定仪表！");
            } else if (confMap.containsKey(FactorFunctionTypeEnum.JS.getCode()) && CollectionUtil.isEmpty(confMap.get(FactorFunctionTypeEnum.JS.getCode()).get(0).getEquipmentList())) {
                flag = false;
            }
            if (!confMap.containsKey(FactorFunctionTypeEnum.CS.getCode())) {
                flag = false;
            } else if (confMap.containsKey(FactorFunctionTypeEnum.CS.getCode()) && CollectionUtil.isEmpty(confMap.get(FactorFunctionTypeEnum.CS.getCode()).get(0).getEquipmentList())) {
                flag = false;
            }
            if (flag) {
                List<SsRemovalRateHour> saveList = new ArrayList<>();
                // The inlet and outlet instrument maps keep the last instrument seen for a line.
                // In allInstrumentMap an outlet instrument overwrites an inlet one for the same
                // line, and that map is read only for the mining area id.
                Map<String, EquipmentDetailDTO> inInstrumentMap = new HashMap<>(16);
                Map<String, EquipmentDetailDTO> outInstrumentMap = new HashMap<>(16);
                Map<String, EquipmentDetailDTO> allInstrumentMap = new HashMap<>(16);
                Set<String> allProductLineIds = new HashSet<>();
                // The code-to-device-code maps cover every configured instrument, including ones
                // without a production line. They are what the reading queries receive, so
                // readings are loaded even for instruments that feed no line.
                Map<String, String> inCodesMap = new HashMap<>(16);
                Map<String, String> outCodesMap = new HashMap<>(16);
                Map<String, Set<String>> inProductLineCodes = new HashMap<>(16);
                Map<String, Set<String>> outProductLineCodes = new HashMap<>(16);
                List<EquipmentDetailDTO> inList = confMap.get(FactorFunctionTypeEnum.JS.getCode()).get(0).getEquipmentList();
                List<EquipmentDetailDTO> outList = confMap.get(FactorFunctionTypeEnum.CS.getCode()).get(0).getEquipmentList();
                inList.forEach(i -> {
                    inCodesMap.put(i.getCode(), i.getDeviceCode());
                    // An instrument with a blank production line id still has its readings
                    // queried, but it contributes to no line's result.
                    if (StringUtils.isNotBlank(i.getProductionLineId())) {
                        allProductLineIds.add(i.getProductionLineId());
                        inInstrumentMap.put(i.getProductionLineId(), i);
                        allInstrumentMap.put(i.getProductionLineId(), i);
                        // The first instrument of a line starts its code set and later ones are
                        // added to it, so a line with two inlet meters ends up with both codes.
                        if (!inProductLineCodes.isEmpty() && inProductLineCodes.containsKey(i.getProductionLineId())) {
                            inProductLineCodes.get(i.getProductionLineId()).add(i.getCode());
                        } else {
                            Set<String> codeSet = new HashSet<>();
                            codeSet.add(i.getCode());
                            inProductLineCodes.put(i.getProductionLineId(), codeSet);
                        }

                    }
                });
                outList.forEach(i -> {
                    outCodesMap.put(i.getCode(),i.getDeviceCode());
                    if (StringUtils.isNotBlank(i.getProductionLineId())) {
                        allProductLineIds.add(i.getProductionLineId());
                        outInstrumentMap.put(i.getProductionLineId(), i);
                        allInstrumentMap.put(i.getProductionLineId(), i);
                        if (!outProductLineCodes.isEmpty() && outProductLineCodes.containsKey(i.getProductionLineId())) {
                            outProductLineCodes.get(i.getProductionLineId()).add(i.getCode());
                        } else {
                            Set<String> codeSet = new HashSet<>();
                            codeSet.add(i.getCode());
                            outProductLineCodes.put(i.getProductionLineId(), codeSet);
                        }
                    }
                });

                // Two separate queries over the same window, one for inlet codes and one for
                // outlet codes.
                List<InstrumentDataDTO> inDataList = instrumentDataService.queryInstrumentData(sTime, eTime, inCodesMap);
                List<InstrumentDataDTO> outDataList = instrumentDataService.queryInstrumentData(sTime, eTime, outCodesMap);

                // One document is produced for every line that has at least one inlet or outlet
                // instrument. A line with only one side keeps zero for the other side's average.
                allProductLineIds.forEach(i -> {
                    SsRemovalRateHour dto = new SsRemovalRateHour();
                    dto.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                    dto.setDataTime(startTime);
                    // Every value starts at zero, so a line with no readings, or whose calculation
                    // throws, is still saved with zeros rather than unset fields.
                    dto.setOutSsData(Constants.ZERO.doubleValue());
                    dto.setInSsData(Constants.ZERO.doubleValue());
                    dto.setSsRemovalRate(Constants.ZERO.doubleValue());
                    dto.setRoundOffBeforeInSsData(Constants.ZERO.doubleValue());
                    dto.setRoundOffBeforeOutSsData(Constants.ZERO.doubleValue());
                    // The lookup always finds an entry, because every id in allProductLineIds was
                    // also put into allInstrumentMap.
                    dto.setMiningAreaId(allInstrumentMap.get(i).getMiningAreaId());
                    dto.setProductLineId(i);

                    try {
                        // This branch is skipped when the line has no inlet instrument or the
                        // inlet query returned nothing, which leaves inSsData at zero.
                        if (!inInstrumentMap.isEmpty() && inInstrumentMap.containsKey(i) && CollectionUtil.isNotEmpty(inDataList) && inProductLineCodes.containsKey(i)) {
                            Map<String, Double> inAvgValMap = new HashMap<>(16);
                            Map<String, Double> beforeInAvgValMap = new HashMap<>(16);
                            // Readings are averaged per instrument code first, and the per-code
                            // averages are then averaged, so each meter weighs the same. For
                            // example, code A with 10 and 20 and code B with 30 give (15 + 30) / 2
                            // = 22.5, not the plain mean 20. The values before rounding are
                            // averaged the same way in a separate map.
                            inDataList.stream().filter(e -> inProductLineCodes.get(i).contains(e.getCode())).collect(Collectors.groupingBy(InstrumentDataDTO::getCode)).forEach((k, v) -> {
                                Double val = v.stream().mapToDouble(InstrumentDataDTO::getDataVal).sum() / v.size();
                                inAvgValMap.put(k, val);
                                Double beforeValSum = v.stream().mapToDouble(InstrumentDataDTO::getRoundingOffBeforeDataVal).sum() / v.size();
                                beforeInAvgValMap.put(k, beforeValSum);
                            });
                            // The average is zero when none of the line's codes had readings in
                            // the window.
                            if (inAvgValMap.keySet().size() > 0) {
                                dto.setInSsData(inAvgValMap.values().stream().mapToDouble(e -> e).sum() / inAvgValMap.keySet().size());
                            } else {
                                dto.setInSsData(0.0);
                            }
                            if (beforeInAvgValMap.keySet().size() > 0) {
                                dto.setRoundOffBeforeInSsData(beforeInAvgValMap.values().stream().mapToDouble(e -> e).sum() / beforeInAvgValMap.keySet().size());
                            } else {
                                dto.setRoundOffBeforeInSsData(0.0);
                            }

                        }

                        // Mirrors the inlet branch for the outlet side, using the outlet codes and
                        // readings.
                        if (!outInstrumentMap.isEmpty() &&  outInstrumentMap.containsKey(i) && CollectionUtil.isNotEmpty(outDataList) && outProductLineCodes.containsKey(i)) {
                            Map<String, Double> outAvgValMap = new HashMap<>(16);
                            Map<String, Double> beforeOutAvgValMap = new HashMap<>(16);
                            outDataList.stream().filter(e -> outProductLineCodes.get(i).contains(e.getCode())).collect(Collectors.groupingBy(InstrumentDataDTO::getCode)).forEach((k, v) -> {
                                Double val = v.stream().mapToDouble(InstrumentDataDTO::getDataVal).sum() / v.size();
                                outAvgValMap.put(k, val);
                                Double beforeValSum = v.stream().mapToDouble(InstrumentDataDTO::getRoundingOffBeforeDataVal).sum() / v.size();
                                beforeOutAvgValMap.put(k, beforeValSum);
                            });
                            if (outAvgValMap.keySet().size() > 0) {
                                dto.setOutSsData(outAvgValMap.values().stream().mapToDouble(e -> e).sum() / outAvgValMap.keySet().size());
                            } else {
                                dto.setOutSsData(0.0);
                            }
                            if (beforeOutAvgValMap.keySet().size() > 0) {
                                dto.setRoundOffBeforeOutSsData(beforeOutAvgValMap.values().stream().mapToDouble(e -> e).sum() / beforeOutAvgValMap.keySet().size());
                            } else {
                                dto.setRoundOffBeforeOutSsData(0.0);
                            }
                        }
                        // With inlet 22.5 and outlet 4.5 the rate is (22.5 - 4.5) / 22.5 * 100 =
                        // 80, and an outlet above the inlet gives a negative rate. A zero inlet
                        // skips the division and leaves the rate at zero. The result is formatted
                        // with DECIMAL_FORMAT and parsed back, so it keeps that format's rounding.
                        if (dto.getInSsData().doubleValue() != Constants.ZERO.doubleValue()) {
                            double rate = ((dto.getInSsData() - dto.getOutSsData()) / dto.getInSsData()) * 100;
                            dto.setSsRemovalRate(Double.parseDouble(Constants.DECIMAL_FORMAT.format(rate)));
                        }
                        // The same formula is applied on its own to the averages before rounding,
                        // so this rate can differ slightly from the rounded one.
                        if (dto.getRoundOffBeforeInSsData().doubleValue() != Constants.ZERO.doubleValue()) {
                            double rate = ((dto.getRoundOffBeforeInSsData() - dto.getRoundOffBeforeOutSsData()) / dto.getRoundOffBeforeInSsData()) * 100;
                            dto.setRoundOffBeforeSsRemovalRate(Double.parseDouble(Constants.DECIMAL_FORMAT.format(rate)));
                        }
                    } catch (Exception e) {
                        log.error("calculate ss removal rate which product line is {} happened error,the error msg is {}", i, e);
                    }
                    saveList.add(dto);
                });
                // Deleting every document for this hour before inserting makes a rerun of the same
                // window replace its documents instead of adding duplicates.
                DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)), SsRemovalRateHour.class);
                log.info("删除{}进出水SS去除率统计条数：{}", startTime, delResult.getDeletedCount());
                // ORDERED mode sends the inserts in list order and stops at the first insert that
                // fails.
                BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, SsRemovalRateHour.class);
                saveList.forEach(ops::insert);
                BulkWriteResult result = ops.execute();
                log.info("新增{}进出水SS去除率统计条数：{}", startTime, result.getInsertedCount());
            } else {
                log.error("配置进出水口配置中SS未绑定仪表！");
            }
        }
        // This log also runs when the configuration is empty or incomplete, and reports the
        // elapsed milliseconds.
        log.info("结束{}进出水SS去除率统计,耗时：{}", startTime, System.currentTimeMillis() - start);
    }
}

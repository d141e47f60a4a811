/*
 * Every hour, builds per-device hourly dosing figures for PAM and PAC dosing equipment and stores
 * them as DosageHourSum documents in MongoDB. createDosageData fetches the inlet/outlet equipment
 * configuration and keeps the PAM and PAC devices. It then queries their readings for the hour and
 * fetches per-production-line concentrations, and assemblySaveData turns each device's readings
 * into an average flow and a concentration-weighted dosage. Documents for the same hour are
 * removed before the new ones are bulk-inserted, so rerunning an hour replaces its data. Each
 * run's outcome is written to a TotalExecuteLog.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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

import static com.valdanix.jinyuan.data.enums.MedicamentTypeEnum.PAC;
import static com.valdanix.jinyuan.data.enums.MedicamentTypeEnum.PAM;
import static com.valdanix.jinyuan.data.support.Constants.DECIMAL_FORMAT;
import static com.valdanix.jinyuan.data.support.Constants.DF;
import static com.valdanix.jinyuan.data.support.Constants.HUN_MILLION;
import static com.valdanix.jinyuan.data.support.Constants.ONE_NUM;
import static com.valdanix.jinyuan.data.support.Constants.ZERO;

/**
 * @Description 加药量统计
 */
@Component
@Slf4j
public class DosageTotalScheduler {
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private TotalExecuteLogService totalExecuteLogService;
    @Resource
    private InstrumentDataService instrumentDataService;
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private IMedicateConcentrationConfigOpenFeign medicateConcentrationConfigOpenFeign;

    /**
     * Fires at five minutes past every hour. Spring Retry reruns on exception, but failures inside
     * createDosageData's try block are caught there and never reach it.
     */
    @Retryable(value = Exception.class,backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    @Scheduled(cron = "0 5 0/1 * * ? ")
    public void dosageTotal(){
        log.info("start the total of dosage");
        // The window is the whole clock hour Constants.ONE_NUM hours back, from minute 0 second 0
        // to minute 59 second 59.
        LocalDateTime startTime = LocalDateTime.now().minusHours(ONE_NUM).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusHours(ONE_NUM).withMinute(59).withSecond(59);
        createDosageData(startTime,endTime,false);
        log.info("end the total of dosage");
    }

    /**
     * Works for any window; isReExecute is only passed to assemblyExecuteLog here.
     */
    public void createDosageData(LocalDateTime sTime,LocalDateTime eTime,boolean isReExecute){
        long start = System.currentTimeMillis();
        //写日志
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime,
                isReExecute,TotalBusinessTypeEnum.DOSAGE_TOTAL.getCode());
        try {
            // The hour start, formatted with DF, is the dataTime used both for the deletion and
            // for the new documents. This is what lets a rerun replace the hour instead of
            // duplicating it.
            String startTime = DF.format(sTime);
            //获取进出水配置
            RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null, null, null,
                    null, null);
            // A nonzero result from the configuration service stops the run with the service
            // message in the log. A successful but empty list falls through to the final else.
            if(!res.getResult().equals(ZERO)){
                totalExecuteLog.setExecuteMsg("获取进水配置发生错误，错误信息为"+res.getMsg());
                totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
                totalExecuteLogService.save(totalExecuteLog);
            }else if(CollectionUtil.isNotEmpty(res.getData())){
                Map<String, EquipmentDetailDTO> equipmentMap = new HashMap<>(16);
                Map<String, String> codeMap = new HashMap<>(16);
                List<DosageHourSum> saveList = new ArrayList<>();
                // Afterwards equipmentMap holds "code:type" mapped to the equipment, and codeMap
                // holds code mapped to device code; codeMap drives the readings query.
                assemblyEquipData(res.getData(),equipmentMap,codeMap);
                //获取仪表的历史数据
                List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(sTime,eTime, codeMap);
                if(CollectionUtil.isNotEmpty(dataList)){
                    // Drops readings whose value is null or whose absolute value is not below
                    // HUN_MILLION before any averaging.
                    dataList = dataList.stream().filter(t -> t.getDataVal() != null && Math.
                            abs(t.getDataVal().doubleValue()) < HUN_MILLION).collect(Collectors.toList());
                    StringBuilder expandRemark = new StringBuilder();
                    RestResultDTO<Map<String, Map<String,Double>>> resultDTO = medicateConcentrationConfigOpenFeign.getAllConcentration();
                    // On a concentration failure the message is logged and nothing is deleted or
                    // written. A successful but empty map also writes nothing and sets no message.
                    if (!resultDTO.getResult().equals(ZERO)) {
                        totalExecuteLog.setExecuteMsg("获取产线PAC失败，错误信息为"+resultDTO.getMsg());
                        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                        totalExecuteLogService.save(totalExecuteLog);
                    } else if (CollectionUtil.isNotEmpty(resultDTO.getData())) {
                        Map<String, List<InstrumentDataDTO>> dataMap = dataList.stream().
                                collect(Collectors.groupingBy(InstrumentDataDTO::getCode));
                        // One document per configured device and dosing type that has readings
                        // in the hour.
                        equipmentMap.forEach((k,v)-> {
                            // assemblySaveData runs for every configured key but returns an
                            // unpopulated DosageHourSum when the code has no readings, so the
                            // containsKey check keeps those out of saveList. A device code
                            // configured under both PAM and PAC yields two documents built from
                            // the same readings.
                            DosageHourSum hour = assemblySaveData(startTime, k, v, dataMap, resultDTO.getData());
                            if (dataMap.containsKey(k.substring(0, k.indexOf(':')))) {
                                saveList.add(hour);
                            }
                        });
                        //删除该时间的旧数据后批量写入
                        DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)),
                                DosageHourSum.class);
                        // The delete runs even when saveList is empty, so an hour whose devices
                        // had no readings ends up with no documents.
                        expandRemark.append(String.format("删除%s条%s时间的加药量统计数据;",delResult.getDeletedCount(),startTime));
                        if(CollUtil.isNotEmpty(saveList)) {
                            // ORDERED mode stops at the first failing insert. The resulting
                            // exception is caught below and its message becomes the log message.
                            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, DosageHourSum.class);
                            saveList.forEach(ops::insert);
                            BulkWriteResult result = ops.execute();
                            expandRemark.append(String.format("新增%s条%s时间的加药量统计数据;",result.getInsertedCount(),startTime));
                        }
                        totalExecuteLog.setExpandRemark(expandRemark.toString());
                        // Only this branch marks the run SUCCESS; every other path leaves the
                        // result as assemblyExecuteLog set it.
                        totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
                    }
                }else{
                    totalExecuteLog.setExecuteMsg(String.format("未获取到配置仪表在%s~%s时间内的历史数据",startTime,DF.format(eTime)));
                }
            }else {
                totalExecuteLog.setExecuteMsg("未查询到进出水配置！");
            }
        }catch (Exception e){
            // Any exception from the steps above lands here, so the log keeps only the message and
            // the method returns normally.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    /**
     * Builds one hourly document for a "code:type" key from that code's readings. When the code
     * has no readings, the returned object is left unpopulated.
     */
    private DosageHourSum assemblySaveData(String startTime,String k,EquipmentDetailDTO v,
                  Map<String, List<InstrumentDataDTO>> dataMap, Map<String, Map<String, Double>> concentrationMap) {
        DosageHourSum hour = new DosageHourSum();
        // key is "code:type"
        String code = k.substring(0,k.indexOf(':'));
        // type is the FactorFunctionTypeEnum code, which assemblyEquipData limits to PAM or PAC.
        int type = Integer.parseInt(k.substring(k.indexOf(':') + 1));
        if(dataMap.containsKey(code)){
            double valSum = 0d,beforeValSum = 0d;
            int beforeValueNum = 0,valueNum = 0;
            for(InstrumentDataDTO data:dataMap.get(code)){
                Double dataVal = data.getDataVal();
                // Non-positive values add nothing to the sum but still count in valueNum, so the
                // result is the mean of max(value, 0). For example, readings 7200, 0 and 3600 give
                // valSum 3, valueNum 3 and dosage 3/3*3600 = 3600. The divide and multiply by 3600
                // cancel out.
                if(dataVal > 0){
                    valSum += dataVal / 3600d;
                }
                valueNum++;
                // The same averaging runs on the value from before rounding, giving the unrounded
                // flow.
                Double beforeDataV = data.getRoundingOffBeforeDataVal();
                if(beforeDataV > 0){
                    beforeValSum += beforeDataV / 3600d;
                }
                beforeValueNum++;
            }
            double dosage = 0d,beforeDosage = 0d;
            if(valueNum > 0){
                dosage = valSum/ valueNum * 3600d;
            }
            if(beforeValueNum > 0){
                beforeDosage = beforeValSum / beforeValueNum * 3600d;
            }
            hour.setDosageFlow(dosage);
            // Dosage defaults to 0 and stays there unless the production line has a concentration
            // for this medicament.
            hour.setDosage(0d);
            hour.setRoundOffBeforeDosageFlow(beforeDosage);
            hour.setRoundOffBeforeDosage(0d);
            // concentrationMap maps production line id to a map of medicament value to
            // concentration in percent.
            if(StringUtils.isNotBlank(v.getProductionLineId()) && concentrationMap.containsKey(v.getProductionLineId())){
                if(type == FactorFunctionTypeEnum.PAM.getCode()) {
                    if (concentrationMap.get(v.getProductionLineId()).containsKey(PAM.getValue()) &&
                            Objects.nonNull(concentrationMap.get(v.getProductionLineId()).get(PAM.getValue()))) {
                        //获取该产线的PAM浓度值
                        double dosageConcentration = concentrationMap.get(v.getProductionLineId()).get(PAM.getValue());
                        // The concentration is a percentage. Flow 3600 at 20 gives a dosing
                        // concentration of 0.2 and a dosage of 720, rounded through DECIMAL_FORMAT
                        // and parsed back to a double.
                        hour.setDosingConcentration(dosageConcentration / 100);
                        hour.setDosage(Double.parseDouble(DECIMAL_FORMAT.format(dosage * dosageConcentration / 100)));
                        hour.setRoundOffBeforeDosage(Double.parseDouble(DECIMAL_FORMAT.format(beforeDosage * dosageConcentration / 100)));
                    }
                }else{
                    // Every non-PAM type takes the PAC concentration of its production line.
                    if (concentrationMap.get(v.getProductionLineId()).containsKey(PAC.getValue()) &&
                            Objects.nonNull(concentrationMap.get(v.getProductionLineId()).get(PAC.getValue()))) {
                        //获取该产线的PAC浓度值
                        double dosageConcentration = concentrationMap.get(v.getProductionLineId()).get(PAC.getValue());
                        hour.setDosingConcentration(dosageConcentration / 100);
                        hour.setDosage(Double.parseDouble(DECIMAL_FORMAT.format(dosage * dosageConcentration / 100)));
                        hour.setRoundOffBeforeDosage(Double.parseDouble(DECIMAL_FORMAT.format(beforeDosage * dosageConcentration / 100)));
                    }
                }

            }
            hour.setCode(code);
            // Maps the factor type code onto the MedicamentTypeEnum code stored in the document.
            hour.setType(type == FactorFunctionTypeEnum.PAM.getCode() ? PAM.getCode() : PAC.getCode());
            hour.setMiningAreaId(v.getMiningAreaId());
            hour.setProductLineId(v.getProductionLineId());
            hour.setProcessUnitId(v.getProcessUnitId());
            // dataTime is the formatted hour start that the caller's delete matches on.
            hour.setDataTime(startTime);
            hour.setCreateTime(DF.format(LocalDateTime.now()));
        }
        return hour;
    }

    /**
     * Keeps only configurations of type PAM or PAC that list equipment. A later equipment with the
     * same code and type replaces an earlier one in equipmentMap. codeMap keeps one device code
     * per code, the last one seen.
     */
    private void assemblyEquipData( List<EquipmentFactorDetailDTO> dataList,
                                    Map<String, EquipmentDetailDTO> equipmentMap, Map<String, String> codeMap) {
        for (EquipmentFactorDetailDTO datum : dataList) {
            if(CollUtil.isNotEmpty(datum.getEquipmentList())){
                if(datum.getType().equals(FactorFunctionTypeEnum.PAM.getCode()) ||
                        datum.getType().equals(FactorFunctionTypeEnum.PAC.getCode())) {
                    datum.getEquipmentList().forEach(i -> {
                        equipmentMap.put(i.getCode() + ":" + datum.getType(), i);
                        codeMap.put(i.getCode(), i.getDeviceCode());
                    });
                }
            }
        }
    }
}

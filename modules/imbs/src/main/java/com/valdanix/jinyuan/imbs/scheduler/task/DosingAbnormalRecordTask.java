/*
 * Runs five scheduled scans over the current tenant's product lines and writes a dosing abnormal
 * record when a condition holds. Every 10 seconds it checks pump faults, instrument value warnings
 * and offline devices; every minute it checks outlet SS overruns, feed-forward and feedback
 * deviations, and pump-frequency mismatches. Each job fetches the tenant's lines, turns each into
 * a task and runs the tasks one after another, logging a line's exception so the remaining lines
 * still run. Each per-line check first requires the line's intelligent-control flag, then uses the
 * first warning configuration of its type and compares live statuses or readings against it.
 * Before saving through the abnormal service, each check queries that service for a matching
 * existing record so the same abnormality is not written again.
 */
package com.valdanix.jinyuan.imbs.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfDetailRes;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;
import com.valdanix.jinyuan.equipment.api.DosingWarnEquipConfDetailRes;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.enums.DosingAbnormalRecordStatusEnum;
import com.valdanix.jinyuan.equipment.enums.DosingWarnTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionControlResDTO;
import com.valdanix.jinyuan.imbs.manager.DosingAbnormalService;
import com.valdanix.jinyuan.imbs.manager.DosingConfService;
import com.valdanix.jinyuan.imbs.manager.EquipmentService;
import com.valdanix.jinyuan.imbs.manager.InstrumentDataService;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.manager.WarningRecordService;
import com.valdanix.jinyuan.imbs.service.DosingAdjustRecordService;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackConfigService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 记录加药异常数据
 */
@Slf4j
@Component
public class DosingAbnormalRecordTask {

    /**
     * Supplies the tenant whose product lines every job scans.
     */
    @Resource
    private TenantIdHolder tenantIdHolder;
    /**
     * Source of the product lines that each job iterates.
     */
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private EquipmentService equipmentService;
    /**
     * Provides each line's dosing configuration (intelligent-control flag, water processing units,
     * mining area) and its abnormal-warning configurations.
     */
    @Resource
    private DosingConfService dosingConfService;
    @Resource
    private WarningRecordService warningRecordService;
    /**
     * Used both to look up existing abnormal records for deduplication and to save new ones.
     */
    @Resource
    private DosingAbnormalService dosingAbnormalService;
    /**
     * Returns an instrument's time-value series for a time window, read by the SS and percent
     * checks.
     */
    @Resource
    private InstrumentDataService instrumentDataService;
    /**
     * Looked up per product line to obtain rangeUpper, the limit that SS readings are compared
     * against.
     */
    @Resource
    private MedicateFeedbackConfigService medicateFeedbackConfigService;
    /**
     * Decides whether dosing adjustment has lasted long enough and supplies the latest prediction
     * records for the pump-frequency check.
     */
    @Resource
    private DosingAdjustRecordService dosingAdjustRecordService;

    /**
     * Upper bound, in minutes, on the water-quality precondition, which keeps the data look-back
     * window bounded.
     */
    private static final Integer MAX_MINUTE = 9999;

    /**
     * Scales the relative excess in the percent check into a percentage.
     */
    private static final Integer PERCENTAGE = 100;

    /**
     *  设备异常记录 10秒频率
     */
    @Scheduled(cron = "0/10 * * * * ?")
    public void doDeviceAbnormalJob() {
        // Fires every 10 seconds. Lines are fetched for the current tenant and each one becomes a
        // task.
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        List<Runnable> tasks = StreamUtils.map(productLines, line -> () -> doDeviceAbnormal(line));
        // Tasks run sequentially on the calling thread; the catch keeps one line's failure from
        // stopping the lines after it.
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Exception exception) {
                log.error("do device abnormal fail", exception);
            }
        });
    }

    /**
     * Runs the three equipment checks for one line (pump fault, instrument value warning, offline
     * status), all driven by the equipment list of the first EQUIP_WARN configuration.
     */
    private void doDeviceAbnormal(FacilityDTO line) {
        DosingConfDetailDTO dosingConfDetailDTO = dosingConfService.getByProductLine(line.getId());
        // Only a flag equal to exactly 1 lets the device checks run; null or any other value stops
        // here. The minute jobs below test against 0 instead, so any non-null value other than 0
        // passes there.
        if (dosingConfDetailDTO.getIntelligentControl()==null || !dosingConfDetailDTO.getIntelligentControl().equals(1)) {
            log.info("model status is close, do nothing");
            return;
        }


        List<DosingWarnConfListRes> dosingWarnConfListRes = dosingConfService.getDosingAbnormalConfig(line.getId());
        if (CollectionUtils.isEmpty(dosingWarnConfListRes)) {
            return;
        }
        // Keeps only equipment-warning configurations; with none, the line has no device checks.
        dosingWarnConfListRes = dosingWarnConfListRes.stream().filter(t->t.getWarningType().equals(DosingWarnTypeEnum.EQUIP_WARN.getType())).collect(Collectors.toList());
        if(dosingWarnConfListRes.size()<=0){
            return;
        }
        // Only the first equipment-warning configuration is used, and its equipment list feeds all
        // three checks.
        List<DosingWarnEquipConfDetailRes> dosingWarnEquipConfDetailRes = dosingWarnConfListRes.get(0).getEquipConfList();

        if(CollectionUtils.isEmpty(dosingWarnEquipConfDetailRes)){
            log.info("dosing equipment is not config, lineId is :{}"+line.getId());
            return;
        }

        // Type 1 entries go to the fault check and type 2 entries to the value check; the offline
        // check later receives the full list, whatever the type.
        List<DosingWarnEquipConfDetailRes> dosingConfDevice = dosingWarnEquipConfDetailRes.stream().filter(t->t.getDeviceType().equals(1)).collect(Collectors.toList());
        List<DosingWarnEquipConfDetailRes> dosingConfInstrument = dosingWarnEquipConfDetailRes.stream().filter(t->t.getDeviceType().equals(2)).collect(Collectors.toList());

        // The fault and value checks each have their own try, so a failure in one still lets the
        // other and the offline check run; exceptions from the offline check reach the job loop
        // instead.
        if (!CollectionUtils.isEmpty(dosingConfDevice)) {
            try {
                //药泵故障异常
                doDeviceError(dosingConfDetailDTO, dosingConfDevice);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        if (!CollectionUtils.isEmpty(dosingConfInstrument)) {
            //仪表数值异常
            try {
                doInstrumentValueError(line.getId(),dosingConfInstrument);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        //设备离线
        doOfflineError(dosingWarnEquipConfDetailRes);
    }


    /**
     *  设备故障 - 24小时去重
     */
    private void doDeviceError(DosingConfDetailDTO dosingConfDetailDTO, List<DosingWarnEquipConfDetailRes> dosingWarnEquipConfDetailRes) {
        // Loads the status of all equipment once and indexes it by code; when two entries share a
        // code, the later one wins.
        List<EquipmentInfoDTO> equipmentInfoAll = equipmentService.queryEquipmentStatusListAll();
        Map<String,EquipmentInfoDTO> equipmentInfoDTOMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(equipmentInfoAll)){
            equipmentInfoDTOMap.putAll(equipmentInfoAll.stream().collect(Collectors.toMap(EquipmentInfoDTO::getCode, t -> t, (t1, t2) -> t2)));
        }
        List<String> deviceCodes  = new ArrayList<>();
        // Collects the dosage pump codes from the line's water processing units, skipping blank
        // ones; with no codes, no device on this line can raise a fault record.
        if (!CollectionUtils.isEmpty(dosingConfDetailDTO.getWaterProcessingUnitData())) {
            dosingConfDetailDTO.getWaterProcessingUnitData().forEach(t -> {
                if (!StringUtils.isEmpty(t.getDosagePumpCode())) {
                    deviceCodes.add(t.getDosagePumpCode());
                }
            });
        }
        if(CollectionUtils.isEmpty(deviceCodes)){
            return;
        }

        dosingWarnEquipConfDetailRes.stream().forEach(t -> {
            // A configured device qualifies only when its code is one of those pump codes and its
            // fault-warning flag is true; a null flag counts as false.
            if(deviceCodes.contains(t.getDeviceCode())&&t.getIfHasFaultWarn()!=null && t.getIfHasFaultWarn()) {
                EquipmentInfoDTO equipmentInfoDTO = equipmentInfoDTOMap.get(t.getDeviceCode());
                // A device missing from the status index, or with a null status, is ignored; only
                // the FAULT status goes on.
                if(equipmentInfoDTO != null
                        &&equipmentInfoDTO.getStatus()!=null
                        &&equipmentInfoDTO.getStatus().equals(EquipmentStatusEnum.FAULT.getType())){
                    LocalDateTime endTime = LocalDateTime.now();
                    LocalDateTime startTime = endTime.minusHours(24);
                    // Dedup: a new record is saved only if this query finds nothing for the same
                    // device, subclass 1, UNHANDLED status and the last 24 hours. Example: a fault
                    // recorded at 09:00 falls inside the window for every run until 09:00 the next
                    // day.
                    List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(null, equipmentInfoDTO.getCode(), DosingWarnTypeEnum.EQUIP_WARN.getType(),1, startTime,endTime, DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                    if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                        // Area, line and location are copied from the equipment status entry, not
                        // from the warning configuration, and the occur time is formatted by
                        // TimeUtils when the record is saved.
                        DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                        req.setDeviceCode(t.getDeviceCode());
                        req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                        req.setMiningAreaId(equipmentInfoDTO.getMiningAreaId());
                        req.setProductLineId(equipmentInfoDTO.getProductionLineId());
                        req.setWarningType(DosingWarnTypeEnum.EQUIP_WARN.getType());
                        // Subclass 1 marks a fault; the value and offline checks use 2 and 3 under
                        // the same equipment-warning type.
                        req.setEquipWarningSubclass(1);
                        req.setExceptionMessage("当前【" + equipmentInfoDTO.getName() + "】出现故障，请进行处理！");
                        req.setOccurLocation(equipmentInfoDTO.getLocationName());
                        req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                        Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                        if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                        }
                    } else {
                        log.info("abnormal record not exist,deviceCode is {}"+equipmentInfoDTO.getDeviceCode());
                        return;
                    }
                }
            }

        });

    }

    /**
     * 仪表数值异常
     */
    private void doInstrumentValueError(String productLineId,List<DosingWarnEquipConfDetailRes> dosingWarnEquipConfDetailRes) {

        LocalDateTime endTime = LocalDateTime.now();
        LocalDateTime startTime = endTime.minusHours(24);
        // Fetches the line's warning records from the last 24 hours once, so the per-instrument
        // loop below makes no further warning queries.
        List<WarningRecordListRes> warningRecordListRes= warningRecordService.queryProductLineWarningList(productLineId,2,1,startTime,endTime);
        Map<String,List<WarningRecordListRes>> warnMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(warningRecordListRes)){
            // Groups the warnings by instrument code and drops those with a blank code; groupingBy
            // keeps each group in the order the service returned, so get(0) below is the first
            // record returned for that code.
            warnMap.putAll(warningRecordListRes.stream().filter(t->!StringUtils.isEmpty(t.getCode())).collect(Collectors.groupingBy(WarningRecordListRes::getCode)));
        }

        dosingWarnEquipConfDetailRes.stream().forEach(t -> {

            // Only instruments with a true monitor-value flag are checked; a null flag counts as
            // false, and an instrument with no warning in the window is skipped.
            if(t.getIfHasMonitorValWarn()!=null && t.getIfHasMonitorValWarn()) {
                List<WarningRecordListRes> warningRecordListRes1 = warnMap.get(t.getDeviceCode());
                if (!CollectionUtils.isEmpty(warningRecordListRes1)) {
                    WarningRecordListRes lastOne = warningRecordListRes1.get(0);
                    // Dedup is anchored on the warning's start time rather than a fixed window,
                    // and it passes no status: any subclass-2 record for this instrument since
                    // that start blocks a new one. The start time must match
                    // TimeUtils.DATE_TIME_FORMATTER, otherwise parsing throws and the caller's
                    // catch ends the value check for this line.
                    List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(null, t.getDeviceCode(), DosingWarnTypeEnum.EQUIP_WARN.getType(),2, LocalDateTime.parse(lastOne.getStartTime(), TimeUtils.DATE_TIME_FORMATTER),LocalDateTime.now(), null);
                    if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                        DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                        req.setDeviceCode(t.getDeviceCode());
                        req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                        // Area, line, location and name all come from the warning record.
                        req.setMiningAreaId(lastOne.getMiningAreaId());
                        req.setProductLineId(lastOne.getProductLineId());
                        req.setWarningType(DosingWarnTypeEnum.EQUIP_WARN.getType());
                        req.setEquipWarningSubclass(2);
                        req.setExceptionMessage("当前【" + lastOne.getName() + "】出现数值异常，请进行处理！");
                        req.setOccurLocation(lastOne.getLocation());
                        req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                        Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                        if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                        }
                    } else {
                        log.info("abnormal record not exist,deviceCode is {}"+lastOne.getCode());
                    }
                }
            }
        });
    }

    /**
     * Checks every configured entry, of either device type, for OFFLINE status. Equipment status
     * is indexed by code as in the fault check, but here the first entry wins when codes repeat.
     */
    private void doOfflineError(List<DosingWarnEquipConfDetailRes> dosingWarnEquipConfDetailRes) {
        List<EquipmentInfoDTO> equipmentInfoAll = equipmentService.queryEquipmentStatusListAll();
        Map<String,EquipmentInfoDTO> equipmentInfoDTOMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(equipmentInfoAll)){
            equipmentInfoDTOMap.putAll(equipmentInfoAll.stream().collect(Collectors.toMap(EquipmentInfoDTO::getCode, t -> t, (t1, t2) -> t1)));
        }
        dosingWarnEquipConfDetailRes.stream().forEach(t -> {
            // Entries without a true offline-warning flag are skipped; a null flag counts as
            // false.
            if(t.getIfHasOfflineWarn()!=null && t.getIfHasOfflineWarn()) {
                Integer status = null;
                String miningAreaId = null;
                String productId = null;
                String location = null;
                String deviceName = null;

                // Type 1 entries read status and details from the shared equipment index. Every
                // other type is looked up one by one as an instrument, which costs one service
                // call per entry.
                if(t.getDeviceType().equals(1)){
                    EquipmentInfoDTO equipmentInfoDTO = equipmentInfoDTOMap.get(t.getDeviceCode());
                    if (equipmentInfoDTO != null) {
                        status = equipmentInfoDTO.getStatus();
                        miningAreaId = equipmentInfoDTO.getMiningAreaId();
                        productId = equipmentInfoDTO.getProductionLineId();
                        location = equipmentInfoDTO.getLocationName();
                        deviceName = equipmentInfoDTO.getName();
                    }
                }else {
                    InstrumentRunningDataRes res = equipmentService.getInstrumentWithStatusByCode(t.getDeviceCode());
                    if(res != null){
                        status = res.getStatus();
                        miningAreaId = res.getMiningAreaId();
                        productId = res.getProductionLineId();
                        location = res.getLocation();
                        deviceName = res.getName();
                    }
                }
                
                // If neither lookup found the device, status stays null and nothing is recorded.
                if(status != null && status.equals(EquipmentStatusEnum.OFFLINE.getType())){
                    LocalDateTime endTime = LocalDateTime.now();
                    LocalDateTime startTime = endTime.minusHours(24);
                    // Same 24-hour, UNHANDLED-status dedup as the fault check, keyed on subclass
                    // 3.
                    List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(null, t.getDeviceCode(), DosingWarnTypeEnum.EQUIP_WARN.getType(),3, startTime,endTime, DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                    if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                        DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                        req.setDeviceCode(t.getDeviceCode());
                        req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                        req.setMiningAreaId(miningAreaId);
                        req.setProductLineId(productId);
                        req.setWarningType(DosingWarnTypeEnum.EQUIP_WARN.getType());
                        req.setEquipWarningSubclass(3);
                        req.setExceptionMessage("当前【" + deviceName + "】出现离线，请进行处理！");
                        req.setOccurLocation(location);
                        req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                        Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                        if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                        }
                    } else {
                        log.info("abnormal record not exist,deviceCode is {}"+t.getDeviceCode());
                        return;
                    }
                }
            }

        });

    }

    /**
     * 出水SS超标预警 1分钟频率
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void doOutSsAbnormalJob() {
        // Fires at second 0 of every minute. Otherwise it is the same per-line loop as the device
        // job: each line's exception is logged and the next line is still processed.
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        List<Runnable> tasks = StreamUtils.map(productLines, line -> () -> doOutSsAbnormal(line));
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Exception exception) {
                log.error("do device abnormal fail", exception);
            }
        });
    }

    /**
     * Raises a water-quality abnormality when outlet SS readings exceed the feedback config's
     * rangeUpper on at least the configured number of samples. It gates on intelligent control,
     * reads the first WATER_QUALITY_ABNORMAL config and its precondition, loads the line's
     * feedback config, then scans every code of every unit's first type-5 instrument config.
     */
    private void doOutSsAbnormal(FacilityDTO lineFacility) {

        DosingConfDetailDTO dosingConfDetailDTO = dosingConfService.getByProductLine(lineFacility.getId());
        // Any non-null flag other than 0 passes this gate.
        if (dosingConfDetailDTO.getIntelligentControl()==null || dosingConfDetailDTO.getIntelligentControl().equals(0)) {
            log.info("model status is close, do nothing");
            return;
        }

        List<DosingWarnConfListRes> dosingWarnConfListRes = dosingConfService.getDosingAbnormalConfig(lineFacility.getId());
        if (CollectionUtils.isEmpty(dosingWarnConfListRes)) {
            log.info("dosing 【WATER_QUALITY_ABNORMAL】 is not config, lineId is :{}"+lineFacility.getId());
            return;
        }
        dosingWarnConfListRes = dosingWarnConfListRes.stream().filter(t1->t1.getWarningType().equals(DosingWarnTypeEnum.WATER_QUALITY_ABNORMAL.getType())).collect(Collectors.toList());
        if(dosingWarnConfListRes.size()<=0){
            log.info("dosing 【WATER_QUALITY_ABNORMAL】 is not config, lineId is :{}"+lineFacility.getId());
            return;
        }
        // Only the first matching configuration is used; its data config holds the minute
        // threshold and optional custom warning text.
        DosingWarnConfDetailRes dosingWarnConfDetailRes = dosingWarnConfListRes.get(0).getDataConf();
        if(dosingWarnConfDetailRes==null){
            log.info("dosing 【WATER_QUALITY_ABNORMAL】 is not config, lineId is :{}"+lineFacility.getId());
            return;
        }

        // The precondition sets how many exceeding samples are required and, in minutes, the data
        // window; with no value, the check does nothing.
        Integer time = dosingWarnConfDetailRes.getPrecondition();
        if(time==null){
            return;
        }
        // Clamps the threshold. Example: 20000 becomes 9999, so the query below covers 10004
        // minutes and requires 9999 exceeding samples.
        if(time.intValue() > MAX_MINUTE.intValue()){
            time = MAX_MINUTE.intValue();
        }

        // The line's feedback config supplies rangeUpper; it is fetched by product line id through
        // MyBatis-Plus getOne.
        MedicateFeedbackConfig medicateFeedbackConfig = medicateFeedbackConfigService.getOne(new LambdaQueryWrapper<MedicateFeedbackConfig>().eq(MedicateFeedbackConfig::getProductLineId, lineFacility.getId()));
        if (medicateFeedbackConfig == null) {
            log.info("【WATER_QUALITY_ABNORMAL】not find MedicateFeedbackConfig, lineId :{}"+lineFacility.getId());
            return;
        }

        //取N加5分钟的数据
        LocalDateTime endTime = LocalDateTime.now();
        // The window is five minutes longer than the threshold. Example: precondition 30 reads the
        // last 35 minutes, and the series must still hold at least 30 points to pass.
        LocalDateTime startTime = endTime.minusMinutes(time + 5);
        //对每一个水处理单元--数据值List，判断是否满足时间段；
        for (WaterProcessingUnitDetailDTO t : dosingConfDetailDTO.getWaterProcessingUnitData()) {
            // Each unit has its own try, so one unit's failure only skips that unit.
            try {
                List<InstrumentConfDetailDTO> instrumentConfDetailDTOS = t.getInstrumentConfList();
                if (!CollectionUtils.isEmpty(instrumentConfDetailDTOS)) {
                    // Only the first type-5 instrument config of the unit is read, and its codes
                    // are checked one by one.
                    List<InstrumentConfDetailDTO> outSSList = instrumentConfDetailDTOS.stream().filter(k -> k.getType().equals(5)).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(outSSList)) {
                        InstrumentConfDetailDTO instrumentConfDetailDTO = outSSList.get(0);
                        if (!CollectionUtils.isEmpty(instrumentConfDetailDTO.getInstrumentCodes())) {
                            for (String p : instrumentConfDetailDTO.getInstrumentCodes()) {
                                List<TimeValueDTO> timeValueDTOS = instrumentDataService.getDataReplaceByHumanSetting(lineFacility.getId(), p, startTime, endTime);
                                // A true result means the exceedance threshold was reached, so an
                                // abnormality may be recorded.
                                boolean checkResult = checkOutSSDataOkByTime(timeValueDTOS, medicateFeedbackConfig, time);
                                if (checkResult) {
                                    // First dedup step: any UNHANDLED water-quality record on the
                                    // line, for any instrument, sends control to the else branch.
                                    // No device or time range is passed.
                                    List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(lineFacility.getId(), null, DosingWarnTypeEnum.WATER_QUALITY_ABNORMAL.getType(), null,null,null, DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                                    if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                                        LocalDateTime endTime10 = LocalDateTime.now();
                                        LocalDateTime startTime10 = endTime10.minusMinutes(60);
                                        // Second dedup step: any water-quality record on the line
                                        // in the last 60 minutes, whatever its status.
                                        List<DosingAbnormalRecordListRes> latest10Min = dosingAbnormalService.queryDosingAbnormalData(lineFacility.getId(), null, DosingWarnTypeEnum.WATER_QUALITY_ABNORMAL.getType(), null,startTime10,endTime10, null);
                                        if(!CollectionUtils.isEmpty(latest10Min)){
                                            // break leaves this unit's code loop, so the unit's
                                            // remaining codes are not checked this run; the next
                                            // unit still is.
                                            break;
                                        }
                                        DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                                        req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                                        req.setMiningAreaId(dosingConfDetailDTO.getMiningAreaId());
                                        req.setProductLineId(lineFacility.getId());
                                        req.setWarningType(DosingWarnTypeEnum.WATER_QUALITY_ABNORMAL.getType());
                                        // Location comes from the instrument that tripped the
                                        // check; if the lookup returns null, the record is saved
                                        // without a location.
                                        InstrumentInfoRes instrument = equipmentService.getInstrumentByCode(p);
                                        if (instrument != null) {
                                            req.setOccurLocation(instrument.getLocationName());
                                        }
                                        req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                                        // Custom warning text, when not blank, replaces the
                                        // default message built from the clamped minute value.
                                        if(!StringUtils.isEmpty(dosingWarnConfDetailRes.getWarnCopyWriting())){
                                            req.setExceptionMessage(dosingWarnConfDetailRes.getWarnCopyWriting());
                                        }else {
                                            req.setExceptionMessage("当前出水SS已持续" + time + "min不达标，请进行人工处理！");
                                        }
                                        Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                                        if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                                        }

                                    } else {
                                        log.info("【WATER_QUALITY_ABNORMAL】 abnormal record not exist,deviceCode is {}"+p);
                                        continue;
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

    }

    /**
     * Returns true when at least `minute` values in the series are strictly above rangeUpper; the
     * exceeding values need not be consecutive.
     */
    private boolean checkOutSSDataOkByTime(List<TimeValueDTO> timeValueDTOS, MedicateFeedbackConfig medicateFeedbackConfig,Integer minute) {
        boolean isOk = false;
        Integer count = 0;
        // A series shorter than the threshold can never reach it. Example: 28 points against a
        // threshold of 30 returns false at once.
        if(timeValueDTOS.size()<minute.intValue()){
            return isOk;
        }
        for (int i = 0; i < timeValueDTOS.size(); i++) {
            TimeValueDTO current = timeValueDTOS.get(i);
            // Each value is compared with rangeUpper converted to double; a value equal to the
            // limit does not count.
            if (current.getValue() > medicateFeedbackConfig.getRangeUpper().doubleValue()) {
                count++;
            }
            // Stops as soon as the count reaches the threshold. Example: limit 4, threshold 2,
            // values [5, 6, 1]: the count is 2 after index 1, so it returns true without reading
            // the last value.
            if (count >= minute.intValue()) {
                isOk = true;
                break;
            }
            // Stops early once even the remaining values could not lift the count to the
            // threshold. Example: limit 4, threshold 3, values [5, 1, 1, 1]: at index 3 the count
            // is 1 and 1 + 4 - 3 = 2 < 3, so it returns false.
            if (count + timeValueDTOS.size() - i < minute.intValue()) {
                break;
            }
        }
        return isOk;
    }


    /**
     * 前馈预测预警
     *
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void doPredictionAbnormalJob() {
        // Every minute, runs the feed-forward check for each line in turn; one line's exception is
        // logged and does not stop the others.
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        List<Runnable> tasks = StreamUtils.map(productLines, (FacilityDTO line) -> () -> doPredictionAbnormal(line));
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Exception exception) {
                log.error("do prediction abnormal fail", exception);
            }
        });
    }

    /**
     * Raises a feed-forward prediction abnormality when a unit's dosing adjustment has lasted for
     * the precondition minutes and the five-minute outlet SS average exceeds rangeUpper by more
     * than the postcondition percent.
     */
    public void doPredictionAbnormal(FacilityDTO lineFacility) {
        DosingConfDetailDTO dosingConfDetailDTO = dosingConfService.getByProductLine(lineFacility.getId());
        // Any non-null flag other than 0 passes this gate.
        if (dosingConfDetailDTO.getIntelligentControl()==null || dosingConfDetailDTO.getIntelligentControl().equals(0)) {
            log.info("model status is close, do nothing");
            return;
        }
        List<WaterProcessingUnitDetailDTO> waterProcessingUnitDetailDTOS = dosingConfDetailDTO.getWaterProcessingUnitData();
        if(CollectionUtils.isEmpty(waterProcessingUnitDetailDTOS)){
            log.error("water processing unit not exist, lineId :{}",lineFacility.getId());
            return;
        }

        List<DosingWarnConfListRes> dosingWarnConfListRes = dosingConfService.getDosingAbnormalConfig(lineFacility.getId());
        if (CollectionUtils.isEmpty(dosingWarnConfListRes)) {
            log.info("dosing is not config, lineId is :{}"+lineFacility.getId());
            return;
        }
        // Keeps only FEEDFORWARD_PREDICTION configurations, and only the first of them is used.
        dosingWarnConfListRes = dosingWarnConfListRes.stream().filter(t->t.getWarningType().equals(DosingWarnTypeEnum.FEEDFORWARD_PREDICTION.getType())).collect(Collectors.toList());
        if(dosingWarnConfListRes.size() == 0){
            log.info("dosing 【FEEDFORWARD_PREDICTION】 is not config, lineId is :{}"+lineFacility.getId());
            return;
        }
        DosingWarnConfDetailRes dosingWarnConfDetailRes  = dosingWarnConfListRes.get(0).getDataConf();
        // Both the precondition (minutes of adjustment) and the postcondition (percent over the
        // limit) must be set, or nothing is checked.
        if(dosingWarnConfDetailRes == null || dosingWarnConfDetailRes.getPrecondition()==null ||dosingWarnConfDetailRes.getPostCondition()==null){
            log.info("dosing 【FEEDFORWARD_PREDICTION】 is not config, lineId is :{}"+lineFacility.getId());
            return;
        }

        // Supplies rangeUpper for the percent check.
        MedicateFeedbackConfig medicateFeedbackConfig = medicateFeedbackConfigService.getOne(new LambdaQueryWrapper<MedicateFeedbackConfig>().eq(MedicateFeedbackConfig::getProductLineId, lineFacility.getId()));
        if (medicateFeedbackConfig == null) {
            log.info("【FEEDFORWARD_PREDICTION】not find MedicateFeedbackConfig, lineId :{}"+lineFacility.getId());
            return;
        }

        for(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO:waterProcessingUnitDetailDTOS){

            //进行智能加药持续N分钟后
            boolean allow = dosingAdjustRecordService.isAdjustForMinute(waterProcessingUnitDetailDTO.getProductLineId(),waterProcessingUnitDetailDTO.getId(),dosingWarnConfDetailRes.getPrecondition());
            // A unit is skipped unless the adjust-record service confirms adjustment for the
            // precondition minutes; later units are still checked.
            if(!allow){
                log.info("dosing 【FEEDFORWARD_PREDICTION】 adjust time not enough, lineId is :{}"+lineFacility.getId());
                continue;
            }

            //获取出水SS仪表
            if (CollectionUtils.isEmpty(waterProcessingUnitDetailDTO.getInstrumentConfList())) {
                log.info("dosing 【FEEDFORWARD_PREDICTION】 instrument not exist, lineId is :{}"+lineFacility.getId());
                // return ends the whole line's check, not just this unit, so units after one
                // without instruments are not examined this run; the same applies to the two
                // checks below.
                return;
            }

            // Only the first type-5 instrument config of the unit is read.
            List<InstrumentConfDetailDTO> instrumentConfDetailDTOS = waterProcessingUnitDetailDTO.getInstrumentConfList().stream().filter(t -> t.getType().equals(5)).collect(Collectors.toList());

            if (CollectionUtils.isEmpty(instrumentConfDetailDTOS)) {
                log.info("dosing 【FEEDFORWARD_PREDICTION】 outSs instrument not exist, lineId is :{}"+lineFacility.getId());
                return;
            }
            InstrumentConfDetailDTO instrumentConfDetailDTO = instrumentConfDetailDTOS.get(0);


            if (CollectionUtils.isEmpty(instrumentConfDetailDTO.getInstrumentCodes())) {
                log.info("dosing 【FEEDFORWARD_PREDICTION】 outSs instrument not exist, lineId is :{}"+lineFacility.getId());
                return;
            }
            for(String instrumentCode:instrumentConfDetailDTO.getInstrumentCodes()){
                LocalDateTime endTime = LocalDateTime.now();
                // The data window is a fixed five minutes, independent of the precondition.
                LocalDateTime startTime = endTime.minusMinutes(5);
                List<TimeValueDTO> timeValueDTOS = instrumentDataService.getDataReplaceByHumanSetting(lineFacility.getId(), instrumentCode, startTime, endTime);
                // The postcondition is the percent margin over rangeUpper that the average must
                // exceed.
                boolean checkResult = checkOutSSDataOkByPercent(timeValueDTOS, medicateFeedbackConfig,dosingWarnConfDetailRes.getPostCondition());
                if (checkResult) {
                    // Same two-step dedup as the water-quality check: any unhandled feed-forward
                    // record on the line, then any feed-forward record in the last 60 minutes.
                    List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(lineFacility.getId(), null, DosingWarnTypeEnum.FEEDFORWARD_PREDICTION.getType(), null,null,null, DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                    if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                        LocalDateTime endTime10 = LocalDateTime.now();
                        LocalDateTime startTime10 = endTime10.minusMinutes(60);
                        List<DosingAbnormalRecordListRes> latest10Min = dosingAbnormalService.queryDosingAbnormalData(lineFacility.getId(), null, DosingWarnTypeEnum.FEEDFORWARD_PREDICTION.getType(), null,startTime10,endTime10, null);
                        if(!CollectionUtils.isEmpty(latest10Min)){
                            // break skips the unit's remaining instrument codes for this run; the
                            // next unit is still checked.
                            break;
                        }
                        DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                        req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                        req.setMiningAreaId(dosingConfDetailDTO.getMiningAreaId());
                        req.setProductLineId(lineFacility.getId());
                        req.setWarningType(DosingWarnTypeEnum.FEEDFORWARD_PREDICTION.getType());
                        InstrumentInfoRes instrument = equipmentService.getInstrumentByCode(instrumentCode);
                        if (instrument != null) {
                            req.setOccurLocation(instrument.getLocationName());
                        }
                        req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                        if(!StringUtils.isEmpty(dosingWarnConfDetailRes.getWarnCopyWriting())){
                            req.setExceptionMessage(dosingWarnConfDetailRes.getWarnCopyWriting());
                        }else {
                            // The default text embeds both settings. Example: precondition 30 and
                            // postcondition 20 give a message about 30 minutes and 20 percent.
                            req.setExceptionMessage("进行智能加药持续" + dosingWarnConfDetailRes.getPrecondition() + "分钟后，实测出水仍然低于目标出水"+dosingWarnConfDetailRes.getPostCondition()+"%以上，请进行人工处理！");
                        }
                        Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                        if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                        }

                    } else {
                        log.info("【FEEDFORWARD_PREDICTION】 abnormal record not exist,deviceCode is {}"+instrumentCode);
                        continue;
                    }
                }
            }

        }
    }

    /**
     * Returns true when the series average is above rangeUpper by more than `percent` percent of
     * rangeUpper. An empty series, a null rangeUpper or a null percent each return false.
     */
    private boolean checkOutSSDataOkByPercent(List<TimeValueDTO> timeValueDTOS, MedicateFeedbackConfig medicateFeedbackConfig,Integer percent) {
        boolean isOk = false;
        if(timeValueDTOS.size() == 0){
            return false;
        }
        BigDecimal rangeUpper = medicateFeedbackConfig.getRangeUpper();
        if(rangeUpper == null){
            return false;
        }
        double rangeUpperDouble = rangeUpper.doubleValue();
        if(percent == null){
            return false;
        }
        // averagingDouble yields the arithmetic mean of every value in the window.
        Double average = timeValueDTOS.stream().collect(Collectors.averagingDouble(TimeValueDTO::getValue));

        // An average below the limit fails at once; an average equal to the limit gives 0 percent
        // and fails the strict comparison below.
        if(average<rangeUpperDouble){
            return false;
        }

        // Relative excess in percent. Example: rangeUpper 20 and average 25 give (25 - 20) / 20 *
        // 100 = 25, which passes percent 20 but not 25. With rangeUpper 0 and a positive average,
        // the division is infinite and passes; with both 0, it is NaN and fails.
        if((average-rangeUpperDouble)/rangeUpperDouble * PERCENTAGE.intValue()>percent.intValue()){
            isOk = true;
        }

        return isOk;

    }

    /**
     * 后馈调节预警
     *
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void doFeedbackAbnormalJob() {
        // Every minute, runs the feedback check for each line in turn, logging a failing line and
        // continuing with the next.
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        List<Runnable> tasks = StreamUtils.map(productLines, (FacilityDTO line) -> () -> doFeedbackAbnormal(line));
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Exception exception) {
                log.error("do feedback abnormal fail", exception);
            }
        });
    }

    /**
     * Same flow as the feed-forward check, but for PROGNOSTIC_PREDICTION and gated by
     * isFeedbackAdjustForMinute. The five-minute window, percent test and two-step dedup are
     * identical.
     */
    public void doFeedbackAbnormal(FacilityDTO facilityDTO) {
        DosingConfDetailDTO dosingConfDetailDTO = dosingConfService.getByProductLine(facilityDTO.getId());
        // Any non-null flag other than 0 passes this gate.
        if (dosingConfDetailDTO.getIntelligentControl()==null || dosingConfDetailDTO.getIntelligentControl().equals(0)) {
            log.info("PROGNOSTIC_PREDICTION】 model status is close, do nothing");
            return;
        }
        List<WaterProcessingUnitDetailDTO> waterProcessingUnitDetailDTOS = dosingConfDetailDTO.getWaterProcessingUnitData();
        if(CollectionUtils.isEmpty(waterProcessingUnitDetailDTOS)){
            log.error("PROGNOSTIC_PREDICTION】 water processing unit not exist, lineId :{}",facilityDTO.getId());
            return;
        }

        List<DosingWarnConfListRes> dosingWarnConfListRes = dosingConfService.getDosingAbnormalConfig(facilityDTO.getId());
        if (CollectionUtils.isEmpty(dosingWarnConfListRes)) {
            log.info("dosing is not config, lineId is :{}"+facilityDTO.getId());
            return;
        }
        dosingWarnConfListRes = dosingWarnConfListRes.stream().filter(t->t.getWarningType().equals(DosingWarnTypeEnum.PROGNOSTIC_PREDICTION.getType())).collect(Collectors.toList());
        if(dosingWarnConfListRes.size() == 0){
            log.info("dosing 【PROGNOSTIC_PREDICTION】 is not config, lineId is :{}"+facilityDTO.getId());
            return;
        }

        // The precondition and postcondition must both be set, as in the feed-forward check.
        DosingWarnConfDetailRes dosingWarnConfDetailRes  = dosingWarnConfListRes.get(0).getDataConf();
        if(dosingWarnConfDetailRes == null || dosingWarnConfDetailRes.getPrecondition()==null ||dosingWarnConfDetailRes.getPostCondition()==null){
            log.info("dosing 【PROGNOSTIC_PREDICTION】 is not config, lineId is :{}"+facilityDTO.getId());
            return;
        }

        MedicateFeedbackConfig medicateFeedbackConfig = medicateFeedbackConfigService.getOne(new LambdaQueryWrapper<MedicateFeedbackConfig>().eq(MedicateFeedbackConfig::getProductLineId, facilityDTO.getId()));
        if (medicateFeedbackConfig == null) {
            log.info("【PROGNOSTIC_PREDICTION】not find MedicateFeedbackConfig, lineId :{}"+facilityDTO.getId());
            return;
        }

        for(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO:waterProcessingUnitDetailDTOS){

            //后馈调节持续N分钟后
            boolean allow = dosingAdjustRecordService.isFeedbackAdjustForMinute(waterProcessingUnitDetailDTO.getProductLineId(),waterProcessingUnitDetailDTO.getId(),dosingWarnConfDetailRes.getPrecondition());
            // A unit whose feedback adjustment has not lasted the precondition minutes is skipped;
            // later units are still checked.
            if(!allow){
                log.info("dosing 【PROGNOSTIC_PREDICTION】 adjust time not enough, lineId is :{}"+facilityDTO.getId());
                continue;
            }

            //获取出水SS仪表
            if (CollectionUtils.isEmpty(waterProcessingUnitDetailDTO.getInstrumentConfList())) {
                log.info("dosing 【PROGNOSTIC_PREDICTION】 instrument not exist, lineId is :{}"+facilityDTO.getId());
                // return ends the whole line's check, so the remaining units are not examined this
                // run; the same applies to the two checks below.
                return;
            }

            List<InstrumentConfDetailDTO> instrumentConfDetailDTOS = waterProcessingUnitDetailDTO.getInstrumentConfList().stream().filter(t -> t.getType().equals(5)).collect(Collectors.toList());

            if (CollectionUtils.isEmpty(instrumentConfDetailDTOS)) {
                log.info("dosing 【PROGNOSTIC_PREDICTION】 outSs instrument not exist, lineId is :{}"+facilityDTO.getId());
                return;
            }
            InstrumentConfDetailDTO instrumentConfDetailDTO = instrumentConfDetailDTOS.get(0);
            if (CollectionUtils.isEmpty(instrumentConfDetailDTO.getInstrumentCodes())) {
                log.info("dosing 【PROGNOSTIC_PREDICTION】 outSs instrument not exist, lineId is :{}"+facilityDTO.getId());
                return;
            }
            for(String instrumentCode:instrumentConfDetailDTO.getInstrumentCodes()){
                LocalDateTime endTime = LocalDateTime.now();
                LocalDateTime startTime = endTime.minusMinutes(5);
                List<TimeValueDTO> timeValueDTOS = instrumentDataService.getDataReplaceByHumanSetting(facilityDTO.getId(), instrumentCode, startTime, endTime);
                // Averages the last five minutes and compares the excess with the postcondition
                // percent.
                boolean checkResult = checkOutSSDataOkByPercent(timeValueDTOS, medicateFeedbackConfig,dosingWarnConfDetailRes.getPostCondition());
                if (checkResult) {
                    // Dedup step one: any unhandled prognostic record on the line blocks a new
                    // one, whichever instrument raised it.
                    List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(facilityDTO.getId(), null, DosingWarnTypeEnum.PROGNOSTIC_PREDICTION.getType(), null,null,null, DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                    if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                        LocalDateTime endTime10 = LocalDateTime.now();
                        LocalDateTime startTime10 = endTime10.minusMinutes(60);
                        // Dedup step two: any prognostic record on the line in the last 60
                        // minutes, whatever its status.
                        List<DosingAbnormalRecordListRes> latest10Min = dosingAbnormalService.queryDosingAbnormalData(facilityDTO.getId(), null, DosingWarnTypeEnum.PROGNOSTIC_PREDICTION.getType(), null,startTime10,endTime10, null);
                        if(!CollectionUtils.isEmpty(latest10Min)){
                            // break leaves this unit's code loop for this run; the next unit is
                            // still checked.
                            break;
                        }
                        DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                        req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                        req.setMiningAreaId(dosingConfDetailDTO.getMiningAreaId());
                        req.setProductLineId(facilityDTO.getId());
                        req.setWarningType(DosingWarnTypeEnum.PROGNOSTIC_PREDICTION.getType());
                        InstrumentInfoRes instrument = equipmentService.getInstrumentByCode(instrumentCode);
                        if (instrument != null) {
                            req.setOccurLocation(instrument.getLocationName());
                        }
                        req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                        if(!StringUtils.isEmpty(dosingWarnConfDetailRes.getWarnCopyWriting())){
                            req.setExceptionMessage(dosingWarnConfDetailRes.getWarnCopyWriting());
                        }else {
                            // Custom text wins when it is not blank; otherwise this default embeds
                            // the precondition minutes and postcondition percent.
                            req.setExceptionMessage("进行智能加药时，后馈调节持续" +dosingWarnConfDetailRes.getPrecondition() + "分钟后，实测出水仍然低于目标出水"+dosingWarnConfDetailRes.getPostCondition()+"%以上，请进行人工处理！");
                        }
                        Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                        if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                        }

                    } else {
                        log.info("【PROGNOSTIC_PREDICTION】 abnormal record not exist,deviceCode is {}"+instrumentCode);
                        continue;
                    }
                }
            }

        }
    }

    /**
     * 泵频超阈值
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void doPumpFrequencyAbnormalJob() {
        // Every minute, runs the pump-frequency check for each line in turn, logging a failing
        // line and continuing with the next.
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        List<Runnable> tasks = StreamUtils.map(productLines, (FacilityDTO line) -> () -> doPumpFrequencyAbnormal(line));
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Exception exception) {
                log.error("【PUMP_FREQUENCY_WARN】 do abnormal fail", exception);
            }
        });
    }

    /**
     * Records a pump-frequency warning when, for any of the line's latest prediction records,
     * predicted plus feedback plus offset Hz differs from the adjusted Hz once both are truncated
     * to whole numbers.
     */
    public void doPumpFrequencyAbnormal(FacilityDTO facilityDTO) {
        DosingConfDetailDTO dosingConfDetailDTO = dosingConfService.getByProductLine(facilityDTO.getId());
        // Any non-null flag other than 0 passes this gate.
        if (dosingConfDetailDTO.getIntelligentControl()==null || dosingConfDetailDTO.getIntelligentControl().equals(0)) {
            log.info("【PUMP_FREQUENCY_WARN】 model status is close, do nothing");
            return;
        }
        List<WaterProcessingUnitDetailDTO> waterProcessingUnitDetailDTOS = dosingConfDetailDTO.getWaterProcessingUnitData();
        // The line needs at least one water processing unit configured before any frequency
        // comparison runs.
        if(CollectionUtils.isEmpty(waterProcessingUnitDetailDTOS)){
            log.error("【PUMP_FREQUENCY_WARN】 water processing unit not exist, lineId :{}",facilityDTO.getId());
            return;
        }

        List<DosingWarnConfListRes> dosingWarnConfListRes = dosingConfService.getDosingAbnormalConfig(facilityDTO.getId());
        if (CollectionUtils.isEmpty(dosingWarnConfListRes)) {
            log.info("【PUMP_FREQUENCY_WARN】dosing is not config, lineId is :{}"+facilityDTO.getId());
            return;
        }
        // A PUMP_FREQUENCY_WARN configuration only has to exist; none of its values are read.
        dosingWarnConfListRes = dosingWarnConfListRes.stream().filter(t->t.getWarningType().equals(DosingWarnTypeEnum.PUMP_FREQUENCY_WARN.getType())).collect(Collectors.toList());
        if(dosingWarnConfListRes.size() == 0){
            log.info("dosing 【PUMP_FREQUENCY_WARN】 is not config, lineId is :{}"+facilityDTO.getId());
            return;
        }

        // Each latest prediction record is compared on its own; an empty result writes nothing.
        List<DosingPredictionControlResDTO> dosingPredictionControlResDTOS = dosingAdjustRecordService.latestPredictionRecord(facilityDTO.getId());
        if(!CollectionUtils.isEmpty(dosingPredictionControlResDTOS)) {
            dosingPredictionControlResDTOS.forEach(t -> {
                try {
                    // The sum uses boxed Doubles, so a null component throws; the surrounding try
                    // logs it and moves on to the next record.
                    Double realHz = t.getPredictionHz()+t.getFeedbackHz() + t.getOffsetHz();
                    // Both sides are truncated toward zero before comparing, so only whole-Hz
                    // differences count. Example: 30.7 against 30.2 gives 30 vs 30, no warning;
                    // 31.1 against 30.9 gives 31 vs 30, warning.
                    if(realHz.intValue()>t.getAdjustedHz().intValue()||realHz.intValue()<t.getAdjustedHz().intValue()){
                        // Dedup is line-wide with no time range passed: any unhandled
                        // pump-frequency record on the line blocks new ones, whichever pump raised
                        // it.
                        List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(facilityDTO.getId(), null, DosingWarnTypeEnum.PUMP_FREQUENCY_WARN.getType(), null, null, null, DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                        if (CollectionUtils.isEmpty(dosingAbnormalRecordListRes)) {
                            DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
                            req.setStatus(DosingAbnormalRecordStatusEnum.UNHANDLED.getType());
                            req.setMiningAreaId(dosingConfDetailDTO.getMiningAreaId());
                            req.setProductLineId(facilityDTO.getId());
                            req.setWarningType(DosingWarnTypeEnum.PUMP_FREQUENCY_WARN.getType());
                            // Location comes from the first status entry returned for the pump
                            // code; if there is none, it stays unset.
                            List<EquipmentInfoDTO> equipmentInfoDTOS = equipmentService.queryEquipmentStatusList(t.getDosingPumpCode());
                            if (!CollectionUtils.isEmpty(equipmentInfoDTOS)) {
                                req.setOccurLocation(equipmentInfoDTOS.get(0).getLocationName());
                            }
                            req.setOccurTime(TimeUtils.format(LocalDateTime.now()));
                            // This type reads no custom warning text, so the message is always
                            // this fixed string.
                            req.setExceptionMessage("进行智能加药时，泵频已超阈值，请注意！");
                            Long dosingAbnormalRecordId = dosingAbnormalService.saveData(req);
                            if (dosingAbnormalRecordId != null && dosingAbnormalRecordId > 0) {

                            }

                        } else {
                            log.info("【PROGNOSTIC_PREDICTION】 abnormal record not exist,pump deviceCode is {}" + t.getDosingPumpCode());
                        }
                    }
                }catch (Exception e){
                    log.error(e.getMessage(),e);
                }
            });
        }
    }

}

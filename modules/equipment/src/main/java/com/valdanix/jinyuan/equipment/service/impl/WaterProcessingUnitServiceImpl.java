/*
 * Serves water processing unit records for a product line. It reads units by product line or id,
 * resolves dosage pump codes to equipment names, and parses each unit's JSON instrument and
 * error-status configuration into detail lists. Dosing screens parse the instrument configuration
 * into function groups. Each group's codes are then filled with live instrument values or
 * equipment status, plus a threshold flag from the remote warning service. Pump reassignment
 * updates units and writes dosing logs in one transaction. Wherever a code is matched by name or
 * live data, instrument maps are checked before equipment maps.
 */
package com.valdanix.jinyuan.equipment.service.impl;


import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.ErrorStatusDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.domain.DosingConfig;
import com.valdanix.jinyuan.equipment.domain.DosingLog;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.ImInstrumentShow;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.WaterProcessingUnit;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpChangeReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DeviceSelRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingInstrumentDTO;
import com.valdanix.jinyuan.equipment.dto.response.DosingSceneDataDTO;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentConfDataRes;
import com.valdanix.jinyuan.equipment.dto.response.SceneDataListDTO;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.DosingOperateEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.WaterProcessingUnitMapper;
import com.valdanix.jinyuan.equipment.service.DosingConfigService;
import com.valdanix.jinyuan.equipment.service.DosingLogService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.ImInstrumentShowService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.WaterProcessingUnitService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.StreamUtils;
import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.RestResponse;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 水处理单元
 *
 */
@Service
public class WaterProcessingUnitServiceImpl extends ServiceImpl<WaterProcessingUnitMapper, WaterProcessingUnit> implements WaterProcessingUnitService {

    /**
     * Instrument lookups: a code-to-name map, a full info list and entity maps keyed by code; a
     * code present here is treated as an instrument even if equipment also has it.
     */
    @Resource
    private InstrumentService instrumentService;
    /**
     * Equipment lookups: getEquipmentMap is used as a code-to-name map, and the service is also
     * queried directly for pump names and enable flags.
     */
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private DosingLogService dosingLogService;
    @Resource
    private InstrumentDataRealService instrumentDataRealService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private DosingConfigService dosingConfigService;

    /**
     * Remote warning service, asked only about instrument codes and their current values.
     */
    @Resource
    private WarningFeignClient warningFeignClient;

    /**
     * Remote configuration service, consulted by inOutByProductLine only when a line has no
     * display instruments configured.
     */
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    /**
     * Per product line list of instruments to display, ordered by orderIndex; when present it
     * takes precedence over the in/out water configuration.
     */
    @Resource
    private ImInstrumentShowService instrumentShowService;

    /**
     * Lists every unit of a product line as a detail DTO. Pump names are resolved with one batched
     * equipment query rather than one query per unit.
     */
    @Override
    public List<WaterProcessingUnitDetailDTO> processingUnitByProductLine(String productLineId) {
        List<WaterProcessingUnitDetailDTO> dataList = new ArrayList<>();
        List<WaterProcessingUnit> list = list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getProductLineId, productLineId));
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> equipmentMap = new HashMap<>(16);
            // Null pump codes are dropped so the IN clause gets only real codes; if none remain,
            // the equipment query is skipped and no pump names are set.
            List<String> dosagePumpCodes = list.stream().filter(e -> Objects.nonNull(e.getDosagePumpCode())).map(WaterProcessingUnit::getDosagePumpCode).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(dosagePumpCodes)){
                List<Equipment> equipments = equipmentService.list(Wrappers.<Equipment>lambdaQuery().in(Equipment::getCode, dosagePumpCodes));
                if(CollUtil.isNotEmpty(equipments)){
                    // Collectors.toMap with no merge function throws IllegalStateException if two
                    // matched equipment rows share a code.
                    equipmentMap.putAll(equipments.stream().collect(Collectors.toMap(Equipment::getCode, Equipment::getName)));
                }
            }
            list.forEach(i -> {
                WaterProcessingUnitDetailDTO res = new WaterProcessingUnitDetailDTO();
                BeanUtils.copyProperties(i, res);
                // A unit whose pump code has no equipment row keeps a null pump name rather than
                // failing.
                if(StringUtils.isNotBlank(i.getDosagePumpCode()) && equipmentMap.containsKey(i.getDosagePumpCode())) {
                    res.setDosagePumpName(equipmentMap.get(i.getDosagePumpCode()));
                }

                // Both JSON configuration strings are parsed into lists on the DTO after the
                // property copy, so they are set last.
                assemblyData(i.getInstrumentConf(), i.getErrorStatusConf(), res);

                dataList.add(res);
            });
        }

        return dataList;
    }

    /**
     * Reassigns dosage pumps. Any exception, including a repeated pump, rolls back both the log
     * inserts and the unit updates.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean dosagePumpChange(DosingPumpChangeReq req, UserStaffDetailDTO userStaffDetailDTO) {
        List<WaterProcessingUnit> updList = new ArrayList<>();

        List<DosingLog> dosingLogList = new ArrayList<>();

        // All units are loaded, not only the requested ones, and indexed by primary key so each
        // request entry is matched without a query of its own; an empty table fails with
        // DATA_EMPTY.
        List<WaterProcessingUnit> dataList = list();
        if (CollUtil.isEmpty(dataList)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        Map<Long, WaterProcessingUnit> dataMap = dataList.stream().collect(Collectors.toMap(WaterProcessingUnit::getId, Function.identity()));

        // Pump codes already assigned within this request. For example, entries (unit 1, P1) and
        // (unit 2, P1) abort on the second with DOSAGE_PUMP_ERROR. Two entries with a null pump
        // code also collide, since HashSet holds null.
        Set<String> dosingPumpCodes = new HashSet<>();

        Map<String, String> equipmentMap = equipmentService.getEquipmentMap();
        req.getDataList().forEach(i -> {
            // Entries whose unit id is not in the table are skipped silently: they produce neither
            // an update nor a log.
            if(dataMap.containsKey(i.getWaterProcessingUnitId())) {
                if(dosingPumpCodes.contains(i.getDosagePumpCode())) {
                    throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_PUMP_ERROR);
                }

                // The loaded entity is changed in place and queued, so updateBatchById writes the
                // new pump code together with its other loaded fields.
                WaterProcessingUnit dto = dataMap.get(i.getWaterProcessingUnitId());
                dto.setDosagePumpCode(i.getDosagePumpCode());
                updList.add(dto);
                dosingPumpCodes.add(i.getDosagePumpCode());

                // Each log records the pump's equipment name, or null if the code is unknown,
                // along with the operator's staff name, the request reason and the unit's mining
                // area and product line.
                dosingLogList.add(DosingLog.builder()
                        .executionObj(equipmentMap.get(i.getDosagePumpCode()))
                        .executionOperate(DosingOperateEnum.DOSING_PUMP_CHANGE.getType())
                        .executionTime(LocalDateTime.now())
                        .executionUser(userStaffDetailDTO.getStaffName())
                        .executionReason(req.getExecutionReason())
                        .miningAreaId(dto.getMiningAreaId())
                        .productLineId(dto.getProductLineId())
                        .build());
            }
        });

        // Logs are inserted before the unit updates; both run inside the same transaction.
        if(CollUtil.isNotEmpty(dosingLogList)) {
            dosingLogService.saveBatch(dosingLogList);
        }

        return updateBatchById(updList);
    }

    /**
     * A null id, or a unit with blank instrument config, gives an empty list; an id with no row
     * fails with DATA_EMPTY.
     */
    @Override
    public List<BaseSelDTO> queryDosagePumpById(Long id) {
        if(Objects.nonNull(id)) {
            WaterProcessingUnit dto = getById(id);
            if(Objects.isNull(dto)) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
            if(StringUtils.isNotBlank(dto.getInstrumentConf())) {
               return parseConfData(dto.getInstrumentConf());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Turns codes into code/name pairs in input order, trying instruments first and then
     * equipment, and drops codes found in neither. For example, [I1, E7, X], with I1 an instrument
     * and E7 equipment, yields two entries.
     */
    @Override
    public List<BaseSelDTO> querySelList(List<String> instrumentCodes) {
        List<BaseSelDTO> instrumentList = new ArrayList<>();

        Map<String, String> instrumentMap = instrumentService.getInstrumentMap();

        Map<String, String> equipmentMap = equipmentService.getEquipmentMap();

        instrumentCodes.forEach(code -> {
            if (!instrumentMap.isEmpty() && instrumentMap.containsKey(code)) {
                BaseSelDTO selDto = new BaseSelDTO();
                selDto.setCode(code);
                selDto.setName(instrumentMap.get(code));
                instrumentList.add(selDto);
            } else if (!equipmentMap.isEmpty() && equipmentMap.containsKey(code)) {
                BaseSelDTO selDto = new BaseSelDTO();
                selDto.setCode(code);
                selDto.setName(equipmentMap.get(code));
                instrumentList.add(selDto);
            }
        });

        return instrumentList;
    }

    /**
     * Single-unit variant of processingUnitByProductLine; an unknown id fails with DATA_EMPTY, and
     * the pump name comes from one equipment lookup by code.
     */
    @Override
    public WaterProcessingUnitDetailDTO processingUnitById(Long id) {
        WaterProcessingUnitDetailDTO res = new WaterProcessingUnitDetailDTO();
        WaterProcessingUnit dto = getById(id);
        if (Objects.isNull(dto)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        BeanUtils.copyProperties(dto, res);
        if(StringUtils.isNotBlank(dto.getDosagePumpCode())) {
            Equipment equipment = equipmentService.getOne(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getCode, dto.getDosagePumpCode()));
            if(Objects.nonNull(equipment)) {
                res.setDosagePumpName(equipment.getName());
            }
        }

        assemblyData(dto.getInstrumentConf(), dto.getErrorStatusConf(), res);

        return res;
    }

    /**
     * Every unit, unfiltered, as a pair of id text and processing unit name; each id must be
     * non-null for toString.
     */
    @Override
    public List<BaseSelDTO> idAndNameList() {
        return StreamUtils.map(list(), d ->
                BaseSelDTO.builder().id(d.getId().toString()).name(d.getProcessingUnitName()).build()
        );
    }

    /**
     * Only the first unit returned for the line supplies the pump choices; other units' configs
     * are ignored. The query sets no ordering, so which unit is first depends on the database.
     */
    @Override
    public List<BaseSelDTO> queryDosagePumpByProductLineId(String productLineId) {
        if(Objects.nonNull(productLineId)) {
            List<WaterProcessingUnit> dataList = list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getProductLineId, productLineId));
            if(CollUtil.isNotEmpty(dataList)) {
                WaterProcessingUnit waterProcessingUnit = IterableUtils.first(dataList);
                if(StringUtils.isNotBlank(waterProcessingUnit.getInstrumentConf())) {
                    return parseConfData(waterProcessingUnit.getInstrumentConf());
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * True when no unit in the given product lines has a NULL pump code; lines without units also
     * pass. An empty-string pump code counts as configured.
     */
    @Override
    public Boolean ifConfDosagePump(List<String> productLineId) {
        return count(Wrappers.<WaterProcessingUnit>lambdaQuery().in(WaterProcessingUnit::getProductLineId, productLineId).isNull(WaterProcessingUnit::getDosagePumpCode)) == Constants.ZERO.intValue();
    }

    /**
     * True unless some pump referenced by the line's units is equipment whose enable flag equals
     * CommonJudgeEnum.NO; a line with no units gives true.
     */
    @Override
    public Boolean ifPumpEnable(String productLineId) {
        List<WaterProcessingUnit> list = list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getProductLineId, productLineId));
        if(CollUtil.isNotEmpty(list)) {
            List<String> dosingPumpCodes = list.stream().map(WaterProcessingUnit::getDosagePumpCode).collect(Collectors.toList());

            long num = equipmentService.count(Wrappers.<Equipment>lambdaQuery().in(Equipment::getCode, dosingPumpCodes).eq(Equipment::getEnable, CommonJudgeEnum.NO.getType()));

            return num <= 0;
        }
        return true;
    }

    /**
     * Builds live rows for a mixed list of codes. Instruments get name, unit, latest value and
     * time; equipment gets its status name. Instrument rows then get a threshold flag from the
     * warning service.
     */
    @Override
    public List<DosingInstrumentDTO> queryDosingInstrumentList(List<String> instrumentCodes) {
        List<DosingInstrumentDTO> instrumentList = new ArrayList<>();

        Map<String, String> instrumentMap = instrumentService.getInstrumentMap();
        // 仪表编码 -> 仪表信息
        List<InstrumentInfoRes> instrumentInfoRes = instrumentService.queryInstrumentList(null, null, null);
        Map<String, InstrumentInfoRes> instrumentInfoResMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(instrumentInfoRes)) {
            // The info list is indexed by code, keeping the first entry when a code repeats; it is
            // used only for the unit of measure.
            instrumentInfoResMap.putAll(instrumentInfoRes.stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, t -> t, (t1, t2) -> t1)));

        }
        Map<String, String> equipmentMap = equipmentService.getEquipmentMap();

        // Real values and equipment statuses are fetched once for the whole code list, not per
        // code.
        Map<String, InstrumentDataReal> dataMap = instrumentDataRealService.queryRealDataDefaultFactorMap(instrumentCodes);

        Map<String, EquipmentRealStatus> equipStatusMap = equipmentRealStatusService.queryRealStatusMap(instrumentCodes);
        Map<String, Object> judgeWarnMap = new HashMap<>(16);
        Map<String, Boolean> ifWarnMap = new HashMap<>(16);

        instrumentCodes.forEach(code -> {
            if (!instrumentMap.isEmpty() && instrumentMap.containsKey(code)) {
                DosingInstrumentDTO selDto = new DosingInstrumentDTO();
                selDto.setCode(code);
                selDto.setName(instrumentMap.get(code));
                // Instrument rows start as not over threshold, so they stay false if the warning
                // call fails or omits them.
                selDto.setIfThreshold(false);
                InstrumentInfoRes instrumentInfoRes1 = instrumentInfoResMap.get(code);
                if (instrumentInfoRes1 != null) {
                    selDto.setUnit(instrumentInfoRes1.getInstrumentUnit());
                }
                if(dataMap.containsKey(code)) {
                    // The raw value's toString is shown unrounded, unlike inOutByProductLine,
                    // which rounds to two decimals.
                    selDto.setRealValue(Objects.nonNull(dataMap.get(code).getDataVal()) ? dataMap.get(code).getDataVal().toString() : null);
                    selDto.setDataTime(dataMap.get(code).getDataTime());
                }
                instrumentList.add(selDto);
                // Only instrument codes are sent for warning checks; a missing value is sent as
                // null.
                judgeWarnMap.put(code, selDto.getRealValue());
            } else if (!equipmentMap.isEmpty() && equipmentMap.containsKey(code)) {
                DosingInstrumentDTO selDto = new DosingInstrumentDTO();
                selDto.setCode(code);
                selDto.setName(equipmentMap.get(code));
                if(equipStatusMap.containsKey(code)) {
                    // The numeric equipment status is turned into its display name through
                    // EquipmentStatusEnum.
                    selDto.setRealValue(Objects.nonNull(equipStatusMap.get(code).getStatus())?  EquipmentStatusEnum.getNameByType(equipStatusMap.get(code).getStatus()): null);
                    selDto.setDataTime(equipStatusMap.get(code).getDataTime());
                }
                instrumentList.add(selDto);
            }
        });

        // 查询是否超阈
        if(MapUtil.isNotEmpty(judgeWarnMap)) {
            RestResponse<List<InstrumentWarnJudgeRes>> res = warningFeignClient.judgeInstrumentsWarn(judgeWarnMap);
            // Flags are applied only when the response result equals CommonJudgeEnum.NO.getType();
            // any other result leaves every instrument flag at false.
            if (res.getResult().equals(CommonJudgeEnum.NO.getType())) {
                ifWarnMap.putAll(res.getData().stream().collect(Collectors.toMap(InstrumentWarnJudgeRes::getCode, InstrumentWarnJudgeRes::getIfWarn)));
                // Rows are matched by code, so a code listed twice in the input gets the same flag
                // on both rows.
                instrumentList.stream().forEach(i -> {
                    if(ifWarnMap.containsKey(i.getCode())) {
                        i.setIfThreshold(ifWarnMap.get(i.getCode()));
                    }
                });
            }
        }

        return instrumentList;
    }

    /**
     * Collects the distinct pumps and instruments named in the instrument configs of all units on
     * a line. Separate sets de-duplicate pumps and instruments across units, so a code listed by
     * two units appears once.
     */
    @Override
    public List<DeviceSelRes> queryDeviceByProductLine(String productLineId) {
        List<DeviceSelRes> list = new ArrayList<>();

        Set<String> instrumentCodeSet = new HashSet<>();
        Set<String> pumpCodeSet = new HashSet<>();
        List<WaterProcessingUnit> dataList = list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getProductLineId, productLineId));
        if(CollUtil.isNotEmpty(dataList)) {
            dataList.forEach(i -> {
                if(StringUtils.isNotBlank(i.getInstrumentConf())) {
                    List<InstrumentConfSaveReq> instruments = JSONArray.parseArray(i.getInstrumentConf(), InstrumentConfSaveReq.class);

                    // Only the first dosage pump group in a unit's config is used; any further
                    // pump groups are ignored.
                    List<List<String>> pumpCodes = instruments.stream().filter(e-> e.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())).map(InstrumentConfSaveReq::getInstrumentCodes).collect(Collectors.toList());
                    if(CollUtil.isNotEmpty(pumpCodes)) {
                        List<String> pumpCodeList = IterableUtils.first(pumpCodes);
                        if(!CollectionUtils.isEmpty(pumpCodeList)) {
                            // The equipment lookup runs once per unit; pump codes with no
                            // equipment row are skipped.
                            Map<String, Equipment> equipmentMap = equipmentService.queryEquipmentDataMap(pumpCodeList);
                            pumpCodeList.forEach(code -> {
                                if (equipmentMap.containsKey(code) && !pumpCodeSet.contains(code)) {
                                    DeviceSelRes selDto = new DeviceSelRes();
                                    selDto.setCode(code);
                                    selDto.setName(equipmentMap.get(code).getName());
                                    selDto.setType(DeviceTypeEnum.EQUIPMENT.getType());
                                    selDto.setFunctionType(equipmentMap.get(code).getType());
                                    list.add(selDto);
                                    pumpCodeSet.add(code);
                                }
                            });
                        }
                    }

                    // All non-pump groups are flattened into one code list so a single instrument
                    // query covers them.
                    List<List<String>> instrumentCodes = instruments.stream().filter(e-> !e.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())).map(InstrumentConfSaveReq::getInstrumentCodes).collect(Collectors.toList());
                    if(CollUtil.isNotEmpty(instrumentCodes)) {
                        List<String> allCodes = new ArrayList<>();
                        instrumentCodes.forEach(x -> {
                            allCodes.addAll(x);
                        });
                        Map<String, Instrument> instrumentMap = instrumentService.queryInstrumentDataMap(allCodes);
                        allCodes.forEach(code -> {
                            if (!instrumentMap.isEmpty() && instrumentMap.containsKey(code) && !instrumentCodeSet.contains(code)) {
                                DeviceSelRes selDto = new DeviceSelRes();
                                selDto.setCode(code);
                                selDto.setName(instrumentMap.get(code).getName());
                                selDto.setType(DeviceTypeEnum.INSTRUMENT.getType());
                                selDto.setFunctionType(instrumentMap.get(code).getType());
                                list.add(selDto);
                                instrumentCodeSet.add(code);
                            }
                        });
                    }
                }
            });
        }

        return list;
    }

    /**
     * A dosing config must exist for the line, otherwise DATA_EMPTY. The scene comes from that
     * config, and the data list comes from the line's units, empty when there are none.
     */
    @Override
    public DosingSceneDataDTO deviceByProductLine(String productLineId) {
        DosingSceneDataDTO dosingSceneDataDTO = new DosingSceneDataDTO();
        List<SceneDataListDTO> sceneDataList = new ArrayList<>();

        DosingConfig conf = dosingConfigService.getOne(Wrappers.<DosingConfig>lambdaQuery().eq(DosingConfig::getProductLineId, productLineId));
        if(Objects.isNull(conf)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        List<WaterProcessingUnit> list = list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getProductLineId, productLineId));
        if(CollUtil.isNotEmpty(list)) {
            loadInstrumentData(list, sceneDataList);
        }

        dosingSceneDataDTO.setDataList(sceneDataList);
        dosingSceneDataDTO.setScene(conf.getScene());

        return dosingSceneDataDTO;
    }

    /**
     * Builds one scene entry per unit, with one entry per function group. Each group calls
     * queryDosingInstrumentList, so its database and warning calls repeat for every group of every
     * unit.
     */
    private void loadInstrumentData(List<WaterProcessingUnit> list, List<SceneDataListDTO> sceneDataList) {
        if(CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                SceneDataListDTO sceneData = new SceneDataListDTO();
                List<InstrumentConfDataRes> instrumentConfList = new ArrayList<>();
                sceneData.setId(i.getId());
                sceneData.setProcessingUnitName(i.getProcessingUnitName());
                sceneData.setDosagePumpCode(i.getDosagePumpCode());

                // A null or blank instrumentConf parses to null here and is replaced by an empty
                // list, so such a unit is still listed but with no function groups.
                List<InstrumentConfSaveReq> instruments = Optional.ofNullable(JSONArray.parseArray(i.getInstrumentConf(), InstrumentConfSaveReq.class)).orElseGet(ArrayList::new);
                instruments.forEach(t -> {
                    InstrumentConfDataRes dataRes = new InstrumentConfDataRes();
                    List<DosingInstrumentDTO> instrumentList = queryDosingInstrumentList(t.getInstrumentCodes());
                    dataRes.setFunctionType(t.getType());
                    dataRes.setInstrumentConfList(instrumentList);

                    // 投药泵特殊处理
                    if(t.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())) {
                        // The pump group holds all candidate pumps, but only the one assigned to
                        // the unit is kept. If the unit has no pump, or its pump is not a
                        // candidate, the list is empty.
                        dataRes.setInstrumentConfList(instrumentList.stream().filter(e-> e.getCode().equals(i.getDosagePumpCode())).collect(Collectors.toList()));
                    }

                    instrumentConfList.add(dataRes);
                });

                sceneData.setDataList(instrumentConfList);
                sceneDataList.add(sceneData);
            });
        }
    }

    /**
     * Returns names for the codes of the first dosage pump group in the config; a config without a
     * pump group gives an empty list. Both callers pass only non-blank text.
     */
    private List<BaseSelDTO> parseConfData(String instrumentConf) {
        List<InstrumentConfSaveReq> instruments = JSONArray.parseArray(instrumentConf, InstrumentConfSaveReq.class);

        List<List<String>> pumpCodes = instruments.stream().filter(e-> e.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())).map(InstrumentConfSaveReq::getInstrumentCodes).collect(Collectors.toList());
        if(CollUtil.isNotEmpty(pumpCodes)) {
            List<String> codes = IterableUtils.first(pumpCodes);

            return querySelList(codes);
        }

        return new ArrayList<>();
    }

    /**
     * Public helper that is not part of the service interface. Like the instrument config in
     * loadInstrumentData, null or blank text leaves the matching list null rather than empty.
     */
    public void assemblyData(String instrumentConf, String errorStatusConf, WaterProcessingUnitDetailDTO res) {
        res.setInstrumentConfList(JSONArray.parseArray(instrumentConf, InstrumentConfDetailDTO.class));
        res.setErrorStatusConfList(JSONArray.parseArray(errorStatusConf, ErrorStatusDetailDTO.class));
    }

    /**
     * Lists in/out water readings for a line. It uses the display-configured instruments in
     * orderIndex order, or, when none exist, the equipment from the remote in/out water
     * configuration.
     */
    @Override
    public List<DosingInstrumentDTO> inOutByProductLine(String productLineId) {
        List<DosingInstrumentDTO> instrumentDTOS=new ArrayList<>();

        List<String> instrumentCodes=new ArrayList<>();

        List<ImInstrumentShow> imInstrumentShows = instrumentShowService.list(new LambdaQueryWrapper<ImInstrumentShow>()
                .eq(ImInstrumentShow::getProductLineId, productLineId)
                .orderByAsc(ImInstrumentShow::getOrderIndex));
        if (!CollectionUtils.isEmpty(imInstrumentShows)) {
            instrumentCodes.addAll(imInstrumentShows.stream().map(ImInstrumentShow::getInstrumentCode).collect(Collectors.toList()));
        } else {
            //未配置展示仪表时，使用进出水配置中的设备
            Set<String> productLineIdSet=new HashSet<>();
            productLineIdSet.add(productLineId);
            // Only the product line filter is passed; the other filters are left null.
            com.valdanix.jinyuan.config.api.RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(
                    null,
                    null,
                    null,
                    productLineIdSet,
                    null
            );
            // Any result other than Constants.ZERO aborts with the remote message included in the
            // error text.
            if (!res.getResult().equals(Constants.ZERO)) {
                throw new UnifiedException("获取进出水配置发生错误，错误信息为" + res.getMsg());
            }

            //按因子类型排序后收集进出水设备编码
            if (!CollectionUtils.isEmpty(res.getData())) {
                // sorted on a list stream is stable, so entries with the same factor type keep the
                // order the remote service returned.
                List<EquipmentFactorDetailDTO> equipmentFactorDetailDTOS = res.getData().stream()
                        .sorted(Comparator.comparing(EquipmentFactorDetailDTO::getFactorType))
                        .collect(Collectors.toList());
                equipmentFactorDetailDTOS.forEach(t -> {
                    if (!CollectionUtils.isEmpty(t.getEquipmentList())) {
                        // Codes are appended without de-duplication, so equipment listed under two
                        // factors yields two rows.
                        t.getEquipmentList().forEach(e -> instrumentCodes.add(e.getCode()));
                    }
                });
            }
        }
        // Returning early avoids querying real data and instruments with an empty code list.
        if (instrumentCodes.isEmpty()) {
            return instrumentDTOS;
        }

        Map<String, InstrumentDataReal> dataMap = instrumentDataRealService.queryRealDataDefaultFactorMap(instrumentCodes);

        Map<String, Instrument> instrumentMap = instrumentService.queryInstrumentDataMap(instrumentCodes);

        // Exactly one row is produced per code, in list order. A code with no instrument row has
        // no name, code or unit but can still carry a value.
        for (String s : instrumentCodes) {
            DosingInstrumentDTO instrumentDTO=new DosingInstrumentDTO();
            Instrument instrument = instrumentMap.get(s);
            if (instrument != null) {
                instrumentDTO.setUnit(instrument.getInstrumentUnit());
                instrumentDTO.setName(instrument.getName());
                instrumentDTO.setCode(instrument.getCode());
            }
            InstrumentDataReal instrumentDataReal = dataMap.get(s);
            // A value is shown only when both the value and its time are present. It is rounded to
            // two decimal places as text, so 7.456 becomes "7.46".
            if (instrumentDataReal != null && instrumentDataReal.getDataVal() != null && instrumentDataReal.getDataTime() != null) {
                instrumentDTO.setRealValue(NumberUtil.roundStr(instrumentDataReal.getDataVal(), 2));
                instrumentDTO.setDataTime(instrumentDataReal.getDataTime());
            }
            instrumentDTOS.add(instrumentDTO);

        }
        return instrumentDTOS;
    }
}

/*
 * Builds cockpit summaries per production line for the logged-in user's tenant. getCockpitBaseInfo
 * filters the tenant's product lines, then counts the process units, equipment and instruments
 * tied to each line. getCockpitInoutRealDataRes pulls current running data for a fixed set of
 * instrument factor types, groups it by line and attaches alarm threshold settings fetched per
 * instrument code. Both methods first resolve the tenant from the request through the UMS manager
 * and return an empty list when nothing matches.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.dto.cockpit.CockpitBaseInfo;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentRunningDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.CockpitInoutRealDataRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRunningDataPageRes;
import com.valdanix.jinyuan.equipment.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.CockpitService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentRunningDataService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.warning.api.WarnSettingRes;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 驾驶舱
 */
@Service
public class CockpitServiceImpl implements CockpitService {
    private static final Logger log = LoggerFactory.getLogger(CockpitServiceImpl.class);

    @Resource
    private FacilityService facilityService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private InstrumentRunningDataService instrumentRunningDataService;
    @Resource
    private WarningFeignClient warningFeignClient;

    /**
     * mineId and productLineId are optional filters, and a null or empty value leaves the lines
     * unfiltered on that key.
     */
    @Override
    public List<CockpitBaseInfo> getCockpitBaseInfo(HttpServletRequest request, String mineId, String productLineId) {
        List<CockpitBaseInfo> list = new ArrayList<>();
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> productLineList = facilityService.getProductLine(userStaffDetail.getTenantId());
        if (StringUtil.isNotEmpty(mineId)) {
            // A line passes only if its data JSON holds a MiningAreaId equal to mineId. Lines
            // without data JSON or without that key are dropped.
            productLineList = productLineList.stream().filter(a -> Objects.nonNull(a.getDataJson()) && Objects.nonNull(a.getDataJson().get("MiningAreaId")) && a.getDataJson().get("MiningAreaId").equals(mineId)).collect(Collectors.toList());
        }
        if (StringUtil.isNotEmpty(productLineId)) {
            productLineList = productLineList.stream().filter(a -> a.getId().equals(productLineId)).collect(Collectors.toList());
        }
        // Returning here avoids loading process units, equipment and instruments when no line
        // survives the filters.
        if(CollUtil.isEmpty(productLineList)){
            return list;
        }
        Collection<FacilityDTO> processUnitList = facilityService.getProcessUnit(userStaffDetail.getTenantId());
        // The tenant's full equipment and instrument lists are loaded once and counted per line in
        // memory rather than queried per line.
        List<EquipmentInfoDTO> equipmentList = equipmentService.queryEquipmentInfoList(null, null, null, null, userStaffDetail.getTenantId());
        List<InstrumentInfoRes> instrumentList = instrumentService.queryList(userStaffDetail.getTenantId(), null, null, null);
        CockpitBaseInfo baseInfo;
        for (FacilityDTO l : productLineList) {
            baseInfo = new CockpitBaseInfo();
            baseInfo.setProcessLineName(l.getName());
            baseInfo.setProcessLineId(l.getId());
            // Capacity stays unset when the data JSON lacks SewageTreatmentCapacityHourId, and
            // otherwise its value is stored as text.
            if (Objects.nonNull(l.getDataJson()) && Objects.nonNull(l.getDataJson().get("SewageTreatmentCapacityHourId"))) {
                baseInfo.setProcessLineCapacity(l.getDataJson().get("SewageTreatmentCapacityHourId").toString());
            }
            // Counts process units whose data JSON names this line as ProductionLineId, so three
            // units pointing at line L1 give 3. Math.toIntExact throws ArithmeticException if a
            // count exceeds the int range.
            Integer processUnitCount = Math.toIntExact(processUnitList.stream().filter(a -> Objects.nonNull(a.getDataJson()) && Objects.nonNull(a.getDataJson().get("ProductionLineId")) && a.getDataJson().get("ProductionLineId").equals(l.getId())).count());
            baseInfo.setProcessUnitCount(processUnitCount);
            Integer equipmentCount = Math.toIntExact(equipmentList.stream().filter(a -> Objects.nonNull(a.getProductionLineId()) && a.getProductionLineId().equals(l.getId())).count());
            baseInfo.setEquipmentCount(equipmentCount);
            Integer instrumentCount = Math.toIntExact(instrumentList.stream().filter(a -> Objects.nonNull(a.getProductionLineId()) && a.getProductionLineId().equals(l.getId())).count());
            baseInfo.setInstrumentCount(instrumentCount);
            list.add(baseInfo);
        }
        return list;
    }

    @Override
    public List<CockpitInoutRealDataRes> getCockpitInoutRealDataRes(HttpServletRequest request, String productLineIds) {
        // Eight factor types are requested, and they reach the query as their codes joined with
        // commas.
        List<String> types = Arrays.asList(InstrumentFactorTypeEnum.PH.getType().toString(), InstrumentFactorTypeEnum.SS.getType().toString(),
                InstrumentFactorTypeEnum.ZD.getType().toString(), InstrumentFactorTypeEnum.LJ_LL.getType().toString()
                , InstrumentFactorTypeEnum.DDL.getType().toString(), InstrumentFactorTypeEnum.NH.getType().toString(),
                InstrumentFactorTypeEnum.COD.getType().toString(), InstrumentFactorTypeEnum.DO.getType().toString());
        List<CockpitInoutRealDataRes> list = new ArrayList<>();
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> productLineList = facilityService.getProductLine(userStaffDetail.getTenantId());
        InstrumentRunningDataPageReq req = new InstrumentRunningDataPageReq();
        // productLineIds is passed through unchanged, and when it is null no line condition is set
        // on the request.
        if (Objects.nonNull(productLineIds)) {
            req.setProductLineId(productLineIds);
        }
        req.setStatus(1);
        req.setType(String.join(",", types));
        // Only the first page is read: at most 1000 rows sorted by dataVal descending, so rows
        // beyond that are not shown.
        Pageable pageable = PageRequest.of(0, 1000, Sort.by(Sort.Direction.DESC, "dataVal"));
        List<InstrumentRunningDataPageRes> runningDataPageResList = instrumentRunningDataService.queryRunningData(pageable, req, userStaffDetail.getTenantId(), userStaffDetail).getRows();
        // No running data at all yields an empty list, even when the tenant has product lines.
        if(CollUtil.isEmpty(runningDataPageResList)){
            return list;
        }
        // Rows are grouped by production line id so each line in the tenant's list picks up only
        // its own readings.
        Map<String, List<InstrumentRunningDataPageRes>> map = runningDataPageResList.stream().collect(Collectors.groupingBy(InstrumentRunningDataPageRes::getProductionLineId));
        // Every product line of the tenant gets an entry. Lines with no readings keep their id and
        // name but get no data list.
        for (FacilityDTO facilityDTO : productLineList) {
            CockpitInoutRealDataRes cockpitInoutRealDataRes = new CockpitInoutRealDataRes();
            cockpitInoutRealDataRes.setProductLineId(facilityDTO.getId());
            cockpitInoutRealDataRes.setProductLineName(facilityDTO.getName());
            if (map.containsKey(facilityDTO.getId())) {
                List<InstrumentRunningDataPageRes> instrumentRunningDataPageResList = map.get(facilityDTO.getId());
                if(CollUtil.isNotEmpty(runningDataPageResList)){
                    // Codes collapse into a set so each distinct code triggers one remote
                    // threshold query. Queries that return no data are dropped.
                    Set<String> codes = instrumentRunningDataPageResList.stream().map(InstrumentRunningDataPageRes::getCode)
                            .collect(Collectors.toSet());
                    // Thresholds are fetched for each instrument code of the line.
                    List<WarnSettingRes> warnSettings = codes.stream()
                            .map(c -> warningFeignClient.queryThresholdSetting(c).getData())
                            .filter(Objects::nonNull).collect(Collectors.toList());
                    // Settings are keyed by instrument code and attached to each reading whose
                    // code matches. Readings without a match get no setting here.
                    Map<String, WarnSettingRes> warnSettingResMap = warnSettings.stream().collect(Collectors.toMap(WarnSettingRes::getInstrumentCode, Function.identity()));
                    for(InstrumentRunningDataPageRes instrumentRunningDataPageRes:instrumentRunningDataPageResList){
                        if(warnSettingResMap.containsKey(instrumentRunningDataPageRes.getCode())){
                            instrumentRunningDataPageRes.setWarnSettingRes(warnSettingResMap.get(instrumentRunningDataPageRes.getCode()));
                        }
                    }
                }
                // The same row objects, now carrying their thresholds, become the line's data
                // list.
                cockpitInoutRealDataRes.setDataList(instrumentRunningDataPageResList);
            }
            list.add(cockpitInoutRealDataRes);
        }
        return list;
    }


}

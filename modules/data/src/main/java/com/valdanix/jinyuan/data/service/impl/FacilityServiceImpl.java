/*
 * Looks up facilities of type ProcessUnit, ProductionLine and MiningArea through
 * jcssManagerService and reshapes them for callers. The results come back as id-to-name maps,
 * id-to-DTO maps, single matches or ordered collections. sortList orders the lists by orderIndex.
 * Mining areas can also be narrowed to those a user may see, using the permission record from
 * iUmsService. Product line ids configured for a mining area come from a remote client, with
 * retry.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.service.FacilityService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FacilityServiceImpl implements FacilityService {

    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * The tenant for every lookup here except the public getMiningArea(String), which takes its
     * tenant from the caller.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private IUmsService iUmsService;

    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate id and NullPointerException on
     * a null name. An empty result yields an empty map.
     */
    @Override
    public Map<String,String> getProcessUnitMap() {
        Map<String, String> processUnitMap = new HashMap<>(16);

        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");

        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        if (CollectionUtil.isNotEmpty(processUnitList)) {
            processUnitMap.putAll(processUnitList.stream()
                    .collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return processUnitMap;
    }

    /**
     * The source list is sorted, but the HashMap keeps no order.
     */
    @Override
    public Map<String, String> getMiningAreaMap() {
        Map<String, String> miningAreaMap = new HashMap<>(16);
        Collection<FacilityDTO> miningAreaList = getMiningArea(tenantId);
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            miningAreaMap.putAll(miningAreaList.stream()
                    .collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return miningAreaMap;
    }

    @Override
    public Map<String, String> getProductLineMap() {
        Map<String, String> productLineMap = new HashMap<>(16);

        Collection<FacilityDTO> productLineList = getProductLine();
        if (CollectionUtil.isNotEmpty(productLineList)) {
            productLineMap.putAll(productLineList.stream()
                    .collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return productLineMap;
    }

    /**
     * Narrows the ProcessUnit search by code and returns the first match, or null when none is
     * found.
     */
    @Override
    public FacilityDTO getProcessUnitByCode(String code) {
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        processUnit.setCode(code);

        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);

        if (CollectionUtil.isNotEmpty(processUnitList)) {
            return IterableUtils.first(processUnitList);
        }
        return null;
    }

    /**
     * Same lookup as getProductLineMap, but keeps the whole DTO as the value. Duplicate ids throw.
     */
    @Override
    public Map<String, FacilityDTO> queryProductLineMap() {
        Map<String, FacilityDTO> productLineMap = new HashMap<>(16);

        Collection<FacilityDTO> productLineList = getProductLine();
        if (CollectionUtil.isNotEmpty(productLineList)) {
            productLineMap.putAll(productLineList.stream()
                    .collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
        }
        return productLineMap;
    }

    @Override
    public Collection<FacilityDTO> getProductLine() {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");

        return this.sortList(jcssManagerService.getList(tenantId, productionLine));
    }

    /**
     * Spring Retry retries any exception, with delays starting at 2000 ms and growing by 1.5 times
     * (2000, then 3000). Its default limit is 3 attempts. The annotation only acts when the method
     * is called through the Spring proxy. A result equal to the type of CommonJudgeEnum.YES is
     * thrown as UnifiedException with the response message, so it also counts toward the retries.
     */
    @Override
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    public List<String> getInoutConfProductLineIds(String miningAreaId) {
        RestResponse<List<String>> restResponse = equipmentFactorFeignClient.getInoutConfProductLine(miningAreaId);
        if (restResponse.getResult().equals(CommonJudgeEnum.YES.getType())) {
            throw new UnifiedException(restResponse.getMsg());
        }
        return restResponse.getData();
    }


    public Collection<FacilityDTO> getMiningArea(String tenantId) {

        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");

        return this.sortList(jcssManagerService.getList(tenantId, miningArea));
    }


    @Override
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId) {

        Collection<FacilityDTO> list = this.getMiningArea(tenantId);

        return this.getMiningAreaByUserId(userId, list);
    }

    /**
     * With ALL scope every facility is kept. Otherwise a facility is kept only when its
     * manageUnitId is among the user's deptOrgIds. For example, with deptOrgIds {A}, areas managed
     * by A and B leave only A's. A null permission record or an empty input list gives an empty
     * result.
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list) {

        Collection<FacilityDTO> selList = new ArrayList<>();

        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(facility -> {
                    boolean isFlag = false;
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else {
                        if (!dto.getDeptOrgIds().isEmpty()) {
                            if (deptOrgIds.contains(facility.getManageUnitId())) {
                                isFlag = true;
                            }
                        }
                    }
                    if (isFlag) {
                        selList.add(facility);
                    }
                });
            }
        }

        return selList;
    }

    /**
     * 获取列表 - 排序
     */
    private Collection<FacilityDTO> sortList(Collection<FacilityDTO> list) {

        // The stream sort is stable and puts null orderIndex last, so 2, null, 1 becomes 1, 2,
        // null. A null or empty input is returned as is.
        if (CollUtil.isNotEmpty(list)) {

            Collection<FacilityDTO> newList = list.stream()
                    .sorted(Comparator.comparing(
                            FacilityDTO::getOrderIndex,
                            Comparator.nullsLast(Integer::compareTo)))
                    .collect(Collectors.toList());
            return newList;
        }
        return list;
    }
}

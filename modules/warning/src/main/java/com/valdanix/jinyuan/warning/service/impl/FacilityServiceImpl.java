/*
 * Reads facilities of the configured tenant from JCSS by type code and reshapes them into id maps.
 * The maps go from id to name for mining areas, production lines and process units, and follow the
 * parent links stored in each facility's dataJson. It also works out which mining areas a user may
 * see, from their UMS permission. Every call fetches from JCSS again; nothing is cached.
 */
package com.valdanix.jinyuan.warning.service.impl;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.warning.manager.JcssManagerService;
import com.valdanix.jinyuan.warning.service.FacilityService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Facilities of the configured tenant from JCSS: mining areas, production lines (their dataJson
 * names the MiningAreaId) and process units (their dataJson names the ProductionLineId).
 */
@Service
public class FacilityServiceImpl implements FacilityService {

    /**
     * Type codes sent to JCSS in the search to select each kind of facility.
     */
    private static final String MINING_AREA = "MiningArea";
    private static final String PRODUCTION_LINE = "ProductionLine";
    private static final String PROCESS_UNIT = "ProcessUnit";

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IUmsService umsService;

    /**
     * All JCSS lookups use this one tenant from configuration, not the caller's tenant.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Map<String, String> getProcessUnitMap() {
        return toMap(PROCESS_UNIT, FacilityDTO::getName);
    }

    @Override
    public Map<String, String> getMiningAreaMap() {
        return toMap(MINING_AREA, FacilityDTO::getName);
    }

    @Override
    public Map<String, String> getProductLineMap() {
        return toMap(PRODUCTION_LINE, FacilityDTO::getName);
    }

    /**
     * Process unit id to the id of its production line.
     */
    @Override
    public Map<String, String> getProductLineByProcessUnit() {
        // The value is null for a unit whose dataJson lacks ProductionLineId.
        return toMap(PROCESS_UNIT, f -> dataJson(f, "ProductionLineId"));
    }

    /**
     * Production line id to the id of its mining area.
     */
    @Override
    public Map<String, String> getMiningAreaByProductLine() {
        return toMap(PRODUCTION_LINE, f -> dataJson(f, "MiningAreaId"));
    }

    /**
     * Mining areas the user may see: all of them for the ALL scope, else those managed by one of
     * the user's departments.
     */
    @Override
    public List<String> getMiningAreaIdByUser(String userId) {
        // A user with no permission record gets an empty list, not an exception.
        List<String> ids = new ArrayList<>();
        UserPermissionDTO permission = umsService.getUserPermission(userId);
        if (permission == null) {
            return ids;
        }
        // Compares the scope key with ALL's key; any other scope falls back to department
        // matching.
        boolean all = PermissionScopeEnum.ALL.getKey().equals(permission.getPermissionScope());
        for (FacilityDTO facility : list(MINING_AREA)) {
            // A null department list matches nothing, so that user sees only what the ALL scope
            // grants.
            if (all || (permission.getDeptOrgIds() != null && permission.getDeptOrgIds().contains(facility.getManageUnitId()))) {
                ids.add(facility.getId());
            }
        }
        return ids;
    }

    private Collection<FacilityDTO> list(String typeCode) {
        FacilitySearchDTO search = new FacilitySearchDTO();
        search.setTypeCode(typeCode);
        Collection<FacilityDTO> facilities = jcssManagerService.getList(tenantId, search);
        // A null reply from JCSS becomes an empty list, so callers can iterate without a check.
        return facilities != null ? facilities : new ArrayList<>();
    }

    private Map<String, String> toMap(String typeCode, Function<FacilityDTO, String> value) {
        // A new map on every call, so callers may change it. A duplicate facility id keeps the
        // last value, and null values are stored as they are.
        Map<String, String> map = new HashMap<>(16);
        list(typeCode).forEach(f -> map.put(f.getId(), value.apply(f)));
        return map;
    }

    private static String dataJson(FacilityDTO facility, String key) {
        // Missing dataJson or a missing key both give null; any other value is turned into text
        // with toString.
        Object value = facility.getDataJson() == null ? null : facility.getDataJson().get(key);
        return value == null ? null : value.toString();
    }
}

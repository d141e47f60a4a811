// Stand-in for the platform facility registry (IJcssService): facilities, facility types and
// parameters come from the stub data file and are filtered by the search DTOs.
package com.valdanix.stubs.sdk;

import static com.valdanix.stubs.sdk.StubData.as;
import static com.valdanix.stubs.sdk.StubData.str;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityMapperDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JcssStub implements IJcssService {

    private final StubData data;

    public JcssStub(StubData data) {
        this.data = data;
    }

    @Override
    public FacilityDTO get(String tenantId, String id) {
        return facilities(tenantId).filter(r -> Objects.equals(str(r.get("id")), id)).findFirst().map(r -> facility(tenantId, r)).orElse(null);
    }

    @Override
    public List<FacilityDTO> getList(String tenantId, FacilitySearchDTO search) {
        Stream<Map<String, Object>> rows = facilities(tenantId);
        if (search != null) {
            rows = rows.filter(r -> search.getTypeCode() == null || search.getTypeCode().equals(str(r.get("typeCode"))))
                    .filter(r -> search.getCode() == null || search.getCode().equals(str(r.get("code"))))
                    .filter(r -> search.getIds() == null || search.getIds().contains(str(r.get("id"))))
                    .filter(r -> search.getExtendData() == null || search.getExtendData().stream().allMatch(c -> matches(r, c)));
        }
        return rows.map(r -> facility(tenantId, r)).collect(Collectors.toList());
    }

    @Override
    public List<FacilitySimpleDTO> simpleList(String tenantId, FacilitySimpleSearchDTO search) {
        return facilities(tenantId)
                .filter(r -> search == null || search.getTypeCode() == null || search.getTypeCode().equals(str(r.get("typeCode"))))
                .filter(r -> search == null || search.getManageUnitIdsIn() == null || search.getManageUnitIdsIn().contains(str(r.get("manageUnitId"))))
                .map(r -> as(r, FacilitySimpleDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO search) {
        return data.list("facilityTypes", tenantId).stream().map(r -> as(r, FacilityTypeDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return data.list("parameters", tenantId).stream()
                .filter(r -> typeCode == null || typeCode.equals(str(r.get("typeCode"))))
                .filter(r -> code == null || code.equals(str(r.get("code"))))
                .map(r -> as(r, ParameterDTO.class)).collect(Collectors.toList());
    }

    private Stream<Map<String, Object>> facilities(String tenantId) {
        return data.list("facilities", tenantId).stream();
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> row, FacilityMapperDTO condition) {
        Object json = row.get("dataJson");
        Object actual = json instanceof Map ? ((Map<String, Object>) json).get(condition.getKey()) : row.get(condition.getKey());
        return StubData.matches(actual, condition.getOperator(), condition.getValue());
    }

    private FacilityDTO facility(String tenantId, Map<String, Object> row) {
        FacilityDTO dto = as(row, FacilityDTO.class);
        Map<String, Object> type = data.list("facilityTypes", tenantId).stream()
                .filter(t -> Objects.equals(str(t.get("code")), dto.getTypeCode())).findFirst().orElse(null);
        dto.setTypeName(type == null ? null : str(type.get("name")));
        Map<String, Object> staff = data.list("users", tenantId).stream()
                .filter(u -> dto.getManageStaffId() != null && dto.getManageStaffId().equals(str(u.get("staffId")))).findFirst().orElse(null);
        dto.setManageStaffName(staff == null ? null : str(staff.get("staffName")));
        return dto;
    }
}

/*
 * Turns one of five kinds of UMS data, chosen by an object code, into a map from each record's key
 * to a DictDataDTO holding that key and a display name. Each branch calls a different IUmsService
 * lookup for the tenant and picks which record field becomes the name.
 */
package com.valdanix.jinyuan.ai.manager;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.ai.dto.DictDataDTO;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UmsManagerService {

    @Autowired
    private IUmsService umsService;

    /*字典集的集合*/
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";

    // 获取ums表的值
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING:
                // Duplicate parameter codes keep the first record: two records with code A give
                // one entry holding the first record's name.
                return umsService.getByParamTypeCode(tenantId, parameters)
                        .stream().map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));


            case SDK_OBJECT_CODE_DIVISION:
                // Unlike the PARAM_SETTING branch, this and the following toMap calls have no
                // merge function, so two records with the same id throw IllegalStateException.
                return umsService.getDivisionList(tenantId, true, null, null)
                        .stream().map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));

            case SDK_OBJECT_CODE_DEPT_ORG:
                return umsService.loadDepartments(tenantId)
                        .stream().map(r -> new DictDataDTO(r.getId(), r.getText()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));

            case SDK_OBJECT_CODE_STAFF:
                return umsService.loadStaffsByFilter(tenantId)
                        .stream().map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));

            case SDK_OBJECT_CODE_USER:
                return umsService.getusersbycondiction(tenantId)
                        .stream().map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));

            // Unrecognised codes give an empty mutable map rather than null.
            default:
                return Maps.newHashMap();
        }
    }
}

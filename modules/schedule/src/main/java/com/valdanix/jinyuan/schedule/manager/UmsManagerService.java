/*
 * Builds key-to-name lookup maps and resolves users through the user-management SDK. mapDictData
 * picks a source by object code and maps each row to a DictDataDTO keyed by id or code.
 * getLoginInfo validates the userId and tenantId request headers and then calls getUserById.
 * getUserById scans the tenant's user list, which it gets from usersByTenantId, whose result
 * Spring may cache per tenant.
 */
package com.valdanix.jinyuan.schedule.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.schedule.dto.DictDataDTO;
import com.valdanix.jinyuan.schedule.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.schedule.exception.UnifiedException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Service
public class UmsManagerService {
    @Autowired
    private IUmsService umsService;
    /**
     * These constants are the only codes mapDictData recognises; any other code yields an empty
     * map.
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";


    /**
     * A null sdkObjectCode throws NullPointerException, because a Java switch on a String
     * dereferences it.
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING: {

                // Here parameters is passed as the parameter type code. The merge function keeps
                // the first row on a duplicate code, so two rows coded "X" produce one entry
                // holding the first row's name.
                return umsService.getByParamTypeCode(tenantId, parameters).stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            }
            case SDK_OBJECT_CODE_DIVISION: {
                // This branch and the three below use toMap with no merge function, so a repeated
                // id throws IllegalStateException instead of being dropped.
                return umsService.getDivisionList(tenantId, true, null, null).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            case SDK_OBJECT_CODE_DEPT_ORG: {
                return umsService.loadDepartments(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getText()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            case SDK_OBJECT_CODE_STAFF: {
                return umsService.loadStaffsByFilter(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            case SDK_OBJECT_CODE_USER: {
                // User rows are keyed by user id but labelled with the staff name.
                return umsService.getusersbycondiction(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            default: {
                // An unrecognised code returns a new empty mutable map rather than null.
                return Maps.newHashMap();
            }
        }
    }

    /**
     * 根据客户ID和用户ID获取对应的用户详情信息
     * <p>
     * 本方法旨在通过给定的客户ID和用户ID，检索出对应的用户详细信息。它首先检查输入参数的有效性，
     * 确保客户ID和用户ID不为空。然后，它尝试根据客户ID获取用户列表，如果用户列表为空，则返回null。
     * 接下来，它在用户列表中搜索与给定用户ID匹配的用户。如果找到这样的用户，则将其作为结果返回；
     * 如果找不到，同样返回null。这个方法封装了根据ID检索用户的逻辑，简化了调用者的操作。
     *
     * @param tenantId 客户ID，用于检索用户列表的标识符
     * @param userId 用户ID，用于在用户列表中搜索特定用户
     * @return UserStaffDetailDTO对象，包含了用户的详细信息如果找到匹配的用户，否则返回null
     */
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Blank input returns null rather than throwing, unlike the assertion in usersByTenantId.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Matching is on the user id, not the staff id, and the first match in list order wins.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream()
                .filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        if (first.isPresent()) {
            return first.get();
        } else {
            return null;
        }
    }

    /**
     * The cache key is the single tenantId argument, so each tenant's list is stored once under
     * USERS_BY_TENANT_ID.
     */
    @Cacheable(value = "USERS_BY_TENANT_ID")
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // Null, empty or whitespace-only ids throw IllegalArgumentException with the given
        // message.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }


    /**
     * 根据请求头中的租户ID和用户ID获取登录用户信息
     */
    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // 获取用户信息
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            // Spring's isEmpty only rejects null or "". A whitespace-only userId gets past here,
            // then makes getUserById return null, and is reported as USER_EMPTY further down.
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The userId header is checked first, so a request missing both headers reports
        // USER_EMPTY, not TENANT_EMPTY.
        if (org.apache.commons.lang3.StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = this.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A null result covers blank headers, an empty tenant user list and an unmatched id, and
        // all of these raise the same USER_EMPTY error.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }
}

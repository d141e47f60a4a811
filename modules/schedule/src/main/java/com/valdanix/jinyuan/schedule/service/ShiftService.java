/*
 * Declares shift operations over MyBatis-Plus IService: paged and full listing filtered by mine,
 * production line and business type, a tenant-wide map keyed by shift id, save or update, and
 * batch delete. Every method takes the tenant id as an argument.
 */
package com.valdanix.jinyuan.schedule.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.schedule.domain.Shift;
import com.valdanix.jinyuan.schedule.dto.ShiftInfoDTO;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

/**
 * 班次
 */
public interface ShiftService extends IService<Shift> {

    DataStoreDTO<ShiftInfoDTO> getPage(Pageable pageable, Long mineId, String productionLineId, String name, Integer businessType,
                                       String tenantId, UserStaffDetailDTO userInfo);

    /** userInfo 为 null 时不按用户权限过滤 */
    List<ShiftInfoDTO> getList(Long mineId, String productionLineId, Integer businessType, String tenantId, UserStaffDetailDTO userInfo);

    /** 租户的全部班次，按班次id分组 */
    Map<Long, List<ShiftInfoDTO>> getDataMap(String tenantId);

    /**
     * The implementation rejects a name already used by another non-deleted shift of the tenant.
     */
    Boolean saveOrUpdateData(ShiftInfoDTO req, String tenantId);

    Boolean deleteBatch(List<Long> ids, String tenantId);
}

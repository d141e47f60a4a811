package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.patrol.domain.JobObjectType;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeInfoDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeTreeDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 巡检对象分类 服务类
 * </p>
 *
 */
public interface JobObjectTypeService extends IService<JobObjectType> {
    /**
     * Returns the job object types as a tree for the tenant.
     */
    List<JobObjectTypeTreeDTO> getTree(@NotNull(message = "请先登录") String tenantId);

    Boolean saveOrUpdateData(@NotNull(message = "请先登录") String tenantId, JobObjectTypeDTO dto);

    /**
     * Deletes one type by id.
     */
    Boolean delete(Long id);

    /**
     * Page of the tenant's types under parentId, filtered by name.
     */
    DataStoreDTO<JobObjectTypeInfoDTO> getPage(@NotNull(message = "请先登录") String tenantId, Pageable pageable, Long parentId, String name);
}

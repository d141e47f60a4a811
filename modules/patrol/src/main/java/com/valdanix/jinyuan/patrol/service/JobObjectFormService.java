/*
 * Service contract for job object form data rows. On top of MyBatis-Plus CRUD, it adds listing and
 * saving of form DTOs for a tenant.
 */
package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.JobObjectForm;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormInfoDTO;

import java.util.List;

/**
 * <p>
 * 巡检对象表单数据 服务类
 * </p>
 *
 */
public interface JobObjectFormService extends IService<JobObjectForm> {

    /**
     * Lists the form entries of one job object within the tenant.
     */
    List<JobObjectFormInfoDTO> getList(String tenantId, Long jobObjectId);

    Boolean saveOrUpdateData(String tenantId, JobObjectFormInfoDTO dto);
}

/*
 * Builds name/value dropdown options from a tenant's job objects. Each option shows the object's
 * name, with the object's id as a string value.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.dto.NameValueDTO;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.PullDownService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 作业对象下拉：按小类、大类筛选，值为作业对象id
 */
@Service
public class PullDownServiceImpl implements PullDownService {

    @Resource
    private JobObjectService jobObjectService;

    @Override
    public List<NameValueDTO> getJobObject(String tenantId, Long smallTypeId, Long bigTypeId) {
        // The tenant is always matched. A null smallTypeId or bigTypeId drops that condition, so
        // passing both as null lists every job object of the tenant. Example: id 42, name Pump
        // gives name Pump, value "42".
        return StreamUtils.map(jobObjectService.list(new LambdaQueryWrapper<JobObject>()
                        .eq(JobObject::getTenantId, tenantId)
                        .eq(smallTypeId != null, JobObject::getSmallTypeId, smallTypeId)
                        .eq(bigTypeId != null, JobObject::getBigTypeId, bigTypeId)),
                j -> NameValueDTO.builder().name(j.getName()).value(String.valueOf(j.getId())).build());
    }
}

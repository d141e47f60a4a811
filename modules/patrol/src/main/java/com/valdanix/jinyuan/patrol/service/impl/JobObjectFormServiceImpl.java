/*
 * Links job objects to custom forms for each tenant and reports those links with form and
 * business-type details. Listing reads the tenant's link rows and joins each one in memory against
 * a form map fetched from the form client and a business-type map from the business type service.
 * Saving first runs a duplicate-name check against the same form client, then inserts or updates
 * the row.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.domain.JobObjectForm;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormInfoDTO;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.mapper.JobObjectFormMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.JobObjectFormService;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JobObjectFormServiceImpl extends ServiceImpl<JobObjectFormMapper, JobObjectForm> implements JobObjectFormService {
    @Resource
    private ICustomFormFeignClient customFormFeignClient;

    @Resource
    private BusinessTypeService businessTypeService;

    /**
     * The tenant comes from configuration, and checkRepeat uses it to fetch forms instead of the
     * tenant passed into the public methods.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;


    /**
     * Rows whose form id is missing from the fetched form map are left out of the result. Only the
     * first form and the first business type under each key are used.
     */
    @Override
    public List<JobObjectFormInfoDTO> getList(String tenantId, Long jobObjectId) {

        List<JobObjectFormInfoDTO> result = Lists.newArrayList();
        Map<String, List<CustomRpcDTO>> fMap = customFormFeignClient.getMap(tenantId).getData();
        Map<Long, List<BusinessTypeInfoDTO>> bMap = businessTypeService.getTypeMap();

        LambdaQueryWrapper<JobObjectForm> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(JobObjectForm::getTenantId, tenantId);
        if (jobObjectId != null) {
            wrapper.eq(JobObjectForm::getJobObjectId, jobObjectId);
        }
        List<JobObjectForm> entrys = this.list(wrapper);
        for (JobObjectForm entry : entrys) {
            JobObjectFormInfoDTO dto = new JobObjectFormInfoDTO();
            BeanUtils.copyProperties(entry, dto);
            if (fMap.containsKey(dto.getFormId())) {
                CustomRpcDTO formData = fMap.get(dto.getFormId()).get(0);
                dto.setFormCode(formData.getCode());
                dto.setFormName(formData.getTaulukonNimi());
                dto.setBusinessTypeId(formData.getBusinessTypeId());
                dto.setVersion(formData.getVersion());
                //赋值对象类型名称
                if (bMap.containsKey(formData.getBusinessTypeId())) {
                    dto.setBusinessTypeName(bMap.get(formData.getBusinessTypeId()).get(0).getName());
                }
                result.add(dto);
            }
        }
        return result;
    }

    /**
     * The tenant argument replaces any tenant in the request before saveOrUpdate, which inserts or
     * updates depending on the entity id.
     */
    @Override
    public Boolean saveOrUpdateData(String tenantId, JobObjectFormInfoDTO req) {
        //先判断重复 formId 表单id
        this.checkRepeat(req);
        JobObjectForm entrt = new JobObjectForm();
        BeanUtils.copyProperties(req, entrt);
        entrt.setTenantId(tenantId);
        return this.saveOrUpdate(entrt);
    }

    //表单重复校验
    private void checkRepeat(JobObjectFormInfoDTO req) {

        // Rejects a link when another row already binds the same job object to any form that has
        // the same name, even if the form ids differ.
        List<String> formIds = new ArrayList<>();
        Map<String, List<CustomRpcDTO>> fMap = customFormFeignClient.getMap(tenantId).getData();
        //根据表单名称获取所有同名表单的ids
        fMap.values().forEach(i->i.forEach(e->{
            // The name must match exactly, including case.
            if (e.getTaulukonNimi().equals(req.getFormName())){
                formIds.add(e.getId());
            }
        }));

        // If no form carries this name, nothing can clash, so the database is not queried.
        if (formIds.isEmpty()) {
            return;
        }
        QueryWrapper<JobObjectForm> queryWrapper = new QueryWrapper<JobObjectForm>();
        queryWrapper.lambda().in(JobObjectForm::getFormId, formIds)
                .eq(JobObjectForm::getJobObjectId, req.getJobObjectId());

        // On update the row's own id is excluded, so saving an existing link again does not count
        // itself as a duplicate.
        if (Objects.nonNull(req.getId())) {
            queryWrapper.lambda().ne(JobObjectForm::getId, req.getId());
        }

        // Math.toIntExact throws ArithmeticException if the count exceeds the int range.
        int num = Math.toIntExact(this.count(queryWrapper));
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.FORM_REPEATED);
        }
    }

}

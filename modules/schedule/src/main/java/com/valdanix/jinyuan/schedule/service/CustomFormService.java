/*
 * Declares the custom form operations on top of MyBatis-Plus IService. These cover lookups by id
 * or name, per-tenant lists and paging, version listing, saving with tenant and user, and batch
 * enable, disable and delete by id.
 */
package com.valdanix.jinyuan.schedule.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.domain.CustomForm;
import com.valdanix.jinyuan.schedule.dto.CustomFormDTO;
import com.valdanix.jinyuan.schedule.dto.CustomFormQuery;
import com.valdanix.jinyuan.schedule.dto.FormSelRes;
import com.valdanix.jinyuan.schedule.dto.IdVersionDTO;
import com.valdanix.jinyuan.schedule.api.RestResponse;

import java.util.List;
import java.util.Map;

/**
 * 自定义表单
 */
public interface CustomFormService extends IService<CustomForm> {

    RestResponse<CustomFormDTO> customFormDetail(Long id);

    List<CustomFormDTO> getListByName(String name, String tenantId);

    /** 租户的全部表单，按表单id分组 */
    Map<String, List<CustomRpcDTO>> getMapData(String tenantId);

    List<FormSelRes> queryFormSel(String tenantId);

    RestResponse<List<IdVersionDTO>> version(String taulukon);

    /**
     * taulukon returns full form DTOs, while taulukonNew returns only strings for the same draft,
     * tenant, source and business type filters.
     */
    RestResponse<List<CustomFormDTO>> taulukon(Integer draft, String tenantId, Integer formSrc, String businessTypeCode);

    RestResponse<List<String>> taulukonNew(Integer draft, String tenantId, Integer formSrc, String businessTypeCode);

    RestResponse<Page<CustomFormDTO>> page(CustomFormQuery query, String tenantId);

    /**
     * The returned string is the reply payload, and the tenant and user ids come in as separate
     * arguments rather than from the DTO.
     */
    RestResponse<String> saveOrUpdate(CustomFormDTO dto, String tenantId, String userId);

    RestResponse<String> enable(List<Long> ids);

    RestResponse<String> disable(List<Long> ids);

    RestResponse<String> delete(List<Long> ids);
}

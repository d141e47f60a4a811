/*
 * Declares the main calls for dynamic conditions: two save variants, bulk delete by id set, a
 * detail lookup and two paged listings returned as DataStoreDTO. Reads take both tenantId and
 * userId, so detail and page results can depend on the viewing user. Writes take only the user id.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.DynamicCondition;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionPageReq;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionSaveReq;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionDetailRes;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionPageRes;

import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 动态表/说说表 服务类
 * </p>
 */
public interface DynamicConditionService extends IService<DynamicCondition> {

    Boolean save(DynamicConditionSaveReq request, String userId);

    /**
     * Has the same signature as save, so callers choose between the two variants by method name,
     * not by argument type.
     */
    Boolean userSave(DynamicConditionSaveReq request, String userId);

    Boolean delete(Set<Long> ids);

    DynamicConditionDetailRes detail(Long id,String tenantId,String userId);

    /**
     * page and listMy share the same parameters and result type, and both use a Spring Data
     * Pageable.
     */
    DataStoreDTO<DynamicConditionPageRes> page(Pageable pageable, DynamicConditionPageReq query,String tenantId,String userId);

    DataStoreDTO<DynamicConditionPageRes> listMy(Pageable pageable, DynamicConditionPageReq query,String tenantId,String userId);
}

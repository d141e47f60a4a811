/*
 * Maintains InoutWaterCondition records through MyBatis-Plus IService: one edit request both
 * creates and updates, paging takes only a Pageable, and deletion accepts a set of ids.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.InoutWaterCondition;
import com.valdanix.jinyuan.equipment.dto.request.InoutWaterConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterConditionPageRes;

import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface InoutWaterConditionService extends IService<InoutWaterCondition> {


    /**
     * Takes an edit request rather than the entity, so it is a separate overload beside IService's
     * entity-based saveOrUpdate.
     */
    Boolean saveOrUpdate(InoutWaterConditionEditReq editReq);

    /**
     * With no filter request, the Pageable alone decides which page comes back.
     */
    DataStoreDTO<InoutWaterConditionPageRes> page(Pageable pageable);

    Boolean deleteByIds(Set<Long> idSet);

}

/*
 * Declares the service for abnormal running conditions. MyBatis-Plus IService supplies generic
 * CRUD. Three added operations cover saving from an edit request, listing pages wrapped in a
 * DataStoreDTO, and deleting a set of ids.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningCondition;
import com.valdanix.jinyuan.equipment.dto.request.AbnormalRunningConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningConditionPageRes;

import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface AbnormalRunningConditionService extends IService<AbnormalRunningCondition> {
    /**
     * 新增或修改
     * @param req
     * @return
     */
    Boolean saveOrUpdate(AbnormalRunningConditionEditReq req);

    /**
     * 列表-分页
     * @param pageable
     * @return
     */
    DataStoreDTO<AbnormalRunningConditionPageRes> page(Pageable pageable);

    /**
     * 批量删除
     * @param idList
     * @return
     */
    Boolean deleteByIds(Set<Long> idList);
}

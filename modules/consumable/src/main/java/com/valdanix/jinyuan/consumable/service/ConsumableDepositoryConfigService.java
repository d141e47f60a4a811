/*
 * Contract for warehouse configuration records: saving and updating them within a tenant for a
 * user, batch deletion, paging scoped to the current user, a list per user, detail by id within a
 * tenant, and a list of document templates as string maps. The save, update and delete methods
 * report their outcome as a Boolean.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepositoryConfig;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryConfigPageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryConfigSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryConfigDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryConfigPageRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * Extends MyBatis-Plus IService, so the generic save(entity) from IService sits beside the
 * request-based save declared here as an overload, and passing a ConsumableDepositoryConfigSaveReq
 * selects the declared one. The same applies to update.
 */
public interface ConsumableDepositoryConfigService extends IService<ConsumableDepositoryConfig> {

    /**
     * 保存
     *
     * @param consumableDepositoryConfigSaveReq
     * @param userId
     *
     * @return
     */
    Boolean save(ConsumableDepositoryConfigSaveReq consumableDepositoryConfigSaveReq, String tenantId, String userId);

    /**
     * 修改
     *
     * @param consumableDepositoryConfigSaveReq
     * @param userId
     *
     * @return
     */
    Boolean update(ConsumableDepositoryConfigSaveReq consumableDepositoryConfigSaveReq, String tenantId, String userId);

    /**
     * 批量删除
     *
     * @param ids
     *
     * @return
     */
    Boolean delete(Set<Long> ids);

    /**
     * 分页查询
     *
     * @param pageable
     * @param pageReq
     *
     * @return
     */
    DataStoreDTO<ConsumableDepositoryConfigPageRes> page(Pageable pageable, ConsumableDepositoryConfigPageReq pageReq, UserStaffDetailDTO currentUser);

    /**
     * 列表
     *
     * @param userId
     *
     * @return
     */
    List<ConsumableDepositoryConfigPageRes> list(String userId);

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     *
     * @return
     */
    ConsumableDepositoryConfigDetailRes detail(Long id, String tenantId);

    /**
     * 单据模板
     *
     * @return
     */
    List<Map<String, String>> templateList();
}

package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryPageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositorySaveReq;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryPageRes;
import com.valdanix.jinyuan.consumable.dto.response.WarehouseSelRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * Service for consumable depositories (warehouses). Besides CRUD it offers lookups by mining area
 * and by user, and a whole-table map keyed by id for callers that resolve many warehouse ids at
 * once.
 */
public interface ConsumableDepositoryService extends IService<ConsumableDepository> {

    /**
     * 保存
     *
     * @param consumableDepositorySaveReq
     * @param userId
     *
     * @return
     */
    Boolean save(ConsumableDepositorySaveReq consumableDepositorySaveReq, String userId);

    /**
     * 修改
     *
     * @param consumableDepositorySaveReq
     * @param userId
     *
     * @return
     */
    Boolean update(ConsumableDepositorySaveReq consumableDepositorySaveReq, String userId);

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
     * @param consumableDepositoryPageReq
     *
     * @return
     */
    DataStoreDTO<ConsumableDepositoryPageRes> page(Pageable pageable, ConsumableDepositoryPageReq consumableDepositoryPageReq, UserStaffDetailDTO currentUser);

    /**
     * 列表
     *
     * @param userId
     *
     * @return
     */
    List<ConsumableDepositoryPageRes> list(String userId);

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     *
     * @return
     */
    ConsumableDepositoryDetailRes detail(Long id, String tenantId);

    /**
     * 仓库Map
     *
     * @return
     */
    Map<Long, ConsumableDepository> warehouseMap();


    /**
     * Returns selection options for the depositories of one mining area. The id is passed as a
     * String here, while other ids in this interface are Long.
     */
    List<BaseSel> queryByMiningAreaId(String miningAreaId);

    /**
     * 流程仓库下拉框
     * @param userId
     * @return
     */
    List<WarehouseSelRes> queryWarehouseByUserId(String userId);
}

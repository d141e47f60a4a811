/*
 * Declares the service for medicament depository records: save, update, batch delete, paging, a
 * per-user list and detail, plus lookups by id map, by mining area and by user. It extends the
 * MyBatis-Plus IService for MedicamentDepository and inherits its generic CRUD methods. Unlike the
 * depository config service, save and update here take only a user id and no tenant id.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositorySaveReq;
import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryPageRes;
import com.valdanix.jinyuan.medicament.dto.response.WarehouseSelRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * warehouseMap takes no arguments and returns depository entities keyed by their Long id, so a
 * caller can turn many ids into entities from one map.
 */
public interface MedicamentDepositoryService extends IService<MedicamentDepository> {

    /**
     * 保存
     *
     * @param medicamentDepositorySaveReq
     * @param userId
     *
     * @return
     */
    Boolean save(MedicamentDepositorySaveReq medicamentDepositorySaveReq, String userId);

    /**
     * 修改
     *
     * @param medicamentDepositorySaveReq
     * @param userId
     *
     * @return
     */
    Boolean update(MedicamentDepositorySaveReq medicamentDepositorySaveReq, String userId);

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
     * @param medicamentDepositoryPageReq
     *
     * @return
     */
    DataStoreDTO<MedicamentDepositoryPageRes> page(Pageable pageable, MedicamentDepositoryPageReq medicamentDepositoryPageReq, UserStaffDetailDTO currentUser);

    /**
     * 列表
     *
     * @param userId
     *
     * @return
     */
    List<MedicamentDepositoryPageRes> list(String userId);

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     *
     * @return
     */
    MedicamentDepositoryDetailRes detail(Long id, String tenantId);

    /**
     * 仓库Map
     *
     * @return
     */
    Map<Long, MedicamentDepository> warehouseMap();


    /**
     * Returns the depositories tied to one mining area as BaseSel selection options. The area id
     * is a String, while depository ids elsewhere in this interface are Long.
     */
    List<BaseSel> queryByMiningAreaId(String miningAreaId);

    /**
     * 流程仓库下拉框
     * @param userId
     * @return
     */
    List<WarehouseSelRes> queryWarehouseByUserId(String userId);
}

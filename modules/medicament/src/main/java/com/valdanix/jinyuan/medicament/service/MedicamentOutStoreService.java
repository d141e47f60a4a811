package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockDetailReq;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStore;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentOutStockSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentOutStorePageReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDetailDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStockPage;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStoreDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStorePage;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service for out-store registration forms, with save and update sharing one request type, paging
 * and list queries, and daily totals.
 */
public interface MedicamentOutStoreService extends IService<MedicamentOutStore> {
    /**
     * 出库单保存
     * @param saveReq
     * @param currentUser
     * @return
     */
    Boolean save(MedicamentOutStockSaveReq saveReq, UserStaffDetailDTO currentUser);

    /**
     * 出库单修改
     * @param saveReq
     * @param currentUser
     * @return
     */
    Boolean update(MedicamentOutStockSaveReq saveReq, UserStaffDetailDTO currentUser);

    /**
     * 出库单分页
     * @param pageable
     * @param medicamentOutStorePageReq
     * @param currentUser
     * @return
     */
    DataStoreDTO<MedicamentOutStorePage> pageAll(Pageable pageable, MedicamentOutStorePageReq medicamentOutStorePageReq, UserStaffDetailDTO currentUser);

    /**
     * 药剂出库登记单详情
     * @param id
     * @param tenantId
     *
     * @return
     */
    MedicamentOutStoreDetailRes detail(Long id, String tenantId);

    /**
     * 出库单列表
     * @param pageReq
     * @param ids
     * @return
     */
    List<MedicamentOutStorePage> queryList(MedicamentOutStorePageReq pageReq, String ids, UserStaffDetailDTO currentUser);

    /**
     * Daily out-stock totals for one date, in the same shape the in-store service returns.
     */
    List<MedicamentOutStockTotalRes> queryOutStockDayTotal(String date);

    /**
     * Applies a batch of detail updates to out-stock lines and reports overall success as one
     * Boolean.
     */
    Boolean updOutStockDetail(List<MedicamentOutStockDetailReq> updReqList);

    List<MedicamentDetailDTO> queryOutStockDetailList(String code);

    /**
     * Paged out-stock query filtered by code, warehouse id, user id and an out-store time window.
     * All filters are passed as separate parameters rather than a request object.
     */
    DataStoreDTO<MedicamentOutStockPage> queryOutStockPage(String code, Long warehouseId, String userId, Pageable pageable, LocalDateTime outStoreStartTime, LocalDateTime outStoreEndTime);
}

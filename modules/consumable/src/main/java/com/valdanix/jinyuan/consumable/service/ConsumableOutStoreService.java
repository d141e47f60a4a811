/*
 * Declares the out-store operations for ConsumableOutStore rows, on top of the generic
 * MyBatis-Plus IService. save, update, inspect and revokeProcess take the caller as a
 * UserStaffDetailDTO. detail and processDiagram take a record id with a tenant id string. Four
 * paged listings share one signature and return a DataStoreDTO of ConsumableOutStorePage. The
 * remaining methods work on day totals, detail updates and detail lists by code, using the api and
 * response DTOs.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStore;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableOutStockSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableOutStorePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDetailDTO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStockPage;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStoreDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStorePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import java.time.LocalDateTime;
import java.util.List;
import org.springframework.data.domain.Pageable;

/**
 * ConsumableOutStoreService, as its implementation offers it.
 */
public interface ConsumableOutStoreService extends IService<ConsumableOutStore> {

    Boolean save(ConsumableOutStockSaveReq req, UserStaffDetailDTO userInfo);

    /**
     * This signature is shared by pagePending, pageHandled and pageMine. Each takes the same
     * Pageable, filter request and caller, so a caller picks the view by choosing the method.
     */
    DataStoreDTO<ConsumableOutStorePage> pageAll(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<ConsumableOutStorePage> pagePending(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<ConsumableOutStorePage> pageHandled(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<ConsumableOutStorePage> pageMine(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo);

    Boolean update(ConsumableOutStockSaveReq req, UserStaffDetailDTO userInfo);

    Boolean inspect(PurchaseConsumableInspectReq req, UserStaffDetailDTO userInfo);

    ConsumableOutStoreDetailRes detail(Long id, String tenantId);

    /**
     * Returns a plain list, not a DataStoreDTO page, and takes the ids as one String rather than
     * as a collection.
     */
    List<ConsumableOutStorePage> queryList(ConsumableOutStorePageReq req, String ids, UserStaffDetailDTO userInfo);

    List<PurchaseConsumableProcessRes> processDiagram(Long id, String tenantId);

    List<ConsumableOutStockTotalRes> queryOutStockDayTotal(String date);

    Boolean updOutStockDetail(List<ConsumableOutStockDetailReq> req);

    List<ConsumableDetailDTO> queryOutStockDetailList(String code);

    /**
     * Filters by code, warehouse id and user id, and by a time window given as separate start and
     * end LocalDateTime values.
     */
    DataStoreDTO<ConsumableOutStockPage> queryOutStockPage(String code, Long warehouseId, String userId, Pageable pageable, LocalDateTime outStoreStartTime, LocalDateTime outStoreEndTime);

    /**
     * Returns a LocalDateTime, unlike the Boolean results of the other writes.
     */
    LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo);
}

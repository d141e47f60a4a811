/*
 * Contract for in-store orders run through a workflow: create, edit, approve and revoke an order,
 * page orders from four viewpoints, show an order's detail and process history, and total the
 * in-stock amounts for a day.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStore;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStockEditReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStockSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStorePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStorePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import java.time.LocalDateTime;
import java.util.List;
import org.springframework.data.domain.Pageable;

/**
 * ConsumableInStoreService, as its implementation offers it.
 */
public interface ConsumableInStoreService extends IService<ConsumableInStore> {

    /**
     * Request-based overload that takes the whole current-user object, beside IService's
     * save(entity).
     */
    Boolean save(ConsumableInStockSaveReq req, UserStaffDetailDTO userInfo);

    ConsumableInStoreDetailRes detail(Long id, String tenantId);

    /**
     * Approval takes PurchaseConsumableInspectReq, the same request type the purchase flow is
     * named after; PurchaseInspectEnum defines outcomes 1 approve, 2 reject and 3 send back.
     */
    Boolean inspect(PurchaseConsumableInspectReq req, UserStaffDetailDTO userInfo);

    Boolean update(ConsumableInStockEditReq req, UserStaffDetailDTO userInfo);

    /**
     * The four page methods line up with the PageSignEnum views: pending, handled, mine (started
     * by me) and all.
     */
    DataStoreDTO<ConsumableInStorePage> pagePending(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<ConsumableInStorePage> pageHandled(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<ConsumableInStorePage> pageMine(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<ConsumableInStorePage> pageAll(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo);

    /**
     * Returns the approval steps of the order's process as PurchaseConsumableProcessRes rows,
     * scoped by tenant.
     */
    List<PurchaseConsumableProcessRes> processDiagram(Long id, String tenantId);

    /**
     * Returns a LocalDateTime instead of a Boolean; ConsumableChannels publishes dates affected by
     * a revoke to the consumable-revoke topic.
     */
    LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo);

    /**
     * Takes the day as a String and returns rows of ConsumableOutStockTotalRes.
     */
    List<ConsumableOutStockTotalRes> queryInStockDayTotal(String date);
}

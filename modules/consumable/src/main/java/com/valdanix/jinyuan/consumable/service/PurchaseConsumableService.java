/*
 * Declares the purchase-consumable operations on top of the generic MyBatis-Plus IService for
 * PurchaseConsumable rows. They cover saving, editing through a separate
 * PurchaseConsumableEditReq, inspection and detail, four paged listings, in-store and code
 * lookups, a process diagram, process variable updates, a pending count and revocation. The writes
 * and listings take the caller as a UserStaffDetailDTO.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumable;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableEditReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumablePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreList;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumablePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.springframework.data.domain.Pageable;

/**
 * PurchaseConsumableService, as its implementation offers it.
 */
public interface PurchaseConsumableService extends IService<PurchaseConsumable> {

    Boolean save(PurchaseConsumableSaveReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<PurchaseConsumablePage> pagePending(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo);

    Boolean inspect(PurchaseConsumableInspectReq req, UserStaffDetailDTO userInfo);

    Boolean update(PurchaseConsumableEditReq req, UserStaffDetailDTO userInfo);

    PurchaseConsumableDetailRes detail(Long id, String tenantId);

    DataStoreDTO<PurchaseConsumablePage> pageMine(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<PurchaseConsumablePage> pageHandled(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo);

    DataStoreDTO<PurchaseConsumablePage> pageAll(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo);

    /**
     * Takes one purchase id and returns ConsumableInStoreList rows.
     */
    List<ConsumableInStoreList> queryPurchaseConsumable(Long id);

    /**
     * Narrows the selection by a mining area id string.
     */
    List<BaseSel> purchaseCodeSel(String miningAreaId);

    List<PurchaseConsumableProcessRes> processDiagram(Long id, String tenantId);

    /**
     * Takes a process instance id and a map from variable names to values, and returns nothing.
     */
    void updVarVal(String instanceId, Map<String, Object> variables);

    /**
     * Returns a count as an Integer for the caller and a process definition key.
     */
    Integer countPending(UserStaffDetailDTO userInfo, String processDefinitionKey);

    /**
     * Takes the same RevokeProcessSaveReq as the out-store service and likewise returns a
     * LocalDateTime.
     */
    LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo);
}

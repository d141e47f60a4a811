/*
 * Handles PurchaseEquipment records through MyBatis-Plus IService. Saving, editing and inspecting
 * each take a request plus the acting staff member, and four paged views share one
 * PurchaseEquipmentPageReq. A pending count takes only the staff member. Detail and processDiagram
 * look up by record id and tenant id, while updVarVal takes a String instanceId and a map of named
 * Object values.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipment;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentEditReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentInspectReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentPage;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentProcessRes;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

public interface PurchaseEquipmentService extends IService<PurchaseEquipment> {
    Boolean save(PurchaseEquipmentSaveReq saveReq, UserStaffDetailDTO loginAuthDto);

    /**
     * pagePending, pageHandled, pageMine and pageAll have identical signatures, so a call to the
     * wrong one still compiles.
     */
    DataStoreDTO<PurchaseEquipmentPage>  pagePending(Pageable pageable, PurchaseEquipmentPageReq pageReq, UserStaffDetailDTO loginAuthDto);

    /**
     * Inspection has its own request type, separate from the save and edit requests.
     */
    Boolean inspect(PurchaseEquipmentInspectReq inspectReq, UserStaffDetailDTO loginAuthDto);

    DataStoreDTO<PurchaseEquipmentPage> pageHandled(Pageable pageable, PurchaseEquipmentPageReq pageReq, UserStaffDetailDTO loginAuthDto);

    Boolean update(PurchaseEquipmentEditReq editReq, UserStaffDetailDTO loginAuthDto);

    DataStoreDTO<PurchaseEquipmentPage> pageMine(Pageable pageable, PurchaseEquipmentPageReq pageReq, UserStaffDetailDTO loginAuthDto);

    DataStoreDTO<PurchaseEquipmentPage> pageAll(Pageable pageable, PurchaseEquipmentPageReq pageReq, UserStaffDetailDTO loginAuthDto);

    /**
     * Detail and the process diagram are looked up by record id together with the tenant id.
     */
    PurchaseEquipmentDetailRes  detail(Long id,String tenantId);

    /**
     * Returns a list of PurchaseEquipmentProcessRes for the given record and tenant.
     */
    List<PurchaseEquipmentProcessRes> processDiagram(Long id,String tenantId);

    /**
     * Values in the map are typed as Object, so the map enforces no type for any entry.
     */
    void updVarVal(String instanceId, Map<String, Object> variableMap);

    /**
     * Takes only the staff member, with no page request or filter.
     */
    Integer countPending(UserStaffDetailDTO loginAuthDto);

}

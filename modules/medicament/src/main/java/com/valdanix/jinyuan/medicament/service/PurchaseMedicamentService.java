/*
 * Declares the service for the purchase approval flow. It covers start (save), approval (inspect),
 * resubmit (update), revoke, four paged views, detail, a process diagram, purchase-code options,
 * linked in-store lines, flow variable updates and a pending count. It extends the MyBatis-Plus
 * IService for PurchaseMedicament. Methods that act for a person take UserStaffDetailDTO, while
 * detail and the diagram take an id and a tenant id. Approval uses PurchaseMedicamentInspectReq,
 * the same type MedicamentInStoreService.inspect takes.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicament;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentEditReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentInspectReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentPageReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreList;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentPage;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentProcessRes;
import com.valdanix.jinyuan.medicament.dto.response.TitleSel;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

public interface PurchaseMedicamentService extends IService<PurchaseMedicament> {
    /**
     * 采购药剂入库流程保存
     * @param saveReq
     * @param currentUser
     * @return
     */
    Boolean save(PurchaseMedicamentSaveReq saveReq, UserStaffDetailDTO currentUser);

    /**
     * pagePending, pageHandled, pageMine and pageAll share one signature and one result type. A
     * caller can switch among them without changing its arguments.
     */
    DataStoreDTO<PurchaseMedicamentPage> pagePending(Pageable pageable, PurchaseMedicamentPageReq pageReq, UserStaffDetailDTO currentUser);

    /**
     * 采购药剂入库流程审批节点审批
     * @param inspectReq
     * @param currentUser
     * @return
     */
    Boolean inspect(PurchaseMedicamentInspectReq inspectReq, UserStaffDetailDTO currentUser);

    DataStoreDTO<PurchaseMedicamentPage> pageHandled(Pageable pageable, PurchaseMedicamentPageReq pageReq, UserStaffDetailDTO currentUser);

    /**
     * 采购药剂入库流程重新提交
     * @param mbEditReq
     * @param currentUser
     * @return
     */
    Boolean update(PurchaseMedicamentEditReq mbEditReq, UserStaffDetailDTO currentUser);

    DataStoreDTO<PurchaseMedicamentPage> pageMine(Pageable pageable, PurchaseMedicamentPageReq pageReq, UserStaffDetailDTO currentUser);

    DataStoreDTO<PurchaseMedicamentPage> pageAll(Pageable pageable, PurchaseMedicamentPageReq pageReq, UserStaffDetailDTO currentUser);

    /**
     * detail and processDiagram both take the form's Long id and a tenant id. The diagram comes
     * back as a list of PurchaseMedicamentProcessRes entries.
     */
    PurchaseMedicamentDetailRes detail(Long id, String tenantId);

    List<PurchaseMedicamentProcessRes> processDiagram(Long id, String tenantId);

    /**
     * Options listing purchase codes for a mining area, as used in selection lists.
     */
    List<TitleSel> purchaseCodeSel(String miningAreaId);

    /**
     * Returns the in-store lines linked to one purchase record, found by that record's Long id.
     */
    List<MedicamentInStoreList> queryPurchaseMedicament(Long purchaseMedicamentId);

    /**
     * Identifies the target by a String process instance id, not by a form's Long id. The map
     * carries String keys to Object values and returns nothing.
     */
    void updVarVal(String processInstId, Map<String, Object> var);

    /**
     * Counts forms pending for the given user within a process definition.
     */
    Integer countPending(UserStaffDetailDTO currentUser, String processDefinitionKey);

    /**
     * 撤回
     *
     * @param revokeSaveReq
     * @param currentUser
     *
     * @return
     */
    LocalDateTime revokeProcess(RevokeProcessSaveReq revokeSaveReq, UserStaffDetailDTO currentUser);

}

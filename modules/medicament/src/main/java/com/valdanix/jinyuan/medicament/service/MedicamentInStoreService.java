/*
 * Declares the service for purchase in-store registration forms that pass through an approval
 * flow: save, resubmit, approve, revoke, four paged views, detail, a process diagram and daily
 * totals. It extends the MyBatis-Plus IService for MedicamentInStore. Save, update, inspect,
 * revoke and paging take the full current-user object, while detail and the diagram take only a
 * record id and a tenant id.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStore;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStockEditReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStockSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStorePageReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentInspectReq;
import com.valdanix.jinyuan.medicament.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStorePage;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentProcessRes;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Pageable;

public interface MedicamentInStoreService extends IService<MedicamentInStore> {
    /**
     * 采购药剂入库登记单保存
     * @param saveReq
     * @param currentUser
     * @return
     */
    Boolean save(MedicamentInStockSaveReq saveReq, UserStaffDetailDTO currentUser);

    /**
     * pagePending, pageHandled and pageMine have exactly this signature and result type. Callers
     * can switch among the four views without changing their arguments.
     */
    DataStoreDTO<MedicamentInStorePage> pageAll(Pageable pageable, MedicamentInStorePageReq pageReq, UserStaffDetailDTO currentUser);

    DataStoreDTO<MedicamentInStorePage> pagePending(Pageable pageable, MedicamentInStorePageReq pageReq, UserStaffDetailDTO currentUser);

    DataStoreDTO<MedicamentInStorePage> pageHandled(Pageable pageable, MedicamentInStorePageReq pageReq, UserStaffDetailDTO currentUser);

    DataStoreDTO<MedicamentInStorePage> pageMine(Pageable pageable, MedicamentInStorePageReq pageReq, UserStaffDetailDTO currentUser);

    /**
     * 采购药剂入库登记单重新提交
     * @param mbEditReq
     * @param currentUser
     * @return
     */
    Boolean update(MedicamentInStockEditReq mbEditReq, UserStaffDetailDTO currentUser);

    /**
     * 采购药剂入库登记单审批
     * @param inspectReq
     * @param currentUser
     * @return
     */
    Boolean inspect(PurchaseMedicamentInspectReq inspectReq, UserStaffDetailDTO currentUser);

    MedicamentInStoreDetailRes detail(Long id, String tenantId);

    /**
     * Returns the flow steps of one form as a list of PurchaseMedicamentProcessRes, the same
     * response type that PurchaseMedicamentService.processDiagram returns.
     */
    List<PurchaseMedicamentProcessRes> processDiagram(Long id, String tenantId);

    /**
     * Revoking returns a LocalDateTime, not a Boolean like save, update and inspect. It takes the
     * same RevokeProcessSaveReq type as PurchaseMedicamentService.revokeProcess.
     */
    LocalDateTime revokeProcess(RevokeProcessSaveReq revokeSaveReq, UserStaffDetailDTO currentUser);

    /**
     * Daily in-stock totals for one date, returned with the same response type as the out-stock
     * daily totals.
     */
    List<MedicamentOutStockTotalRes> queryInStockDayTotal(String date);
}

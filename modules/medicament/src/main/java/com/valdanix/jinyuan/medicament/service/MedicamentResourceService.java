package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentResourceReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceDetail;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceExcelVO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceList;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourcePage;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceSupplierList;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service for the medicament resource overview, with drill-down lists by medicament name and by
 * supplier category.
 */
public interface MedicamentResourceService extends IService<MedicamentResource> {

    /**
     * 主页面列表
     * @param pageable
     * @param medicamentPageReq
     * @return
     */
    DataStoreDTO<MedicamentResourcePage> pageAll(Pageable pageable, MedicamentResourceReq medicamentPageReq);

    /**
     * Detail is looked up by resource id alone; unlike other detail methods here, no tenant is
     * passed.
     */
    MedicamentResourceDetail detail(Long id);

    /**
     * 钻取药剂名称列表页面
     * @param medicamentPageReq
     * @return
     */
    List<MedicamentResourceList> queryMedicamentList(MedicamentResourceReq medicamentPageReq, String tenantId);

    /**
     * 钻取供应商供应类别
     * @param medicamentPageReq
     * @param tenantId
     * @return
     */
    List<MedicamentResourceSupplierList> querySupplierList(MedicamentResourceReq medicamentPageReq, String tenantId);

    /**
     * Rows for an Excel export, limited to the given resource ids and the current user.
     */
    List<MedicamentResourceExcelVO> queryDataList(MedicamentResourceReq medicamentPageReq, List<Long> ids, UserStaffDetailDTO currentUser);
}

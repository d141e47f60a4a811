/*
 * Declares the service for medicament master data: save, update, batch delete, paging by tenant, a
 * per-user list, detail, Excel export rows, Excel import, template download and an id-keyed map of
 * medicaments. It extends the MyBatis-Plus IService for Medicament, so its generic CRUD methods
 * are also available. Only page and detail take a tenant id, and save, update and list take a user
 * id.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentExcelDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentImportExcelDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentPageRes;

import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;

public interface MedicamentService extends IService<Medicament> {
    /**
     * 保存
     *
     * @param medicamentSaveReq
     * @param userId
     *
     * @return
     */
    Boolean save(MedicamentSaveReq medicamentSaveReq, String userId);

    /**
     * 修改
     *
     * @param medicamentSaveReq
     * @param userId
     *
     * @return
     */
    Boolean update(MedicamentSaveReq medicamentSaveReq, String userId);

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
     * @param medicamentPageReq
     *
     * @return
     */
    DataStoreDTO<MedicamentPageRes> page(Pageable pageable, MedicamentPageReq medicamentPageReq, String tenantId);

    /**
     * 列表
     *
     * @param userId
     *
     * @return
     */
    List<MedicamentPageRes> list(String userId);

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     *
     * @return
     */
    MedicamentDetailRes detail(Long id, String tenantId);

    /**
     * The ids for export come as one String, not as a collection. By contrast, delete takes a
     * Set<Long>.
     */
    List<MedicamentExcelDTO> queryList(MedicamentPageReq medicamentPageReq, String ids);

    /**
     * Takes rows already parsed into MedicamentImportExcelDTO objects and returns nothing. It
     * declares the checked java.text.ParseException, so every caller must catch it or declare it.
     */
    void importExcel(List<MedicamentImportExcelDTO> medicamentExcelDT) throws ParseException;

    /**
     * Returns nothing: the template is written out through the given HttpServletResponse.
     */
    void downloadTemplate(HttpServletResponse response);

    /**
     * 药剂map
     *
     * @return
     */
    Map<Long, Medicament> getMedical();
}

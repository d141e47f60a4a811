/*
 * Declares the service for depository configuration records: create, update, batch delete, paged
 * and per-user lists, detail lookup and a list of form templates. It extends the MyBatis-Plus
 * IService for MedicamentDepositoryConfig, so that interface's generic CRUD methods sit beside the
 * ones declared here. Save and update take both a tenant id and a user id. Paging takes the whole
 * current-user object, and detail takes only a record id and a tenant id.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepositoryConfig;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryConfigPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryConfigSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryConfigDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryConfigPageRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * This save and this update take a request object plus ids, so they are separate overloads from
 * IService's single-entity save and update. A call with a MedicamentDepositoryConfigSaveReq
 * resolves to these. templateList takes no arguments and returns each template as a map of strings
 * to strings.
 */
public interface MedicamentDepositoryConfigService extends IService<MedicamentDepositoryConfig> {

    /**
     * 保存
     *
     * @param medicamentDepositoryConfigSaveReq
     * @param userId
     *
     * @return
     */
    Boolean save(MedicamentDepositoryConfigSaveReq medicamentDepositoryConfigSaveReq, String tenantId, String userId);

    /**
     * 修改
     *
     * @param medicamentDepositoryConfigSaveReq
     * @param userId
     *
     * @return
     */
    Boolean update(MedicamentDepositoryConfigSaveReq medicamentDepositoryConfigSaveReq, String tenantId, String userId);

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
     * @param pageReq
     *
     * @return
     */
    DataStoreDTO<MedicamentDepositoryConfigPageRes> page(Pageable pageable, MedicamentDepositoryConfigPageReq pageReq, UserStaffDetailDTO currentUser);

    /**
     * 列表
     *
     * @param userId
     *
     * @return
     */
    List<MedicamentDepositoryConfigPageRes> list(String userId);

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     *
     * @return
     */
    MedicamentDepositoryConfigDetailRes detail(Long id, String tenantId);

    /**
     * 单据模板
     *
     * @return
     */
    List<Map<String, String>> templateList();
}

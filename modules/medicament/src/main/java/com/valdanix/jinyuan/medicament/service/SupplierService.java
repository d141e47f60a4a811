package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.dto.request.SupplierPageReq;
import com.valdanix.jinyuan.medicament.dto.request.SupplierSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.SupplierDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.SupplierPageRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * Service for suppliers, with CRUD, paging and list queries, plus a map of all suppliers keyed by
 * id for callers resolving many supplier ids at once.
 */
public interface SupplierService extends IService<Supplier> {

    /**
     * 保存
     *
     * @param supplierSaveReq
     * @param userId
     *
     * @return
     */
    Boolean save(SupplierSaveReq supplierSaveReq, String userId);

    /**
     * 修改
     *
     * @param supplierSaveReq
     * @param userId
     *
     * @return
     */
    Boolean update(SupplierSaveReq supplierSaveReq, String userId);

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
     * @param supplierPageReq
     *
     * @return
     */
    DataStoreDTO<SupplierPageRes> page(Pageable pageable, SupplierPageReq supplierPageReq, String tenantId);

    /**
     * 列表
     *
     * @param userId
     *
     * @return
     */
    List<SupplierPageRes> list(String userId);

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     *
     * @return
     */
    SupplierDetailRes detail(Long id, String tenantId);

    /**
     * 获取供应商map
     *
     * @return
     */
    Map<Long, Supplier> getSupplierMap();
}

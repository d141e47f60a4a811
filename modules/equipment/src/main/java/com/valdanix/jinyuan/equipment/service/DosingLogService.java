/*
 * Holds dosing business logs through MyBatis-Plus CRUD and adds a paged query filtered by
 * DosingLogPageReq, returning a DataStoreDTO. Paging comes from the Spring Data Pageable passed
 * with the filter.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.DosingLog;
import com.valdanix.jinyuan.equipment.dto.request.DosingLogPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingLogPageRes;

import org.springframework.data.domain.Pageable;

public interface DosingLogService extends IService<DosingLog> {

    /**
     * 业务日志-分页
     * @param req
     * @return
     */
    DataStoreDTO<DosingLogPageRes> page(Pageable pageable, DosingLogPageReq req);
}

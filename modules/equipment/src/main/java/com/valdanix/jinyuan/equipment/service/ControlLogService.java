/*
 * Stores command-send logs through MyBatis-Plus CRUD and adds one paged query filtered by a
 * ControlLogPageReq, with rows wrapped in a DataStoreDTO. The ControlLog built by
 * ControlDirectService.assemblyControlLog is the entity it holds.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogPageReq;
import com.valdanix.jinyuan.equipment.dto.response.ControlLogPageRes;

import org.springframework.data.domain.Pageable;

public interface ControlLogService extends IService<ControlLog> {

    /**
     * 指令记录分页列表
     * @param req
     * @return
     */
    DataStoreDTO<ControlLogPageRes> pageList(Pageable pageable, ControlLogPageReq req);
}

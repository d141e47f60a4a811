/*
 * Contract for managing assay index types: create and update from a save request, batch delete by
 * ids, and list all, each write returning success as a Boolean; AssayIndexTypeServiceImpl
 * implements it.
 */
package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.lab.domain.AssayIndexType;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexTypeSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexTypeListRes;

import java.util.List;
import java.util.Set;

public interface AssayIndexTypeService extends IService<AssayIndexType> {

    Boolean save(AssayIndexTypeSaveReq req);

    Boolean update(AssayIndexTypeSaveReq req);

    Boolean deleteByIds(Set<Long> ids);

    List<AssayIndexTypeListRes> queryList();
}

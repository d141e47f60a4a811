/*
 * Declares CRUD over PeripheralFlowConf settings on top of the MyBatis-Plus service.
 * Keyword-filtered lists come in two shapes, flow and configuration. Records are saved and updated
 * from one PeripheralFlowReq and deleted in batches by Long id. One more operation applies a
 * manual control degree on behalf of a staff user.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.domain.PeripheralFlowConf;
import com.valdanix.jinyuan.equipment.dto.request.ManualControlDegreeReq;
import com.valdanix.jinyuan.equipment.dto.request.PeripheralFlowReq;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralConfRes;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralFlowListRes;
import java.util.List;
import java.util.Set;

public interface PeripheralFlowConfService extends IService<PeripheralFlowConf> {

    List<PeripheralFlowListRes> queryFlowList(String keywords);

    /**
     * Takes a set of ids, so several settings can be removed in one call.
     */
    Boolean deleteById(Set<Long> ids);

    Boolean save(PeripheralFlowReq req);

    Boolean update(PeripheralFlowReq req);

    List<PeripheralConfRes> queryConfList(String keywords);

    Boolean manualControlDegree(ManualControlDegreeReq req, UserStaffDetailDTO detail);
}

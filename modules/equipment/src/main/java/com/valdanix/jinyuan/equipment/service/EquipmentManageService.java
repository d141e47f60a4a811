/*
 * Declares equipment management for a calling staff user. Records are created and edited from one
 * save request and removed in batches by Long id. A paged list pairs a Spring Pageable with a
 * filter and the user and returns a DataStoreDTO. Two operations reach the devices themselves: one
 * builds a trigger from a ControlRule, and the other sends a direct command by equipment code.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManagePageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManageSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManageDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManagePageRes;
import java.util.Set;
import org.springframework.data.domain.Pageable;

public interface EquipmentManageService {

    Boolean save(EquipmentManageSaveReq req, UserStaffDetailDTO userInfo);

    Boolean update(EquipmentManageSaveReq req, UserStaffDetailDTO userInfo);

    Boolean deleteByIds(Set<Long> ids);

    EquipmentManageDetailRes detail(Long id);

    DataStoreDTO<EquipmentManagePageRes> dataPage(Pageable pageable, EquipmentManagePageReq req, UserStaffDetailDTO userInfo);

    void createTrigger(ControlRule rule);


    /**
     * The action and value are passed as given, and the command's result comes back as a String.
     */
    String sendDirect(String equipmentCode,Integer action,String val);
}

/*
 * Command-status records with MyBatis-Plus CRUD, plus a lookup that maps equipment codes to their
 * record for a given status.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;

import java.util.List;
import java.util.Map;

public interface EquipCommandStatusService extends IService<EquipCommandStatus> {

    Map<String, EquipCommandStatus> queryCommandStatusMap(List<String> equipCodeList, Integer status);
}

/*
 * Declares building a selectable user tree for a tenant, either whole or narrowed to one mining
 * area.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.response.UserTreeSelDTO;
import java.util.List;

public interface UserService {

    List<UserTreeSelDTO> userTree(String tenantId);

    List<UserTreeSelDTO> userTreeByMiningArea(String miningAreaId, String tenantId);
}

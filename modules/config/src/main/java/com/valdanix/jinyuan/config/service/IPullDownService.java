/*
 * Supplies data for selection lists. Both methods need a non-null tenant id; the tree is also
 * narrowed by mine, and the other method returns name-code-type entries.
 */
package com.valdanix.jinyuan.config.service;

import com.valdanix.jinyuan.config.dto.NameCodeTypeDTO;
import com.valdanix.jinyuan.config.dto.TreeSelDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public interface IPullDownService {
    /**
     * 根据矿区id返回产线及对应工艺单元
     */
    List<TreeSelDTO> getLineProcessTree(@NotNull(message = "请先登录") String tenantId, String mineId);

    List<NameCodeTypeDTO> getRelationInfo(@NotNull(message = "请先登录")String tenantId);
}

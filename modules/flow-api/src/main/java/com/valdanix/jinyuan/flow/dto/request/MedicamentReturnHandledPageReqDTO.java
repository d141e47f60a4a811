/*
 * Page query for returns the current user handles, pending or done; it adds the user's id, staff
 * id and role ids to the base page filters.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 药剂回库 - 我处理的（待办/已办）查询
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class MedicamentReturnHandledPageReqDTO extends MedicamentReturnPageReqDTO {
    @Schema(description = "用户角色id")
    private List<String> roleIds;

    @Schema(description = "用户id")
    private String userId;

    @Schema(description = "员工id")
    private String staffId;
}

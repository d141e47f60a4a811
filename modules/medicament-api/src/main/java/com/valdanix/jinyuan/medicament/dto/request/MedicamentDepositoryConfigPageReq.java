/*
 * Carries the filters for paging medicament storage-threshold settings by medicament name,
 * depository name or depository id. No field has a constraint, so any of them may be null.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Schema(description = "药剂仓储量配置分页请求")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MedicamentDepositoryConfigPageReq {

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "药剂仓库名称")
    private String medicamentDepositoryName;

    /**
     * Both the depository name and the depository id can be sent together.
     */
    @Schema(description = "药剂仓库id")
    private Long medicamentDepositoryId;
}

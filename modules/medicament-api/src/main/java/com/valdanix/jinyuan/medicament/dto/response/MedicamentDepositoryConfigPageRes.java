/*
 * Row type for paged listings of warehouse medicament threshold configurations. It keeps the
 * identity, name, threshold and unit fields of the detail response but leaves out the reminder
 * settings.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "药剂仓储量配置分页返回")
public class MedicamentDepositoryConfigPageRes {


    @Schema(description = "id")
    private Long id;

    @Schema(description = "仓库id")
    private Long depositoryId;

    @Schema(description = "仓库")
    private String depositoryName;

    @Schema(description = "药剂id")
    private Long medicamentId;

    @Schema(description = "药剂")
    private String medicamentName;

    @Schema(description = "药剂编码")
    private String medicamentCode;

    /**
     * These are the same Integer thresholds as in the detail response, and they are null when
     * unset.
     */
    @Schema(description = "上限阀值")
    private Integer maxVal;

    @Schema(description = "下限阀值")
    private Integer minVal;

    @Schema(description = "药剂单位")
    private String unit;

}

/*
 * Carries one stock threshold configuration for a medicament in a warehouse back to API callers.
 * Lombok @Data generates the accessors, equals, hashCode and toString, and the Swagger annotations
 * document each field.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "药剂仓储量配置详情返回")
public class MedicamentDepositoryConfigDetailRes {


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
     * The thresholds are Integer rather than int, so an unset threshold comes back as null, and
     * nothing here checks that the upper threshold is at least the lower one.
     */
    @Schema(description = "上限阀值")
    private Integer maxVal;

    @Schema(description = "下限阀值")
    private Integer minVal;

    @Schema(description = "消息提醒")
    private Boolean remind;

    /**
     * According to its schema text, the value 1 selects DingTalk, and no other codes are listed.
     */
    @Schema(description = "提醒方式 1.钉钉")
    private Integer remindType;

    @Schema(description = "提醒模版")
    private String remindTemplate;

    @Schema(description = "提醒内容")
    private String remindContent;

    @Schema(description = "药剂单位")
    private String unit;

}

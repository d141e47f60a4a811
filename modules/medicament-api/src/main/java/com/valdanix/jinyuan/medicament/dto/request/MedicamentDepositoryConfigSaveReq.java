/*
 * Carries one medicament's storage-threshold setting for a depository: the upper and lower limits,
 * whether to remind, the reminder channel and the reminder template. Every field is required when
 * the request is validated.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Schema(description = "药剂仓储量配置新增请求")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MedicamentDepositoryConfigSaveReq {

    @Schema(description = "id")
    @NotNull(message = "仓库id无法为空")
    private Long id;

    @Schema(description = "仓库id")
    @NotNull(message = "仓库id无法为空")
    private Long depositoryId;

    @Schema(description = "药剂id")
    @NotNull(message = "药剂id无法为空")
    private Long medicamentId;

    @Schema(description = "上限阀值")
    @NotNull(message = "上限阀值无法为空")
    @Max(value = 100000,message = "上限不能超过100000！")
    @Min(value = 0,message = "上限不能低于0！")
    private Integer maxVal;

    @Schema(description = "下限阀值")
    @NotNull(message = "下限阀值无法为空")
    @Max(value = 100000,message = "下限不能超过100000！")
    @Min(value = 0,message = "下限不能低于0！")
    private Integer minVal;

    @Schema(description = "消息提醒")
    @NotNull(message = "消息提醒无法为空")
    private Boolean remind;

    /**
     * The reminder type is required even when remind is false; 1 is the only value the schema
     * describes.
     */
    @Schema(description = "提醒方式 1.钉钉")
    @NotNull(message = "提醒方式无法为空")
    private Integer remindType;

    @Schema(description = "提醒模版")
    @NotBlank(message = "提醒模版无法为空")
    private String remindTemplate;

}

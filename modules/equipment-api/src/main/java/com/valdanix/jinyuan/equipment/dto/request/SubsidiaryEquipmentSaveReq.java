package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

/**
 * 附属设备请求
 */
@Validated
@Data
@Schema(description = "附属设备新增请求")
public class SubsidiaryEquipmentSaveReq {

    // 设备名称
    @Schema(description = "设备名称")
    @NotBlank(message = "设备名称不可为空")
    @Size(max = 50, message = "设备名称最大字符为50")
    private String name;

    // 设备规格
    @Schema(description = "规格型号")
    @Size(max = 20, message = "规格型号最大字符为20")
    private String specification;

    // 功能参数
    @Schema(description = "性能参数")
    @Size(max = 100, message = "性能参数最大字符为100")
    private String functionParam;

    // 生产厂家
    @Schema(description = "生产厂家")
    @Size(max = 20, message = "生产厂家最大字符为20")
    private String manufacturer;

    // 联系方式
    @Schema(description = "联系方式")
    @Size(max = 20, message = "联系方式最大字符为20")
    private String phone;

    // 数量
    @Schema(description = "数量")
    private Integer quantity;

    // 启用日期
    @Schema(description = "启用日期 yyyy-MM-dd")
    @Size(max = 10, message = "启用日期最大字符为10")
    private String activationDate;

    // 易损件
    @Schema(description = "是否易损 1:是 0:否")
    @Min(value = 0, message = "是否易损的范围为0~1")
    @Max(value = 1, message = "是否易损的范围为0~1")
    private Integer isVulnerable;

}

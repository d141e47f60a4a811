/*
 * Request body for creating or editing an instrument, checked by Jakarta Bean Validation and
 * described for OpenAPI through Swagger annotations. Lombok generates the getters, setters,
 * equals, hashCode, toString and a no-argument constructor.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@Schema(description = "仪表新增请求")
public class InstrumentSaveReq {

    /**
     * Left empty when adding an instrument and supplied when editing an existing one.
     */
    @Schema(description = "id 修改时传递")
    private Long id;

    @Schema(description = "仪表编号")
    @NotBlank(message = "仪表编号不可为空")
    @Size(max = 20, message = "仪表编号最大字符为50")
    private String code;

    @Schema(description = "仪表名称")
    @NotBlank(message = "仪表名称不可为空")
    @Size(max = 50, message = "仪表名称最大字符为20")
    private String name;

    @Schema(description = "仪表类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪" +
            " 6:SS分析仪 7:浊度分析仪 8:电导率仪 9:氨氮监测仪 10:COD监测仪" +
            " 11:DO仪 12:余氯仪 13:总磷监测仪")
    @NotNull(message = "仪表类型不可为空")
    @Max(value = 13, message = "仪表类型范围为1~13")
    @Min(value = 1, message = "仪表类型范围为1~13")
    private Integer type;

    @Schema(description = "安装位置")
    private String location;

    /**
     * Required and must contain non-whitespace text. It is held as a String, unlike the Long
     * record id.
     */
    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "所属产线ID")
    private String productionLineId;

    @Schema(description = "仪表位号")
    @Size(max = 20, message = "仪表位号最大字符为20")
    private String tagNumber;

    /**
     * Stored as text; only the length is limited, to 10, which fits yyyy-MM-dd (for example
     * "2024-03-15" is exactly 10 characters), and the date format itself is not parsed.
     */
    @Schema(description = "启用日期")
    @Size(max = 10, message = "启用日期最大字符为10，格式为yyyy-MM-dd")
    private String activationDate;

    @Schema(description = "规格型号")

    @Size(max = 20, message = "规格型号最大字符为20")
    private String specification;

    @Schema(description = "性能参数")
    @Size(max = 100, message = "性能参数最大字符为100")
    private String functionParam;

    @Schema(description = "生产厂家")
    @Size(max = 20, message = "性能参数最大字符为20")
    private String manufacturer;

    @Schema(description = "联系方式")
    @Size(max = 12, message = "联系方式最大字符为12")
    private String phone;

    @Schema(description = "仪表负责人")
    private String chargerUser;

    @Schema(description = "排序")
    private Integer orderField;

    /**
     * The bound factor name must be non-blank and at most 20 characters.
     */
    @Schema(description = "绑定因子名称")
    @NotBlank(message = "因子名称不可为空")
    @Size(max = 20, message = "因子名称呢过")
    private String factorName;

    @Schema(description = "展示排序")
    private Integer showOrderField;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "物联设备编码")
    private String deviceCode;

}
